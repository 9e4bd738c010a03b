/*
 * Client-side half of the mod: it draws world overlays for a held trip plan and for wheel steering
 * selection, turns look-and-click on a controller block's two model buttons into server packets,
 * and registers renderers, visuals and tooltips at startup. Each client tick, hover detection runs
 * first. It reads either the controller block under the crosshair or the button boxes the
 * controller renderer published, and its result feeds the caption drawn in onRenderGui and the
 * press handling in onClickInput. Steering selection is a small state machine in static fields: a
 * wrench use on a controller starts it, wheel faces are toggled for the left side, R switches to
 * the right side, and a second R saves. The renderer calls the public helpers to ask whether a
 * button is hovered, how far it is pressed, and to publish the button boxes it drew.
 */
package com.alvoria.automatics;

import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.transmission.SplitShaftRenderer;
import com.simibubi.create.content.kinetics.transmission.SplitShaftVisual;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;
import com.alvoria.automatics.client.ControllerRenderer;
import com.alvoria.automatics.client.TrafficConeHeadLayer;
import com.alvoria.automatics.client.TripPlanScreen;
import com.alvoria.automatics.content.ControllerButtonPacket;
import com.alvoria.automatics.content.ControllerSteeringPacket;
import com.alvoria.automatics.content.TripPlanEditPacket;
import com.alvoria.automatics.content.TripPlanItem;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.createmod.catnip.lang.FontHelper;
import net.createmod.catnip.outliner.Outliner;
import net.createmod.catnip.render.BindableTexture;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.network.PacketDistributor;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = "createautomatics", dist = Dist.CLIENT)
// You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
@EventBusSubscriber(modid = "createautomatics", value = Dist.CLIENT)
public class CreateAutomaticsClient {
    /**
     * Colours are plain 0xRRGGBB values without alpha, in the form passed to the outliner's
     * colored call.
     */
    private static final int ROUTE_COLOR = 0x9CFF3A;
    private static final int POINT_COLOR = 0xFFFFFF;
    /**
     * Lambda form of BindableTexture: the outliner asks it for the location of the texture painted
     * on the faces of route point and stop boxes.
     */
    private static final BindableTexture ROUTE_MARKER_TEXTURE =
        () -> ResourceLocation.fromNamespaceAndPath("createautomatics", "textures/special/ourglue.png");

    /**
     * Line width in world units for the twelve edges drawn around a hovered button, much thinner
     * than the route lines.
     */
    private static final float CONTROLLER_BUTTON_LINE_WIDTH = 0.01875F;
    /**
     * Controller whose steering is being edited; while non-null, selection mode is active and
     * wrench uses on other blocks are cancelled.
     */
    private static BlockPos steeringController;
    /**
     * True while clicked wheel faces go to the left side; false once the first R press moves
     * selection to the right side.
     */
    private static boolean selectingLeft;
    /**
     * Recomputed every tick by renderControllerButtonHover; both this and hoveredControllerPos are
     * null when nothing is hovered.
     */
    private static ControllerButton hoveredControllerButton;
    /**
     * Set when a hovered button is used and cleared on the tick after the press countdown reaches
     * zero; it drives the press animation.
     */
    private static ControllerButton pressedControllerButton;
    private static BlockPos hoveredControllerPos;
    /**
     * Counts up to 8 while a button is hovered and down to 0 otherwise; onRenderGui turns it into
     * caption fade and slide.
     */
    private static int controllerButtonHoverTicks;
    /**
     * Starts at 12 on a press and counts down once per tick; it drives the press dip and the
     * release click.
     */
    private static int controllerButtonPressTicks;
    /**
     * Button boxes published by the controller renderer, each stamped with the game time it was
     * drawn; stale ones are pruned so only recently drawn buttons can be hit through the fallback
     * path.
     */
    private static final List<RenderedControllerButton> renderedControllerButtons = new ArrayList<>();
    /**
     * Faces chosen for each steering side, kept only for drawing outlines; the server learns of
     * each change through its own packet.
     */
    private static final List<SelectedSide> leftSteeringPreview = new ArrayList<>();
    private static final List<SelectedSide> rightSteeringPreview = new ArrayList<>();

    /**
     * Runs once when the client mod is constructed, so the controller models are initialised
     * before the block entity renderers registered in ModBusEvents can use them.
     */
    public CreateAutomaticsClient(ModContainer container) {
        ControllerRenderer.initModels();
        // Allows NeoForge to create a config screen for this mod's configs.
        // The config screen is accessed by going to the Mods screen > clicking on your mod > clicking on config.
        // Do not forget to add translations for your config options to the en_us.json file.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    /**
     * Runs after every client tick. Hover is recomputed before the hover counter moves, so the
     * caption fade reacts in the same tick. Route outlines are drawn only when a trip plan is held
     * in either hand.
     */
    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // No player or level means no world to draw into or ray-test against.
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        // Steering outlines do not depend on the held item, so they stay visible while selection
        // is active.
        renderSteeringPreview();
        renderControllerButtonHover(minecraft);
        // The hover counter steps by one per tick and is clamped to 0..8; for example, three
        // hovered ticks from 0 give 3, and two ticks without hover then bring it back to 1.
        if (hoveredControllerButton == null) {
            controllerButtonHoverTicks = Math.max(0, controllerButtonHoverTicks - 1);
        } else {
            controllerButtonHoverTicks = Math.min(8, controllerButtonHoverTicks + 1);
        }
        // A press sets 12. The release click plays on the tick the counter goes from 1 to 0, and
        // only the following tick clears the pressed button, by which time the dip offset has
        // returned to zero.
        if (controllerButtonPressTicks > 0) {
            if (controllerButtonPressTicks == 1) {
                playControllerButtonSound(false);
            }
            controllerButtonPressTicks--;
        } else {
            pressedControllerButton = null;
        }

        // The main hand wins; the offhand is checked only when the main hand does not hold a trip
        // plan.
        ItemStack stack = minecraft.player.getMainHandItem();
        if (!stack.is(CreateAutomatics.TRIP_PLAN.get())) {
            stack = minecraft.player.getOffhandItem();
        }
        if (!stack.is(CreateAutomatics.TRIP_PLAN.get())) {
            return;
        }

        // Drawing only a non-empty route also guarantees that route.size() - 1 is at least 0 for
        // the stop clamp in renderRecordedRoute.
        List<Vec3> recordedRoute = TripPlanItem.getRecordedRoute(stack);
        if (!recordedRoute.isEmpty()) {
            renderRecordedRoute(recordedRoute, TripPlanItem.getRecordedStops(stack), TripPlanItem.getRoutePoints(stack), TripPlanItem.getCycleConnections(stack));
        }
    }

    /**
     * Draws the recorded route as green segments between consecutive points, yellow links for
     * cycle connections, small textured boxes for ordinary points and one-block flashing boxes for
     * stops. Outliner slot names include the loop index, so redrawing each tick reuses the same
     * names instead of adding new outlines.
     */
    private static void renderRecordedRoute(List<Vec3> route, List<Integer> stops, List<Vec3> baseRoute, List<int[]> cycleConnections) {
        // Marks which recorded-route indices are stops so the point loop can leave them out; stop
        // indices outside the route are ignored here.
        boolean[] stopIndexes = new boolean[route.size()];
        for (int stop : stops) {
            if (stop >= 0 && stop < stopIndexes.length) {
                stopIndexes[stop] = true;
            }
        }
        // A route of n points gives n - 1 segments, so a single point draws no line.
        for (int i = 0; i + 1 < route.size(); i++) {
            Outliner.getInstance()
                .showLine("createautomatics_recorded_route_" + i, route.get(i), route.get(i + 1))
                .colored(ROUTE_COLOR)
                .lineWidth(1.0F / 14.0F);
        }
        // Connection pairs index baseRoute, the route points list, not the recorded route. Pairs
        // shorter than two entries, or with an index that is negative or past the end, are skipped
        // rather than throwing.
        for (int i = 0; i < cycleConnections.size(); i++) {
            int[] connection = cycleConnections.get(i);
            if (connection.length < 2
                || connection[0] < 0
                || connection[1] < 0
                || connection[0] >= baseRoute.size()
                || connection[1] >= baseRoute.size()) {
                continue;
            }
            Outliner.getInstance()
                .showLine("createautomatics_cycle_connection_" + i, baseRoute.get(connection[0]), baseRoute.get(connection[1]))
                .colored(0xF5FF66)
                .lineWidth(2.0F / 18.0F);
        }
        // Ordinary points get a 5/16-block box; stops are drawn by the next loop instead.
        for (int i = 0; i < route.size(); i++) {
            if (!stopIndexes[i]) {
                Outliner.getInstance()
                    .showAABB("createautomatics_recorded_point_" + i, centeredBox(route.get(i), 5.0D / 16.0D))
                    .colored(POINT_COLOR)
                    .withFaceTextures(ROUTE_MARKER_TEXTURE, ROUTE_MARKER_TEXTURE)
                    .disableLineNormals()
                    .lineWidth(1.0F / 14.0F);
            }
        }
        // Stop indices are clamped into the route, so a stop of 7 on a 5-point route draws at
        // index 4 and a negative stop draws at index 0.
        for (int i = 0; i < stops.size(); i++) {
            int index = Math.max(0, Math.min(route.size() - 1, stops.get(i)));
            Vec3 point = route.get(index);
            // The colour flips every 10 game ticks: game times 0 to 9 give red, 10 to 19 give
            // white, and so on. White is used when no level is loaded.
            int color = Minecraft.getInstance().level != null && (Minecraft.getInstance().level.getGameTime() / 10L) % 2L == 0L ? 0xFF5555 : 0xFFFFFF;
            Outliner.getInstance()
                .showAABB("createautomatics_recorded_stop_" + i, centeredBox(point, 1.0D))
                .colored(color)
                .withFaceTextures(ROUTE_MARKER_TEXTURE, ROUTE_MARKER_TEXTURE)
                .disableLineNormals()
                .lineWidth(1.0F / 12.0F);
        }
    }

    /**
     * Builds a cube with edge length size centred on point; size 1.0 spans from point - 0.5 to
     * point + 0.5 on each axis.
     */
    private static AABB centeredBox(Vec3 point, double size) {
        double half = size * 0.5D;
        return new AABB(point.x - half, point.y - half, point.z - half, point.x + half, point.y + half, point.z + half);
    }

    /**
     * Finds the button the player looks at within 12 blocks. If the crosshair hits a controller,
     * or a block within three blocks of one, the enum's model boxes are transformed for that
     * controller and tested against the eye ray in enum order, and the first hit wins. Otherwise
     * it falls back to the boxes the renderer published and picks the one whose ray intersection
     * is nearest the eye.
     */
    private static void renderControllerButtonHover(Minecraft minecraft) {
        // Reset first, so a tick with no hit leaves both fields null.
        hoveredControllerButton = null;
        hoveredControllerPos = null;
        Vec3 eye = minecraft.player.getEyePosition();
        // A 12-block segment from the eye along the view direction; clip only reports hits that
        // lie on this segment.
        Vec3 target = eye.add(minecraft.player.getViewVector(1.0F).scale(12.0D));

        if (minecraft.hitResult != null && minecraft.hitResult.getType() == HitResult.Type.BLOCK) {
            BlockHitResult hit = (BlockHitResult) minecraft.hitResult;
            BlockPos pos = hit.getBlockPos();
            BlockState state = minecraft.level.getBlockState(pos);
            // When the crosshair block is not a controller, a controller found by
            // findNearbyController is used instead, so its buttons can still be reached when the
            // ray lands on a neighbouring block.
            if (!state.is(CreateAutomatics.CONTROLLER.get())) {
                BlockPos nearby = findNearbyController(minecraft, pos);
                if (nearby != null) {
                    pos = nearby;
                    state = minecraft.level.getBlockState(pos);
                }
            }
            if (state.is(CreateAutomatics.CONTROLLER.get())) {
                Direction facing = state.getValue(DirectionalKineticBlock.FACING);
                // Vertical facings use the NORTH layout, which rotateModelPoint leaves
                // untransformed.
                if (facing.getAxis().isVertical()) {
                    facing = Direction.NORTH;
                }

                ControllerButton hovered = null;
                for (ControllerButton button : ControllerButton.values()) {
                    AABB box = controllerButtonBox(pos, facing, button);
                    if (box.clip(eye, target).isPresent()) {
                        hovered = button;
                        break;
                    }
                }
                if (hovered != null) {
                    // The hover box is built without the press dip, so a pressed button does not
                    // shift the hover target.
                    setHoveredControllerButton(pos, hovered, controllerButtonBox(pos, facing, hovered, false));
                    return;
                }
            }
        }

        // Entries stamped more than one tick before now are dropped; at game time 100, an entry
        // from 99 survives and one from 98 does not.
        long gameTime = minecraft.level.getGameTime();
        renderedControllerButtons.removeIf(button -> gameTime - button.gameTime() > 1L);
        RenderedControllerButton closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (RenderedControllerButton rendered : renderedControllerButtons) {
            Optional<Vec3> intersection = rendered.box().clip(eye, target);
            if (intersection.isEmpty()) {
                continue;
            }
            // Squared distance is enough to compare which intersection is closer.
            double distance = eye.distanceToSqr(intersection.get());
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = rendered;
            }
        }
        if (closest != null) {
            setHoveredControllerButton(closest.controllerPos(), closest.button(), closest.box());
        }
    }

    /**
     * The button and its controller position together identify which controller's button the
     * caption, the click and the renderer queries refer to.
     */
    private static void setHoveredControllerButton(BlockPos pos, ControllerButton hovered, AABB box) {
        hoveredControllerButton = hovered;
        hoveredControllerPos = pos;
    }

    /**
     * Renderer-facing check: it is true only when both the controller position and the button name
     * match the current hover, so the same button on another controller is not highlighted.
     */
    public static boolean isControllerButtonHovered(BlockPos pos, String buttonName) {
        return hoveredControllerPos != null
            && hoveredControllerPos.equals(pos)
            && hoveredControllerButton != null
            && hoveredControllerButton.name().equals(buttonName);
    }

    /**
     * An unknown name falls back to white.
     */
    public static int getControllerButtonColor(String buttonName) {
        ControllerButton button = ControllerButton.byName(buttonName);
        return button == null ? 0xFFFFFF : button.color;
    }

    /**
     * Called by the controller renderer with a drawn button box. Any earlier entry for the same
     * controller and button is replaced, so the list holds at most one entry per pair. The box is
     * grown by 0.015 on every side to make the ray test a little forgiving. An unknown name, or no
     * level, is ignored.
     */
    public static void registerRenderedControllerButton(BlockPos controllerPos, String buttonName, AABB box) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        ControllerButton button = ControllerButton.byName(buttonName);
        if (button == null) {
            return;
        }
        long gameTime = minecraft.level.getGameTime();
        renderedControllerButtons.removeIf(rendered -> rendered.controllerPos().equals(controllerPos) && rendered.button() == button);
        renderedControllerButtons.add(new RenderedControllerButton(controllerPos, button, box.inflate(0.015D), gameTime));
    }

    /**
     * Draws the twelve edges of a hovered button from eight corners in the order corners() uses:
     * index bit 2 selects max x, bit 1 max y and bit 0 max z. The first four pairs trace the z-min
     * face, the next four the z-max face, and the last four join them. Nothing is drawn unless the
     * button is hovered and exactly eight corners are given.
     */
    public static void showControllerButtonOutline(BlockPos controllerPos, String buttonName, Vec3... corners) {
        if (!isControllerButtonHovered(controllerPos, buttonName) || corners.length != 8) {
            return;
        }
        int color = getControllerButtonColor(buttonName);

        int[][] edges = new int[][]{
            {0, 4}, {4, 6}, {6, 2}, {2, 0},
            {1, 5}, {5, 7}, {7, 3}, {3, 1},
            {0, 1}, {4, 5}, {6, 7}, {2, 3}
        };
        for (int i = 0; i < edges.length; i++) {
            Outliner.getInstance()
                .showLine("createautomatics_controller_button_" + buttonName + "_" + i, corners[edges[i][0]], corners[edges[i][1]])
                .colored(color)
                .lineWidth(CONTROLLER_BUTTON_LINE_WIDTH);
        }
    }

    /**
     * Unanimated overload used for hover hit tests.
     */
    private static AABB controllerButtonBox(BlockPos pos, Direction facing, ControllerButton button) {
        return controllerButtonBox(pos, facing, button, false);
    }

    /**
     * Builds a world-space box around one button. Each of its eight model-pixel corners is
     * optionally lowered by the press offset, tilted, divided by 16 to turn pixels into blocks,
     * turned to the block's facing and moved to the block position. The min and max over all eight
     * corners give an axis-aligned box that encloses the tilted button, and 0.01 is then added on
     * every side.
     */
    private static AABB controllerButtonBox(BlockPos pos, Direction facing, ControllerButton button, boolean animated) {
        double[][] corners = corners(button.minX, button.minY, button.minZ, button.maxX, button.maxY, button.maxZ);
        // The dip applies only when animated and when this is the pressed button, sampled at
        // partial tick 0.
        double press = animated && pressedControllerButton == button ? buttonPressOffset(0.0F) : 0.0D;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;

        for (double[] corner : corners) {
            Vec3 tilted = tiltControllerButtonPoint(corner[0], corner[1] + press, corner[2]);
            Vec3 rotated = rotateModelPoint(tilted.x / 16.0D, tilted.y / 16.0D, tilted.z / 16.0D, facing);
            double x = pos.getX() + rotated.x;
            double y = pos.getY() + rotated.y;
            double z = pos.getZ() + rotated.z;
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            maxZ = Math.max(maxZ, z);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ).inflate(0.01D);
    }

    /**
     * Press offset at the start of the current tick.
     */
    private static double buttonPressOffset() {
        return buttonPressOffset(0.0F);
    }

    /**
     * Press dip in model pixels. Progress runs from 1 at a fresh press (12 ticks) down to 0, and
     * sin makes the offset 0 at both ends and -1.5 in the middle. With 6 ticks left and partial 0,
     * progress is 0.5, sin is 1 and the offset is -1.5. Partial ticks move progress smoothly
     * between ticks.
     */
    private static double buttonPressOffset(float partialTicks) {
        double progress = Mth.clamp((controllerButtonPressTicks - partialTicks) / 12.0D, 0.0D, 1.0D);
        double eased = Math.sin(progress * Math.PI);
        return -1.5D * eased;
    }

    public static double getControllerButtonPressOffset(String buttonName) {
        return getControllerButtonPressOffset(buttonName, 0.0F);
    }

    /**
     * Renderer query: it returns the dip only for the button currently pressed and 0 for any other
     * name.
     */
    public static double getControllerButtonPressOffset(String buttonName, float partialTicks) {
        return pressedControllerButton != null && pressedControllerButton.name().equals(buttonName) ? buttonPressOffset(partialTicks) : 0.0D;
    }

    /**
     * Rotates a model-pixel point by -22.5 degrees about an axis parallel to X through y 7.09, z
     * 10.02, leaving x as is. A point one pixel above the pivot has localY 1 and localZ 0, giving
     * y of about 8.01 and z of about 9.64.
     */
    private static Vec3 tiltControllerButtonPoint(double x, double y, double z) {
        double originX = -0.08D;
        double originY = 7.09D;
        double originZ = 10.02D;
        double radians = Math.toRadians(-22.5D);
        double localY = y - originY;
        double localZ = z - originZ;
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Vec3(x, originY + localY * cos - localZ * sin, originZ + localY * sin + localZ * cos);
    }

    /**
     * Corner order follows the bit pattern that the edge table in showControllerButtonOutline
     * depends on; changing it would draw wrong edges.
     */
    private static double[][] corners(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new double[][]{
            {minX, minY, minZ},
            {minX, minY, maxZ},
            {minX, maxY, minZ},
            {minX, maxY, maxZ},
            {maxX, minY, minZ},
            {maxX, minY, maxZ},
            {maxX, maxY, minZ},
            {maxX, maxY, maxZ}
        };
    }

    /**
     * Maps a point in block units (0 to 1) from the NORTH-facing model layout to the given facing
     * by turning it about the block's vertical centre line; NORTH and the vertical facings leave
     * it unchanged. For EAST, x 0.25, z 0.75 becomes x 0.25, z 0.25. SOUTH mirrors both x and z,
     * so the same point becomes x 0.75, z 0.25.
     */
    private static Vec3 rotateModelPoint(double x, double y, double z, Direction facing) {
        return switch (facing) {
            case SOUTH -> new Vec3(1.0D - x, y, 1.0D - z);
            case EAST -> new Vec3(1.0D - z, y, x);
            case WEST -> new Vec3(z, y, 1.0D - x);
            default -> new Vec3(x, y, z);
        };
    }

    /**
     * Scans cubes of half-width 1, 2 and 3 around center, with x, then y, then z ascending from
     * the negative side, and returns the first controller found or null. Each larger radius
     * rescans the inner cells, so the worst case checks 27 + 125 + 343 states. The cursor is
     * mutable and reused, so the result must be an immutable copy.
     */
    private static BlockPos findNearbyController(Minecraft minecraft, BlockPos center) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int radius = 1; radius <= 3; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int y = -radius; y <= radius; y++) {
                    for (int z = -radius; z <= radius; z++) {
                        cursor.set(center.getX() + x, center.getY() + y, center.getZ() + z);
                        if (minecraft.level.getBlockState(cursor).is(CreateAutomatics.CONTROLLER.get())) {
                            return cursor.immutable();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Draws the hovered button's translated title and description centred near the bottom of the
     * screen while no screen is open. Progress is hover ticks over 8. Alpha is progress times 255
     * but never below 85, so at 2 ticks (progress 0.25, giving 63) it is 85. The text starts 5
     * pixels higher and settles 55 pixels above the bottom edge as progress reaches 1.
     */
    @SubscribeEvent
    static void onRenderGui(RenderGuiEvent.Post event) {
        if (hoveredControllerButton == null || Minecraft.getInstance().screen != null) {
            return;
        }
        GuiGraphics graphics = event.getGuiGraphics();
        Minecraft minecraft = Minecraft.getInstance();
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        Component title = Component.translatable(hoveredControllerButton.titleKey);
        Component desc = Component.translatable(hoveredControllerButton.descKey);
        float progress = Math.min(1.0F, controllerButtonHoverTicks / 8.0F);
        int alpha = Math.max(85, Math.min(255, (int) (progress * 255.0F)));
        // Alpha is shifted into the top byte to form an ARGB colour for drawString.
        int titleColor = (alpha << 24) | 0xFFE45C;
        int descColor = (alpha << 24) | 0xFFFFFF;
        int y = height - 55 - Math.round((1.0F - progress) * 5.0F);
        graphics.drawString(minecraft.font, title, width / 2 - minecraft.font.width(title) / 2, y, titleColor, true);
        // The description sits 12 pixels below the title.
        graphics.drawString(minecraft.font, desc, width / 2 - minecraft.font.width(desc) / 2, y + 12, descColor, true);
    }

    /**
     * Handles use and attack key presses while no screen is open, in priority order: pressing a
     * hovered controller button, editing a trip plan by attacking, then wrench steering selection.
     * Each handled branch cancels the event so the vanilla use or attack does not also run.
     */
    @SubscribeEvent
    static void onClickInput(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen != null || minecraft.player == null || minecraft.level == null) {
            return;
        }

        // The packet's boolean is true only for START; STOP sends false.
        if (event.isUseItem() && hoveredControllerButton != null && hoveredControllerPos != null) {
            pressedControllerButton = hoveredControllerButton;
            // This 12 matches the 12.0 divisor in buttonPressOffset, so the dip spans the whole
            // countdown.
            controllerButtonPressTicks = 12;
            playControllerButtonSound(true);
            PacketDistributor.sendToServer(new ControllerButtonPacket(hoveredControllerPos, hoveredControllerButton == ControllerButton.START));
            event.setCanceled(true);
            return;
        }

        if (minecraft.hitResult == null || minecraft.hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }

        BlockHitResult hit = (BlockHitResult) minecraft.hitResult;
        BlockPos pos = hit.getBlockPos();
        BlockState state = minecraft.level.getBlockState(pos);
        ItemStack stack = minecraft.player.getItemInHand(event.getHand());
        // Attacking with a trip plan sends the clicked block position to the server instead of
        // attacking the block. The toggle message shows only when the client's copy of the stack
        // is in editing mode.
        if (event.isAttack() && stack.is(CreateAutomatics.TRIP_PLAN.get())) {
            PacketDistributor.sendToServer(new TripPlanEditPacket(pos));
            if (TripPlanItem.isEditing(stack)) {
                minecraft.player.displayClientMessage(Component.translatable("message.createautomatics.trip_stop_toggled"), true);
            }
            event.setCanceled(true);
            return;
        }

        // From here on, only a use with a wrench-like item is handled.
        if (!event.isUseItem() || !isWrenchLike(stack)) {
            return;
        }

        // Using a wrench on a controller restarts selection: left side first, both previews
        // cleared and a CLEAR packet sent for that controller.
        if (state.is(CreateAutomatics.CONTROLLER.get())) {
            steeringController = pos;
            selectingLeft = true;
            leftSteeringPreview.clear();
            rightSteeringPreview.clear();
            PacketDistributor.sendToServer(new ControllerSteeringPacket(pos, BlockPos.ZERO, Direction.DOWN.get3DDataValue(), ControllerSteeringPacket.CLEAR));
            minecraft.player.displayClientMessage(Component.translatable("message.createautomatics.steering_select_left"), true);
            event.setCanceled(true);
            return;
        }

        // With no active selection, the wrench use goes ahead normally.
        if (steeringController == null) {
            return;
        }

        // Once selection is active, every wrench use is cancelled, even on blocks that are not
        // wheels.
        event.setCanceled(true);
        if (!isWheelBlock(state)) {
            return;
        }

        // A side is the block position plus the clicked face. Record equality lets a second click
        // on the same face remove it from the preview.
        SelectedSide selectedSide = new SelectedSide(pos, hit.getDirection());
        List<SelectedSide> preview = selectingLeft ? leftSteeringPreview : rightSteeringPreview;
        if (preview.contains(selectedSide)) {
            preview.remove(selectedSide);
        } else {
            preview.add(selectedSide);
        }

        // The packet carries the controller, the clicked block, the face index and the current
        // side's mode.
        PacketDistributor.sendToServer(new ControllerSteeringPacket(
            steeringController,
            pos,
            hit.getDirection().get3DDataValue(),
            selectingLeft ? ControllerSteeringPacket.ADD_LEFT : ControllerSteeringPacket.ADD_RIGHT
        ));
    }

    /**
     * R during selection: the first press moves from left to right and clears the left outlines;
     * the second press sends SAVE and ends selection. Only the press action counts, not repeat or
     * release, and only when no screen is open.
     */
    @SubscribeEvent
    static void onKeyInput(InputEvent.Key event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen != null || minecraft.player == null || event.getAction() != InputConstants.PRESS) {
            return;
        }

        if (steeringController != null && event.getKey() == InputConstants.KEY_R) {
            if (selectingLeft) {
                selectingLeft = false;
                leftSteeringPreview.clear();
                minecraft.player.displayClientMessage(Component.translatable("message.createautomatics.steering_select_right"), true);
                return;
            }
            PacketDistributor.sendToServer(new ControllerSteeringPacket(steeringController, BlockPos.ZERO, Direction.DOWN.get3DDataValue(), ControllerSteeringPacket.SAVE));
            steeringController = null;
            selectingLeft = false;
            leftSteeringPreview.clear();
            rightSteeringPreview.clear();
            minecraft.player.displayClientMessage(Component.translatable("message.createautomatics.steering_saved"), true);
        }
    }

    /**
     * Left faces are outlined in green and right faces in red, with slot names keyed by list
     * index.
     */
    private static void renderSteeringPreview() {
        if (steeringController == null) {
            return;
        }
        for (int i = 0; i < leftSteeringPreview.size(); i++) {
            SelectedSide side = leftSteeringPreview.get(i);
            Outliner.getInstance()
                .showAABB("createautomatics_left_steering_" + i, faceBox(side.pos(), side.side()))
                .colored(0x55FF55)
                .lineWidth(1.0F / 12.0F);
        }
        for (int i = 0; i < rightSteeringPreview.size(); i++) {
            SelectedSide side = rightSteeringPreview.get(i);
            Outliner.getInstance()
                .showAABB("createautomatics_right_steering_" + i, faceBox(side.pos(), side.side()))
                .colored(0xFF5555)
                .lineWidth(1.0F / 12.0F);
        }
    }

    /**
     * Builds a slab 1/16 block thick centred on the clicked face plane and covering the whole
     * face. For example, NORTH sits at minZ and spans minZ - 1/32 to minZ + 1/32. The switch
     * covers all six directions.
     */
    private static AABB faceBox(BlockPos pos, Direction side) {
        double minX = pos.getX();
        double minY = pos.getY();
        double minZ = pos.getZ();
        double maxX = minX + 1.0D;
        double maxY = minY + 1.0D;
        double maxZ = minZ + 1.0D;
        double e = 1.0D / 32.0D;
        return switch (side) {
            case NORTH -> new AABB(minX, minY, minZ - e, maxX, maxY, minZ + e);
            case SOUTH -> new AABB(minX, minY, maxZ - e, maxX, maxY, maxZ + e);
            case WEST -> new AABB(minX - e, minY, minZ, minX + e, maxY, maxZ);
            case EAST -> new AABB(maxX - e, minY, minZ, maxX + e, maxY, maxZ);
            case DOWN -> new AABB(minX, minY - e, minZ, maxX, minY + e, maxZ);
            case UP -> new AABB(minX, maxY - e, minZ, maxX, maxY + e, maxZ);
        };
    }

    /**
     * Recognises wheel blocks by registry id alone. Any offroad block whose path contains wheel or
     * tire counts, as does any aeronautics or simulated block whose path contains wheel. A block
     * from any namespace counts if its path is wheel_mount or ends with _wheel_mount.
     */
    private static boolean isWheelBlock(BlockState state) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String namespace = id.getNamespace();
        String path = id.getPath();
        return (namespace.equals("offroad") && (path.contains("wheel") || path.contains("tire")))
            || ((namespace.equals("aeronautics") || namespace.equals("simulated")) && path.contains("wheel"))
            || path.equals("wheel_mount")
            || path.endsWith("_wheel_mount");
    }

    /**
     * The press uses the stone button on-click at pitch 1.25 and the release uses the off-click at
     * pitch 1.05, both at volume 0.35, played on the client player.
     */
    private static void playControllerButtonSound(boolean pressed) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }
        minecraft.player.playSound(
            pressed ? SoundEvents.STONE_BUTTON_CLICK_ON : SoundEvents.STONE_BUTTON_CLICK_OFF,
            0.35F,
            pressed ? 1.25F : 1.05F
        );
    }

    /**
     * An item counts as a wrench if it carries the common wrench tool tag, or if its registry
     * path, in any namespace, contains wrench or configurator.
     */
    private static boolean isWrenchLike(ItemStack stack) {
        if (stack.is(Tags.Items.TOOLS_WRENCH)) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String path = id.getPath();
        return path.contains("wrench") || path.contains("configurator");
    }

    /**
     * The screen edits a copy, so its changes do not alter the held stack directly.
     */
    public static void openTripPlanScreen(ItemStack stack) {
        Minecraft.getInstance().setScreen(new TripPlanScreen(stack.copy()));
    }

    /**
     * Record equality on position and face is what makes the contains and remove toggle in
     * onClickInput work.
     */
    private record SelectedSide(BlockPos pos, Direction side) {
    }

    /**
     * One published button box: the controller it belongs to, the button, the inflated box and the
     * game time it was registered.
     */
    private record RenderedControllerButton(BlockPos controllerPos, ControllerButton button, AABB box, long gameTime) {
    }

    /**
     * Per-button model-pixel bounds, on a 0 to 16 scale before tilt and facing rotation, plus
     * outline colour and caption translation keys. Enum order is the hover test order. START and
     * STOP share their x and y ranges and sit side by side along z.
     */
    private enum ControllerButton {
        START(
            11.92D, 14.09D, 12.98D,
            14.08D, 15.14D, 15.11D,
            0x9CFF3A,
            "screen.createautomatics.controller_button.start",
            "screen.createautomatics.controller_button.start.desc"
        ),
        STOP(
            11.92D, 14.09D, 9.98D,
            14.08D, 15.14D, 12.11D,
            0xFF5555,
            "screen.createautomatics.controller_button.stop",
            "screen.createautomatics.controller_button.stop.desc"
        );

        private final double minX;
        private final double minY;
        private final double minZ;
        private final double maxX;
        private final double maxY;
        private final double maxZ;
        private final int color;
        private final String titleKey;
        private final String descKey;

        ControllerButton(
            double minX,
            double minY,
            double minZ,
            double maxX,
            double maxY,
            double maxZ,
            int color,
            String titleKey,
            String descKey
        ) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
            this.color = color;
            this.titleKey = titleKey;
            this.descKey = descKey;
        }

        /**
         * Exact, case-sensitive match on the constant name; returns null for any other string.
         */
        private static ControllerButton byName(String name) {
            for (ControllerButton button : values()) {
                if (button.name().equals(name)) {
                    return button;
                }
            }
            return null;
        }
    }

    /**
     * Mod-bus handlers for client-only startup registration.
     */
    @EventBusSubscriber(modid = "createautomatics", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        static void onClientSetup(FMLClientSetupEvent event) {
            // Some client setup code
            CreateAutomatics.LOGGER.info("HELLO FROM CLIENT SETUP");
            CreateAutomatics.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
            // The work is queued with enqueueWork so it runs on the main thread after parallel
            // setup. It gives the automatic clutch a Flywheel visual reusing the split shaft
            // visual, with vanilla block entity rendering skipped for every instance, and
            // registers Create-style tooltips for the controller, automatic clutch and trip plan
            // items.
            event.enqueueWork(() -> {
                SimpleBlockEntityVisualizer.builder(CreateAutomatics.AUTOMATIC_CLUTCH_BLOCK_ENTITY.get())
                    .factory((context, blockEntity, partialTick) -> new SplitShaftVisual(context, blockEntity, partialTick))
                    .skipVanillaRender(blockEntity -> true)
                    .apply();
                TooltipModifier.REGISTRY.register(
                    CreateAutomatics.CONTROLLER_ITEM.get(),
                    new ItemDescription.Modifier(CreateAutomatics.CONTROLLER_ITEM.get(), FontHelper.Palette.STANDARD_CREATE)
                );
                TooltipModifier.REGISTRY.register(
                    CreateAutomatics.AUTOMATIC_CLUTCH_ITEM.get(),
                    new ItemDescription.Modifier(CreateAutomatics.AUTOMATIC_CLUTCH_ITEM.get(), FontHelper.Palette.STANDARD_CREATE)
                );
                TooltipModifier.REGISTRY.register(
                    CreateAutomatics.TRIP_PLAN.get(),
                    new ItemDescription.Modifier(CreateAutomatics.TRIP_PLAN.get(), FontHelper.Palette.STANDARD_CREATE)
                );
            });
        }

        @SubscribeEvent
        static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            // The controller gets its own renderer, while the automatic clutch reuses the split
            // shaft renderer.
            event.registerBlockEntityRenderer(CreateAutomatics.CONTROLLER_BLOCK_ENTITY.get(), ControllerRenderer::new);
            event.registerBlockEntityRenderer(CreateAutomatics.AUTOMATIC_CLUTCH_BLOCK_ENTITY.get(), SplitShaftRenderer::new);
        }

        @SubscribeEvent
        static void addEntityLayers(EntityRenderersEvent.AddLayers event) {
            TrafficConeHeadLayer.register(event);
        }
    }
}
