/*
 * Checks editing a trip plan in the world through Play's helpers. Using (right-click) and
 * attacking (left-click) block tops add and remove route points, toggle stops, and select pairs of
 * points for cycle connections. The last test checks that the client outliner shows the held
 * plan's route. Every point is stored as the centre of the block above the clicked ground, which
 * top rebuilds. The item data from held() and the action bar text are checked after each step.
 */
package com.alvoria.automatics;

import static com.alvoria.automatics.Play.actionBar;
import static com.alvoria.automatics.Play.drawPlan;
import static com.alvoria.automatics.Play.game;
import static com.alvoria.automatics.Play.held;
import static com.alvoria.automatics.Play.look;
import static com.alvoria.automatics.Play.set;
import static com.alvoria.automatics.Play.use;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvoria.automatics.content.TripPlanControlPacket;
import com.alvoria.automatics.content.TripPlanItem;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.outliner.Outline;
import net.createmod.catnip.outliner.Outliner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class TripPlanTest {
    /**
     * A, B and C lie in a row 4 blocks apart along x.
     */
    private static final BlockPos A = new BlockPos(100, 64, 0);
    private static final BlockPos B = A.offset(4, 0, 0);
    private static final BlockPos C = A.offset(8, 0, 0);

    @Test
    void editingAddsAndRemovesPointsAndTogglesStops() {
        drawPlan(A, B, C);
        assertEquals("Route point added", actionBar());
        assertEquals(List.of(top(A), top(B), top(C)).toString(), TripPlanItem.getRoutePoints(held()).toString());

        // With editing started by the control packet, attacking an existing point toggles it as a
        // stop. C is index 2.
        PacketDistributor.sendToServer(new TripPlanControlPacket(-1, TripPlanControlPacket.START_EDITING));
        look(C, Direction.UP);
        game.attack();
        assertEquals("Stop toggled", actionBar());
        assertEquals(List.of(2), TripPlanItem.getStops(held()));

        use(B, Direction.UP);
        assertEquals("Route point removed", actionBar());
        assertEquals(List.of(top(A), top(C)).toString(), TripPlanItem.getRoutePoints(held()).toString());
        // Removing B moves C from index 2 down to 1, and its stop index moves with it.
        assertEquals(List.of(1), TripPlanItem.getStops(held()));
        look(C, Direction.UP);
        game.attack();
        assertEquals(List.of(), TripPlanItem.getStops(held()));

        BlockPos away = A.offset(0, 0, 6);
        set(away, Blocks.STONE.defaultBlockState());
        look(away, Direction.UP);
        game.attack();
        // Attacking ground that is not on the route appends it as a point and also marks it as a
        // stop, at index 2.
        assertEquals(List.of(top(A), top(C), top(away)).toString(), TripPlanItem.getRoutePoints(held()).toString());
        assertEquals(List.of(2), TripPlanItem.getStops(held()));
    }

    @Test
    void twoPointsMakeACycleConnectionUntilClickedAgain() {
        drawPlan(A, B, C);
        use(C, Direction.UP);
        assertEquals("Point selected: right-click a second point to connect them", actionBar());
        use(A, Direction.UP);
        assertEquals("Cycle connection added", actionBar());
        // Selecting C and then A connects indices [2, 0]. The recorded route runs A, B, C and then
        // back through B to A.
        assertEquals("[2, 0]", TripPlanItem.getCycleConnections(held()).stream().map(Arrays::toString).toList().get(0));
        assertEquals(List.of(top(A), top(B), top(C), top(B), top(A)).toString(), TripPlanItem.getRecordedRoute(held()).toString());

        use(A, Direction.UP);
        // The same pair picked in the other order removes the connection.
        use(C, Direction.UP);
        assertEquals("Cycle connection removed", actionBar());
        assertEquals(0, TripPlanItem.getCycleConnections(held()).size());

        use(B, Direction.UP);
        // Picking the same point twice clears the selection.
        use(B, Direction.UP);
        assertEquals("Selection cleared", actionBar());

        use(A, Direction.UP);
        use(C, Direction.UP);
        BlockPos between = A.offset(6, 0, 0);
        set(between, Blocks.STONE.defaultBlockState());
        look(between, Direction.UP);
        // Attacking ground 6 east of A, between B and C, removes the connection that was just made
        // again.
        game.attack();
        assertEquals("Cycle connection removed", actionBar());
        assertEquals(0, TripPlanItem.getCycleConnections(held()).size());
    }

    @Test
    void aHeldPlanShowsItsRouteInTheOutliner() {
        BlockPos a = A.offset(0, 0, 20);
        drawPlan(a, a.offset(4, 0, 0), a.offset(8, 0, 0));
        Play.addStops(a.offset(4, 0, 0));
        use(a.offset(8, 0, 0), Direction.UP);
        use(a, Direction.UP);
        // One tick lets the outliner pick up the held plan.
        game.tick();

        // The recorded route a, b, c, b, a gives four segments. Point 1 does not appear in the
        // point list, while one stop outline does.
        assertEquals(List.of("cycle_connection_0", "recorded_point_0", "recorded_point_2", "recorded_point_3", "recorded_point_4",
                "recorded_route_0", "recorded_route_1", "recorded_route_2", "recorded_route_3", "recorded_stop_0"), routeOutlines());
        Map<Object, Outline> outlines = Outliner.getInstance().getOutlines();
        assertEquals(0xF5FF66, outlines.get("createautomatics_cycle_connection_0").params.color);
        assertEquals(List.of(top(a.offset(8, 0, 0)), top(a)).toString(), Arrays.toString((Vec3[]) outlines.get("createautomatics_cycle_connection_0").shape));
        assertEquals(0x9CFF3A, outlines.get("createautomatics_recorded_route_0").params.color);
        assertEquals(top(a.offset(4, 0, 0)).toString(), ((AABB) outlines.get("createautomatics_recorded_stop_0").shape).getCenter().toString());
        int stopColor = outlines.get("createautomatics_recorded_stop_0").params.color;
        game.tick(10);
        // The colour read 10 ticks later and the first colour sum to 0xFF5555 + 0xFFFFFF. For
        // example, a first colour of 0xFF5555 would give 0xFFFFFF.
        assertEquals(0xFF5555 + 0xFFFFFF - stopColor, outlines.get("createautomatics_recorded_stop_0").params.color);

        Play.hold(ItemStack.EMPTY);
        // With an empty hand, two ticks clear every route outline.
        game.tick(2);
        assertEquals(List.of(), routeOutlines());
    }

    private static List<String> routeOutlines() {
        // Keeps only the plan's outline keys and strips the prefix, so
        // "createautomatics_recorded_stop_0" becomes "recorded_stop_0". The keys are sorted so
        // that map order never matters.
        return Outliner.getInstance().getOutlines().keySet().stream().map(String::valueOf)
                .filter(key -> key.startsWith("createautomatics_recorded") || key.startsWith("createautomatics_cycle"))
                .map(key -> key.substring("createautomatics_".length())).sorted().toList();
    }

    private static Vec3 top(BlockPos ground) {
        // For example, ground at A (100, 64, 0) gives (100.5, 65.5, 0.5).
        return Vec3.atCenterOf(ground.above());
    }
}
