/*
 * Stores a trip plan in an item's custom data. It holds route points as block-centre vectors,
 * stops that refer to points by index, cycle connections between pairs of points, and loop,
 * editing and selection flags. Each edit reads a copy of the tag with getData, changes it and
 * writes it back whole with setData, so a later read sees an earlier change only once it has been
 * set. Right-clicking a block adds or removes points while editing; otherwise it selects points
 * and toggles connections between them. Removing a point shifts every stored index above it down
 * by one, and point matching ignores height.
 */
package com.alvoria.automatics.content;

import com.alvoria.automatics.CreateAutomaticsClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public class TripPlanItem extends Item {

    /**
     * Keys into the item's custom data tag. Renaming one would leave data already stored under the
     * old key unread.
     */
    private static final String ROUTE_POINTS = "RoutePoints";
    private static final String CYCLE_CONNECTIONS = "CycleConnections";
    private static final String STOPS = "Stops";
    private static final String LOOP = "Loop";
    private static final String EDITING = "Editing";
    private static final String SELECTED_POINT = "SelectedPoint";

    /**
     * Per-stop keys stored beside the stop's Index entry. Action is clamped to 0 to 2, and Wait,
     * in seconds, to 1 to 600.
     */
    private static final String STOP_ACTION = "Action";
    private static final String STOP_WAIT = "Wait";

    public TripPlanItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // The screen opens only on a client-side level of a physical client, while both sides
        // return the sided success result.
        if (level.isClientSide && FMLEnvironment.dist == Dist.CLIENT) {
            CreateAutomaticsClient.openTripPlanScreen(stack);
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        Level level = context.getLevel();
        // Points are recorded at the centre of the block above the clicked one. addStop and
        // removeCycleConnectionNear apply the same above() shift to the positions they receive.
        BlockPos pos = context.getClickedPos().above();

        List<Vec3> points = getRoutePoints(stack);

        if (!isEditing(stack)) {
            if (level.isClientSide) {
                // The client does not change data here, so it only predicts the outcome. It
                // returns SUCCESS when a point lies within 0.65 blocks horizontally of the target
                // and PASS otherwise, letting the click go on to normal block use.
                return findNearbyPoint(points, Vec3.atCenterOf(pos), 0.65D) >= 0
                    ? InteractionResult.SUCCESS
                    : InteractionResult.PASS;
            }

            if (points.isEmpty()) {
                return InteractionResult.PASS;
            }

            // A radius of 0.65 (squared 0.4225) matches only a point in the same block column,
            // since the next column's centre is 1 block away.
            int existing = findNearbyPoint(points, Vec3.atCenterOf(pos), 0.65D);

            if (existing >= 0) {
                return handleExistingPointClick(stack, context.getPlayer(), points, existing);
            }

            return InteractionResult.PASS;
        }

        // While editing, the client always reports success and leaves every change to the server.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        // Clicking an existing point while editing removes it, otherwise a new point is added
        if (!points.isEmpty()) {
            Vec3 clicked = Vec3.atCenterOf(pos);
            int existing = findNearbyPoint(points, clicked, 0.65D);

            if (existing >= 0) {
                // removeRoutePoint stores the shortened list itself and reindexes stops and
                // connections, so nothing is written again here.
                removeRoutePoint(stack, points, existing);
                context.getPlayer().displayClientMessage(
                    Component.translatable("message.createautomatics.trip_point_removed")
                        .withStyle(ChatFormatting.YELLOW),
                    true
                );
                return InteractionResult.CONSUME;
            }
        }

        points.add(Vec3.atCenterOf(pos));
        // Adding a point cancels any pending connection selection before the new list is stored.
        clearSelectedPoint(stack);
        writeRoutePoints(stack, points);
        context.getPlayer().displayClientMessage(
            Component.translatable("message.createautomatics.trip_point_added")
                .withStyle(ChatFormatting.GREEN),
            true
        );
        return InteractionResult.CONSUME;
    }

    // First click selects a point; a second click on another point toggles a cycle connection between them
    private static InteractionResult handleExistingPointClick(ItemStack stack, Player player, List<Vec3> points, int existing) {
        CompoundTag data = getData(stack);
        int selected = data.contains(SELECTED_POINT, Tag.TAG_INT)
            ? data.getInt(SELECTED_POINT)
            : -1;

        // A missing or out-of-range selection counts as none, and the clicked point becomes the
        // first of a new pair.
        if (selected < 0 || selected >= points.size()) {
            data.putInt(SELECTED_POINT, existing);
            setData(stack, data);
            player.displayClientMessage(
                Component.translatable("message.createautomatics.trip_cycle_select_second")
                    .withStyle(ChatFormatting.GREEN),
                true
            );
            return InteractionResult.CONSUME;
        }

        // Clicking the selected point again cancels the selection without touching any connection.
        if (selected == existing) {
            data.remove(SELECTED_POINT);
            setData(stack, data);
            player.displayClientMessage(
                Component.translatable("message.createautomatics.trip_point_selection_cleared")
                    .withStyle(ChatFormatting.YELLOW),
                true
            );
            return InteractionResult.CONSUME;
        }

        ListTag connections = data.getList(CYCLE_CONNECTIONS, Tag.TAG_COMPOUND);
        // findConnection matches either direction, so clicking 3 then 1 removes a connection
        // stored as From 1, To 3.
        int oldConnection = findConnection(connections, selected, existing);

        if (oldConnection >= 0) {
            connections.remove(oldConnection);
            player.displayClientMessage(
                Component.translatable("message.createautomatics.trip_cycle_connection_removed")
                    .withStyle(ChatFormatting.YELLOW),
                true
            );
        } else {
            // A new connection keeps the click order: the first-selected point is From and this
            // point is To, and that order sets the direction getRecordedRoute walks.
            CompoundTag connection = new CompoundTag();
            connection.putInt("From", selected);
            connection.putInt("To", existing);
            connections.add(connection);
            player.displayClientMessage(
                Component.translatable("message.createautomatics.trip_cycle_connection_added")
                    .withStyle(ChatFormatting.GREEN),
                true
            );
        }

        // The selection is cleared in both branches, so the next click starts a new pair.
        data.remove(SELECTED_POINT);
        data.put(CYCLE_CONNECTIONS, connections);
        setData(stack, data);
        return InteractionResult.CONSUME;
    }

    /**
     * Returns a new list on each call; changing it does not change the stack until
     * writeRoutePoints or removeRoutePoint stores it.
     */
    public static List<Vec3> getRoutePoints(ItemStack stack) {
        return readVec3s(getData(stack).getList(ROUTE_POINTS, Tag.TAG_COMPOUND));
    }

    /**
     * Builds the route as all points in order, followed by the path of each valid connection.
     * Example: with points 0 to 4 and a connection From 4 To 1, the result is 0, 1, 2, 3, 4
     * followed by 3, 2, 1.
     */
    public static List<Vec3> getRecordedRoute(ItemStack stack) {
        List<Vec3> points = getRoutePoints(stack);
        List<Vec3> recorded = new ArrayList<>(points);

        for (int[] connection : getCycleConnections(stack)) {
            appendConnectionPath(recorded, points, connection[0], connection[1]);
        }

        return recorded;
    }

    /**
     * Skips connections whose ends are out of range or equal, so callers get only pairs that index
     * into the current points; the stored tags are left as they are.
     */
    public static List<int[]> getCycleConnections(ItemStack stack) {
        List<int[]> connections = new ArrayList<>();
        List<Vec3> points = getRoutePoints(stack);
        ListTag list = getData(stack).getList(CYCLE_CONNECTIONS, Tag.TAG_COMPOUND);

        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int from = tag.getInt("From");
            int to = tag.getInt("To");

            if (from >= 0 && to >= 0 && from < points.size() && to < points.size() && from != to) {
                connections.add(new int[] { from, to });
            }
        }

        return connections;
    }

    /**
     * Removes the first stored connection whose segment passes within a squared horizontal
     * distance of 1.25 (about 1.12 blocks) of the centre above pos, and returns whether one was
     * removed. Example: a connection from (0.5, 0.5) to (4.5, 0.5) in x and z, with a click
     * centred at (2.5, 1.5), gives a squared distance of 1, so it is removed.
     */
    public static boolean removeCycleConnectionNear(ItemStack stack, BlockPos pos) {
        CompoundTag data = getData(stack);
        List<Vec3> points = readVec3s(data.getList(ROUTE_POINTS, Tag.TAG_COMPOUND));
        ListTag list = data.getList(CYCLE_CONNECTIONS, Tag.TAG_COMPOUND);
        Vec3 clicked = Vec3.atCenterOf(pos.above());

        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int from = tag.getInt("From");
            int to = tag.getInt("To");

            // Connections with out-of-range ends are skipped, not deleted, so their tags stay in
            // the list.
            if (from < 0 || to < 0 || from >= points.size() || to >= points.size()) {
                continue;
            }

            if (distanceToSegmentSqr(clicked, points.get(from), points.get(to)) <= 1.25D) {
                // At most one connection is removed per call, even if several pass near the click.
                list.remove(i);
                data.put(CYCLE_CONNECTIONS, list);
                data.remove(SELECTED_POINT);
                setData(stack, data);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the route point index of each stop in stop-list order. A stop without an Index reads
     * as 0, and after duplicateStop the same point can appear twice.
     */
    public static List<Integer> getStops(ItemStack stack) {
        List<Integer> stops = new ArrayList<>();
        ListTag list = getData(stack).getList(STOPS, Tag.TAG_COMPOUND);

        for (int i = 0; i < list.size(); i++) {
            stops.add(list.getCompound(i).getInt("Index"));
        }

        return stops;
    }

    public static List<Integer> getRecordedStops(ItemStack stack) {
        return getStops(stack);
    }

    /**
     * Returns {action, wait}, using 0 and 10 for a missing stop or missing keys. Stored values are
     * clamped on read, so a stored wait of 0 reads as 1 and 900 reads as 600.
     */
    public static int[] getStopSettings(ItemStack stack, int stopListIndex) {
        ListTag stops = getData(stack).getList(STOPS, Tag.TAG_COMPOUND);
        if (stopListIndex < 0 || stopListIndex >= stops.size()) {
            return new int[] { 0, 10 };
        }

        CompoundTag stop = stops.getCompound(stopListIndex);
        int action = stop.contains(STOP_ACTION, Tag.TAG_INT) ? stop.getInt(STOP_ACTION) : 0;
        int wait = stop.contains(STOP_WAIT, Tag.TAG_INT) ? stop.getInt(STOP_WAIT) : 10;
        return new int[] {
            Math.max(0, Math.min(2, action)),
            Math.max(1, Math.min(600, wait))
        };
    }

    /**
     * Ignores an index outside the stop list. Values are clamped before storing, so action 5 is
     * saved as 2 and wait -3 as 1, and the stop's Index key is kept.
     */
    public static void setStopSettings(ItemStack stack, int stopListIndex, int action, int waitSeconds) {
        CompoundTag data = getData(stack);
        ListTag stops = data.getList(STOPS, Tag.TAG_COMPOUND);

        if (stopListIndex < 0 || stopListIndex >= stops.size()) {
            return;
        }

        CompoundTag stop = stops.getCompound(stopListIndex);
        stop.putInt(STOP_ACTION, Math.max(0, Math.min(2, action)));
        stop.putInt(STOP_WAIT, Math.max(1, Math.min(600, waitSeconds)));
        stops.set(stopListIndex, stop);
        data.put(STOPS, stops);
        setData(stack, data);
    }

    public static boolean isLoop(ItemStack stack) {
        return getData(stack).getBoolean(LOOP);
    }

    /**
     * Turning looping off also drops a final point lying near the start; turning it on leaves the
     * points unchanged.
     */
    public static void setLoop(ItemStack stack, boolean loop) {
        CompoundTag data = getData(stack);
        data.putBoolean(LOOP, loop);

        if (!loop) {
            removeClosingPoint(data);
        }

        setData(stack, data);
    }

    public static void toggleLoop(ItemStack stack) {
        setLoop(stack, !isLoop(stack));
    }

    public static boolean isEditing(ItemStack stack) {
        return getData(stack).getBoolean(EDITING);
    }

    /**
     * Leaving editing mode discards any half-made connection selection.
     */
    public static void setEditing(ItemStack stack, boolean editing) {
        CompoundTag data = getData(stack);
        data.putBoolean(EDITING, editing);
        if (!editing) {
            data.remove(SELECTED_POINT);
        }
        setData(stack, data);
    }

    /**
     * Skips the write when there is no selection, so the stack's data is replaced only when
     * something changes.
     */
    private static void clearSelectedPoint(ItemStack stack) {
        CompoundTag data = getData(stack);
        if (!data.contains(SELECTED_POINT)) {
            return;
        }
        data.remove(SELECTED_POINT);
        setData(stack, data);
    }

    public static void removeStopAt(ItemStack stack, int stopListIndex) {
        CompoundTag data = getData(stack);
        ListTag stops = data.getList(STOPS, Tag.TAG_COMPOUND);

        if (stopListIndex < 0 || stopListIndex >= stops.size()) {
            return;
        }

        stops.remove(stopListIndex);
        data.put(STOPS, stops);
        setData(stack, data);
    }

    /**
     * Inserts a copy directly after the original, so both stops share the same point Index and
     * settings until one is edited.
     */
    public static void duplicateStop(ItemStack stack, int stopListIndex) {
        CompoundTag data = getData(stack);
        ListTag stops = data.getList(STOPS, Tag.TAG_COMPOUND);

        if (stopListIndex < 0 || stopListIndex >= stops.size()) {
            return;
        }

        stops.add(stopListIndex + 1, stops.getCompound(stopListIndex).copy());
        data.put(STOPS, stops);
        setData(stack, data);
    }

    /**
     * Moves a stop by offset places, where -1 moves it one place earlier. A target past either end
     * does nothing rather than wrapping. Example: with stops A, B, C, moveStop(1, 1) removes B to
     * give A, C, then inserts it at 2 to give A, C, B.
     */
    public static void moveStop(ItemStack stack, int stopListIndex, int offset) {
        CompoundTag data = getData(stack);
        ListTag stops = data.getList(STOPS, Tag.TAG_COMPOUND);
        int targetIndex = stopListIndex + offset;

        if (stopListIndex < 0 || stopListIndex >= stops.size() || targetIndex < 0 || targetIndex >= stops.size()) {
            return;
        }

        CompoundTag stop = stops.getCompound(stopListIndex).copy();
        stops.remove(stopListIndex);
        stops.add(targetIndex, stop);
        data.put(STOPS, stops);
        setData(stack, data);
    }

    // Toggles a stop at the route point near the given block, adding a new point if none is close enough
    public static void addStop(ItemStack stack, BlockPos pos) {
        List<Vec3> points = getRoutePoints(stack);

        // Stops can only be placed once the route has at least one point.
        if (points.isEmpty()) {
            return;
        }

        // The wider 1.35 radius (squared 1.8225) matches a point in the same or a directly
        // adjacent block column, but not a diagonal one, whose squared distance is 2.
        int index = findNearbyPoint(points, Vec3.atCenterOf(pos.above()), 1.35D);

        if (index < 0) {
            points.add(Vec3.atCenterOf(pos.above()));
            index = points.size() - 1;
            // The new point must be written before getData below reads the tag; otherwise the
            // later setData would store data without it.
            writeRoutePoints(stack, points);
        }

        CompoundTag data = getData(stack);
        ListTag stops = data.getList(STOPS, Tag.TAG_COMPOUND);

        for (int i = 0; i < stops.size(); i++) {
            // A stop already on this point is removed instead, so a second call with the same
            // position undoes the first.
            if (stops.getCompound(i).getInt("Index") == index) {
                stops.remove(i);
                setData(stack, data);
                return;
            }
        }

        CompoundTag stop = new CompoundTag();
        stop.putInt("Index", index);
        // New stops start with action 1 and a 10-second wait, whereas getStopSettings uses action
        // 0 when the key is missing.
        stop.putInt(STOP_ACTION, 1);
        stop.putInt(STOP_WAIT, 10);
        stops.add(stop);
        data.put(STOPS, stops);
        setData(stack, data);
    }

    private static void removeStop(ItemStack stack, int removedIndex) {
        CompoundTag data = getData(stack);
        updateStopsAfterPointRemoval(data, removedIndex);
        setData(stack, data);
    }

    /**
     * Removes one point and, within the same tag, reindexes stops and connections so they still
     * refer to the same positions. The selection is cleared because its index may now name a
     * different point.
     */
    private static void removeRoutePoint(ItemStack stack, List<Vec3> points, int removedIndex) {
        if (removedIndex < 0 || removedIndex >= points.size()) {
            return;
        }

        points.remove(removedIndex);
        CompoundTag data = getData(stack);
        data.put(ROUTE_POINTS, writeVec3s(points));
        updateStopsAfterPointRemoval(data, removedIndex);
        updateConnectionsAfterPointRemoval(data, removedIndex);
        data.remove(SELECTED_POINT);
        setData(stack, data);
    }

    // Drops stops on the removed point and shifts the indices of later ones down
    private static void updateStopsAfterPointRemoval(CompoundTag data, int removedIndex) {
        ListTag oldStops = data.getList(STOPS, Tag.TAG_COMPOUND);
        ListTag newStops = new ListTag();

        // Example: removing point 2 turns stops on points 1, 2 and 4 into stops on points 1 and 3.
        for (int i = 0; i < oldStops.size(); i++) {
            int index = oldStops.getCompound(i).getInt("Index");

            if (index == removedIndex) {
                continue;
            }

            CompoundTag stop = oldStops.getCompound(i).copy();
            stop.putInt("Index", index > removedIndex ? index - 1 : index);
            newStops.add(stop);
        }

        data.put(STOPS, newStops);
    }

    /**
     * Drops connections touching the removed point and shifts later ends down by one. Example:
     * removing point 2 turns connections 1-3 and 2-4 into a single connection 1-2.
     */
    private static void updateConnectionsAfterPointRemoval(CompoundTag data, int removedIndex) {
        ListTag oldConnections = data.getList(CYCLE_CONNECTIONS, Tag.TAG_COMPOUND);
        ListTag newConnections = new ListTag();

        for (int i = 0; i < oldConnections.size(); i++) {
            CompoundTag oldConnection = oldConnections.getCompound(i);
            int from = oldConnection.getInt("From");
            int to = oldConnection.getInt("To");

            if (from == removedIndex || to == removedIndex) {
                continue;
            }

            CompoundTag connection = oldConnection.copy();
            connection.putInt("From", from > removedIndex ? from - 1 : from);
            connection.putInt("To", to > removedIndex ? to - 1 : to);
            newConnections.add(connection);
        }

        data.put(CYCLE_CONNECTIONS, newConnections);
    }

    /**
     * Reads the tag fresh and replaces only the point list, so other keys stored earlier through
     * setData are kept.
     */
    private static void writeRoutePoints(ItemStack stack, List<Vec3> points) {
        CompoundTag data = getData(stack);
        data.put(ROUTE_POINTS, writeVec3s(points));
        setData(stack, data);
    }

    // Drops the last point when it lies within 5 blocks of the first one
    private static void removeClosingPoint(CompoundTag data) {
        List<Vec3> points = readVec3s(data.getList(ROUTE_POINTS, Tag.TAG_COMPOUND));

        // Routes of fewer than three points are never trimmed.
        if (points.size() < 3) {
            return;
        }

        Vec3 start = points.get(0);
        Vec3 end = points.get(points.size() - 1);

        // Example: a start at x 0.5, z 0.5 and an end at x 3.5, z 4.5 give 9 + 16 = 25, which is
        // not above 25, so the end point is removed.
        if (horizontalDistanceSqr(start, end) > 25.0D) {
            return;
        }

        points.remove(points.size() - 1);
        data.put(ROUTE_POINTS, writeVec3s(points));
        // After the removal, points.size() equals the old last index, which is the index being
        // reindexed away.
        updateStopsAfterPointRemoval(data, points.size());
        updateConnectionsAfterPointRemoval(data, points.size());
    }

    /**
     * Returns the list position of a connection joining the two points in either direction, or -1
     * if there is none.
     */
    private static int findConnection(ListTag connections, int fromIndex, int toIndex) {
        for (int i = 0; i < connections.size(); i++) {
            CompoundTag tag = connections.getCompound(i);
            int from = tag.getInt("From");
            int to = tag.getInt("To");
            if ((from == fromIndex && to == toIndex) || (from == toIndex && to == fromIndex)) {
                return i;
            }
        }

        return -1;
    }

    // Appends the route points after 'from' up to and including 'to', walking in either direction
    private static void appendConnectionPath(List<Vec3> recorded, List<Vec3> points, int from, int to) {
        if (from < 0 || to < 0 || from >= points.size() || to >= points.size() || from == to) {
            return;
        }

        // step is +1 or -1 depending on direction. The guard above ensures both ends are in range
        // and differ, so the open loop reaches to and returns before leaving the list.
        int step = from < to ? 1 : -1;
        for (int i = from + step; ; i += step) {
            recorded.add(points.get(i));
            if (i == to) {
                return;
            }
        }
    }

    /**
     * copyTag gives a detached copy, so changes to the result reach the stack only through
     * setData. A stack without custom data yields an empty tag.
     */
    private static CompoundTag getData(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    private static void setData(ItemStack stack, CompoundTag data) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }

    /**
     * Returns the first point within radius horizontally, ignoring height, or -1, including on an
     * empty list. When several points qualify, the lowest index wins.
     */
    private static int findNearbyPoint(List<Vec3> points, Vec3 point, double radius) {
        double radiusSqr = radius * radius;

        for (int i = 0; i < points.size(); i++) {
            if (horizontalDistanceSqr(points.get(i), point) <= radiusSqr) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Missing coordinates read as 0.
     */
    private static List<Vec3> readVec3s(ListTag list) {
        List<Vec3> points = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            points.add(new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z")));
        }

        return points;
    }

    private static ListTag writeVec3s(List<Vec3> points) {
        ListTag list = new ListTag();

        for (Vec3 point : points) {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("X", point.x);
            tag.putDouble("Y", point.y);
            tag.putDouble("Z", point.z);
            list.add(tag);
        }

        return list;
    }

    /**
     * Height is ignored, so points stacked vertically count as the same place.
     */
    private static double horizontalDistanceSqr(Vec3 a, Vec3 b) {
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return dx * dx + dz * dz;
    }

    // Squared horizontal distance from the point to the segment a-b
    private static double distanceToSegmentSqr(Vec3 point, Vec3 a, Vec3 b) {
        double ax = a.x;
        double az = a.z;
        double bx = b.x;
        double bz = b.z;
        double dx = bx - ax;
        double dz = bz - az;
        double lengthSqr = dx * dx + dz * dz;

        // A segment shorter than 0.01 blocks is treated as its start point, which avoids dividing
        // by a near-zero length.
        if (lengthSqr < 0.0001D) {
            return horizontalDistanceSqr(point, a);
        }

        // t is the point's projection onto the segment as a fraction of its length, clamped so the
        // nearest point stays between a and b. Example: a (0, 0), b (4, 0) and point (6, 0) give t
        // = 1.5, clamped to 1, so the squared distance is 4.
        double t = ((point.x - ax) * dx + (point.z - az) * dz) / lengthSqr;
        t = Math.max(0.0D, Math.min(1.0D, t));

        double x = ax + dx * t;
        double z = az + dz * t;
        double px = point.x - x;
        double pz = point.z - z;
        return px * px + pz * pz;
    }
}
