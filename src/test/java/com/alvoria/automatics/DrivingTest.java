/*
 * Drives assembled vehicles along drawn routes. A controller is put on a physics sub-level, wheel
 * mounts are placed three blocks to either side, and the test moves the sub-level by hand. It
 * checks that wheels wait at a stop and then turn, follow the configured speed, slow one side when
 * the vehicle drifts off the line, and stop at the route's end unless the plan loops. A third test
 * reads wheel mount steering signals from nearby controllers, both with and without a loaded plan.
 * Sub-level positions are offsets from the plot center, where the controller block sits.
 */
package com.alvoria.automatics;

import static com.alvoria.automatics.Play.drawPlan;
import static com.alvoria.automatics.Play.game;
import static com.alvoria.automatics.Play.level;
import static com.alvoria.automatics.Play.player;
import static com.alvoria.automatics.Play.set;
import static com.alvoria.automatics.Play.speed;
import static com.alvoria.automatics.Play.start;
import static com.alvoria.automatics.Play.vehicle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoria.automatics.content.ControllerBlock;
import com.alvoria.automatics.content.ControllerBlockEntity;
import com.alvoria.automatics.content.TripPlanControlPacket;
import com.alvoria.automatics.content.TripPlanStopSettingsPacket;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;

import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.util.SimAssemblyHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class DrivingTest {

    @Test
    void drivesTheWheelsPausesAtAStopAndEndsTheRoute() {
        BlockPos at = new BlockPos(600, 64, 0);
        // The route runs west, 8 blocks per point, from the controller's ground to 16 blocks west.
        ItemStack plan = drawPlan(at.offset(0, -1, 0), at.offset(-8, -1, 0), at.offset(-16, -1, 0));
        // A stop is placed on the first point, so the trip begins by waiting there.
        Play.addStops(at.offset(0, -1, 0));
        PacketDistributor.sendToServer(new TripPlanStopSettingsPacket(0, 1, 1));
        ServerSubLevel vehicle = assemble(at);
        BlockPos controllerPos = vehicle.getPlotCenter();
        ControllerBlockEntity controller = (ControllerBlockEntity) level.getBlockEntity(controllerPos);
        start(plan, controllerPos, controllerPos.offset(-3, 0, 0), controllerPos.offset(3, 0, 0));
        assertEquals("Trip started", Play.actionBar());
        assertTrue(controller.isRouteActive());

        game.tick();
        // One tick after starting, the wheels are still at zero while the vehicle waits at the
        // stop, yet ACTIVE is already true.
        assertEquals(List.of(0.0F, 0.0F), wheelSpeeds(controllerPos));
        assertTrue(level.getBlockState(controllerPos).getValue(ControllerBlock.ACTIVE));
        game.tick(21);
        // Within 21 more ticks the wait is over, and both wheels turn at 43.
        assertEquals(List.of(43.0F, 43.0F), wheelSpeeds(controllerPos));
        assertEquals(List.of("nixie 3 ORANGE", "nixie 4 ORANGE"), nixies());

        controller.speedControl.setValueSettings(player, new ValueSettings(0, 80), false);
        game.tick();
        // A configured 80 reaches the wheels as 108 after a tick.
        assertEquals(List.of(108.0F, 108.0F), wheelSpeeds(controllerPos));
        assertEquals(List.of("nixie - ORANGE", "nixie - ORANGE"), nixies());
        // Shifting the vehicle a block and a half south, off the line, leaves the east wheel
        // turning but slower than 108.
        vehicle.position.add(0.0D, 0.0D, 1.5D);
        game.tick();
        assertTrue(speed(controllerPos.offset(3, 0, 0)) > 0.0F && speed(controllerPos.offset(3, 0, 0)) < 108.0F);

        // The vehicle is set on the middle of the last point's column, which reaches the end of
        // the route.
        vehicle.position.set(at.getX() - 15.5D, at.getY() + 0.5D, at.getZ() + 0.5D);
        game.tick();
        assertFalse(controller.isRouteActive());
        assertFalse(level.getBlockState(controllerPos).getValue(ControllerBlock.ACTIVE));
        // At the end, the route stops, ACTIVE clears and both wheels drop to zero.
        assertEquals(List.of(0.0F, 0.0F), wheelSpeeds(controllerPos));
    }

    @Test
    void aLoopRouteStartsOverAtItsEnd() {
        BlockPos at = new BlockPos(700, 64, 0);
        ItemStack plan = drawPlan(at.offset(0, -1, 0), at.offset(-8, -1, 0), at.offset(-16, -1, 0));
        // Loop is toggled on the held plan before assembling, so start hands over a looping plan.
        PacketDistributor.sendToServer(new TripPlanControlPacket(-1, TripPlanControlPacket.TOGGLE_LOOP));
        ServerSubLevel vehicle = assemble(at);
        ControllerBlockEntity controller = (ControllerBlockEntity) level.getBlockEntity(vehicle.getPlotCenter());
        start(plan, vehicle.getPlotCenter(), vehicle.getPlotCenter().offset(-3, 0, 0), vehicle.getPlotCenter().offset(3, 0, 0));
        game.tick(21);
        vehicle.position.set(at.getX() - 15.5D, at.getY() + 0.5D, at.getZ() + 0.5D);
        game.tick(5);
        assertTrue(controller.isRouteActive());
        // Five ticks after reaching the end, the route is still active and the east wheel is still
        // driven.
        assertNotEquals(0.0F, speed(vehicle.getPlotCenter().offset(3, 0, 0)));
        // STOP still ends a looping route.
        Play.pressButton(Play.stopButton(vehicle.getPlotCenter()));
        assertFalse(controller.isRouteActive());
    }

    @Test
    void aWheelMountAsksTheNearestControllerForItsSteering() {
        BlockPos at = new BlockPos(800, 64, 0);
        // The route turns: 5 blocks north, then east.
        ItemStack plan = drawPlan(at.offset(0, -1, 0), at.offset(0, -1, -5), at.offset(8, -1, -6));
        // A copy is kept because the drawn stack is handed to the first controller.
        ItemStack copy = plan.copy();
        vehicle(at);
        Play.hold(plan);
        Play.use(at, Direction.SOUTH);
        int left = steering(at.offset(-3, 0, 0));
        // Loading a plan, without starting it, gives the mounts a steering signal, and both sides
        // read the same value.
        assertNotEquals(0, left);
        assertEquals(left, steering(at.offset(3, 0, 0)));

        BlockPos lone = at.offset(0, 0, 40);
        vehicle(lone);
        set(lone, Blocks.AIR.defaultBlockState());
        set(lone.offset(-9, 0, 0), CreateAutomatics.CONTROLLER.get().defaultBlockState());
        set(lone.offset(-3, 1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // With the controller moved 9 blocks west and a redstone block above the west mount, that
        // mount reads 15 and the east mount reads 0.
        assertEquals(15, steering(lone.offset(-3, 0, 0)));
        assertEquals(0, steering(lone.offset(3, 0, 0)));

        set(lone, CreateAutomatics.CONTROLLER.get().defaultBlockState());
        Play.hold(copy);
        Play.use(lone, Direction.SOUTH);
        // A controller with a plan put back 3 blocks from the east mount does not change its
        // reading at once.
        assertEquals(0, steering(lone.offset(3, 0, 0)));
        game.tick(20);
        // Within 20 ticks the east mount picks up a nonzero steering signal.
        assertNotEquals(0, steering(lone.offset(3, 0, 0)));
    }

    private static int steering(BlockPos wheel) {
        return ((WheelMountBlockEntity) level.getBlockEntity(wheel)).getSteeringSignal();
    }

    // A vehicle on a Sable sub-level posed where the controller stood, as Simulated assembles one, turned a quarter turn to face west;
    // the test moves it as its physics would, and plays from beside it in the world
    private static ServerSubLevel assemble(BlockPos at) {
        set(at, CreateAutomatics.CONTROLLER.get().defaultBlockState());
        // The controller at `at` is turned into a sub-level of its own; the controller block then
        // sits at the sub-level's plot center.
        ServerSubLevel vehicle = (ServerSubLevel) SimAssemblyHelper.assembleFromSingleBlock(level, at, at, true, true).subLevel();
        vehicle.orientation.rotateY(Math.PI / 2.0D);
        // The wheel mounts are placed after assembly, at offsets from the plot center, so they
        // belong to the sub-level.
        vehicle(vehicle.getPlotCenter());
        return vehicle;
    }

    private static List<Float> wheelSpeeds(BlockPos controller) {
        // West wheel first, then east.
        return List.of(speed(controller.offset(-3, 0, 0)), speed(controller.offset(3, 0, 0)));
    }

    private static List<String> nixies() {
        // Keeps the text before " at ", so only each nixie's content and colour are compared, not
        // its position; each nixie draw must contain " at ".
        return game.frame().draws().stream().filter(draw -> draw.startsWith("nixie")).map(draw -> draw.substring(0, draw.indexOf(" at "))).toList();
    }
}
