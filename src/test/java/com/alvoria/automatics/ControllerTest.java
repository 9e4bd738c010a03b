/*
 * Covers the controller from the player's side. The first test hands over a plan and gets it back,
 * checks that another item leaves both in place, and sets speeds on the value board: 38 as given,
 * 36 with the flag, and 300 clamped to the configured 256. The second test picks steering sides
 * with the wrench. Repeated clicks on one face toggle it, R moves from left to right and then
 * saves, and the saved sides appear in NBT. The third test hovers and clicks the START and STOP
 * buttons. The server's answer appears in the action bar, and the trip starts only once a plan and
 * a steering side are in place.
 */
package com.alvoria.automatics;

import static com.alvoria.automatics.Play.actionBar;
import static com.alvoria.automatics.Play.drawPlan;
import static com.alvoria.automatics.Play.game;
import static com.alvoria.automatics.Play.held;
import static com.alvoria.automatics.Play.hold;
import static com.alvoria.automatics.Play.mc;
import static com.alvoria.automatics.Play.player;
import static com.alvoria.automatics.Play.pressButton;
import static com.alvoria.automatics.Play.use;
import static com.alvoria.automatics.Play.vehicle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoria.automatics.content.ControllerBlockEntity;
import com.alvoria.automatics.content.ControllerSteeringPacket;
import com.alvoria.automatics.content.TripPlanItem;
import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;

import java.util.List;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ControllerTest {

    @Test
    void takesAPlanGivesItBackAndSetsItsSpeed() {
        BlockPos at = new BlockPos(300, 64, 0);
        // A three-point route running north from the controller's ground.
        ItemStack plan = drawPlan(at.offset(0, -1, 0), at.offset(0, -1, -8), at.offset(0, -1, -16)).copy();
        ControllerBlockEntity controller = vehicle(at);
        hold(plan);
        use(at, Direction.SOUTH);
        // The hand is left empty because the controller held no plan to give back.
        assertTrue(held().isEmpty());
        assertTrue(controller.hasTripPlan());
        // A direct startTrip call reports success here even though no steering sides were picked;
        // stopTrip ends the trip before the next step.
        assertTrue(controller.startTrip());
        controller.stopTrip();

        hold(Play.tire());
        use(at, Direction.SOUTH);
        // The tire is passed on to the empty-hand use, which passes because the hand is not empty,
        // so both the tire and the plan stay where they are.
        assertEquals("1 offroad:tire", held().toString());
        assertTrue(controller.hasTripPlan());

        hold(ItemStack.EMPTY);
        use(at, Direction.SOUTH);
        // The route points are compared to show that the same plan came back.
        assertEquals(TripPlanItem.getRoutePoints(plan).toString(), TripPlanItem.getRoutePoints(held()).toString());
        assertFalse(controller.hasTripPlan());

        // 256 is the default maxRpm from the common config.
        assertEquals(256, controller.speedControl.createBoard(player, null).maxValue());
        controller.speedControl.setValueSettings(player, new ValueSettings(0, 38), false);
        assertEquals(38, controller.getConfiguredSpeed());
        controller.speedControl.setValueSettings(player, new ValueSettings(0, 38), true);
        // The same 38 with the last argument set to true is stored as 36.
        assertEquals(36, controller.getConfiguredSpeed());
        player.setShiftKeyDown(true);
        controller.speedControl.setValueSettings(player, new ValueSettings(0, 300), false);
        // With shift held, 300 is clamped to the 256 maximum.
        assertEquals(256, controller.getConfiguredSpeed());
    }

    @Test
    void aWrenchPicksTheSteeringSides() {
        BlockPos at = new BlockPos(400, 64, 0);
        ControllerBlockEntity controller = vehicle(at);
        hold(Play.wrench());
        use(at, Direction.SOUTH);
        // The first wrench use on the controller starts selecting the left sides.
        assertEquals("Select the left steering sides with the wrench, then press R", actionBar());
        use(at.offset(-3, 0, 0), Direction.WEST);
        use(at.offset(-3, 0, 0), Direction.NORTH);
        // The north face is clicked twice, so it toggles off again and only the west face stays
        // selected.
        use(at.offset(-3, 0, 0), Direction.NORTH);
        game.tick();
        // The single left side has a green outline at index 0, and no second outline exists
        // because north was toggled off.
        assertEquals(0x55FF55, Outliner.getInstance().getOutlines().get("createautomatics_left_steering_0").params.color);
        assertFalse(Outliner.getInstance().getOutlines().containsKey("createautomatics_left_steering_1"));
        // R finishes the left sides and moves on to the right.
        game.pressKey(InputConstants.KEY_R);
        assertEquals("Select the right steering sides with the wrench, then press R to save", actionBar());
        use(at.offset(3, 0, 0), Direction.EAST);
        game.tick();
        // Right sides are outlined in red.
        assertEquals(0xFF5555, Outliner.getInstance().getOutlines().get("createautomatics_right_steering_0").params.color);
        game.pressKey(InputConstants.KEY_R);
        assertEquals("Steering sides saved", actionBar());
        assertTrue(controller.hasConfiguredSteeringSides());
        // Each saved side is stored as its block position packed into a long under Pos and its
        // face's 3D data value under Side.
        ListTag left = controller.saveWithoutMetadata(null).getList("LeftSteeringSides", Tag.TAG_COMPOUND);
        assertEquals(List.of(at.offset(-3, 0, 0).asLong(), (long) Direction.WEST.get3DDataValue()),
                List.of(left.getCompound(0).getLong("Pos"), (long) left.getCompound(0).getInt("Side")));
        assertEquals(1, left.size());

        use(at, Direction.SOUTH);
        game.pressKey(InputConstants.KEY_R);
        game.pressKey(InputConstants.KEY_R);
        // Starting again and pressing R twice with nothing picked leaves the controller with no
        // steering sides.
        assertFalse(controller.hasConfiguredSteeringSides());
    }

    @Test
    void theStartAndStopButtonsAnswerFromTheServer() {
        BlockPos at = new BlockPos(500, 64, 0);
        ItemStack plan = drawPlan(at.offset(0, -1, 0), at.offset(0, -1, -8), at.offset(0, -1, -16)).copy();
        ControllerBlockEntity controller = vehicle(at);
        hold(ItemStack.EMPTY);
        // The button position is given inside the controller block; Play turns it into a world
        // position.
        Vec3 start = Play.startButton(at);
        Play.aimAt(start);
        // Hovering shows the button label and a description, each at a fixed screen position.
        assertEquals(List.of("text START at 198 181 color 55ffe45c", "text Starts the trip at 168 193 color 55ffffff"), game.frame().gui());
        assertEquals(0x9CFF3A, Outliner.getInstance().getOutlines().get("createautomatics_controller_button_START_0").params.color);
        // The unpressed drawing is kept so it can be compared after the click.
        String unpressed = buttonDraw(game.frame().draws(), "start");
        Play.click();
        assertEquals(SoundEvents.STONE_BUTTON_CLICK_ON, mc.player.sounds.get(mc.player.sounds.size() - 1));
        // With no plan loaded, the server refuses the start and says why.
        assertEquals("The controller has no trip plan", actionBar());
        // The button is drawn differently once pressed, even though the start was refused.
        assertNotEquals(unpressed, buttonDraw(game.frame().draws(), "start"));

        hold(plan);
        use(at, Direction.SOUTH);
        pressButton(start);
        // A plan alone is not enough, because no steering side has been set yet.
        assertEquals("Trip impossible: no steering sides are set", actionBar());

        // Face 4 is the west face in 3D data value order; only one left side is added, and the
        // test expects that to be enough to start.
        PacketDistributor.sendToServer(new ControllerSteeringPacket(at, at.offset(-3, 0, 0), 4, ControllerSteeringPacket.ADD_LEFT));
        // Adding a steering side does not start the trip by itself.
        assertFalse(controller.isRouteActive());
        pressButton(start);
        assertEquals("Trip started", actionBar());
        assertTrue(controller.isRouteActive());

        pressButton(Play.stopButton(at));
        assertEquals("Trip stopped", actionBar());
        assertFalse(controller.isRouteActive());
    }

    private static String buttonDraw(List<String> draws, String button) {
        // Returns the first draw for that button; orElseThrow fails the test if the button was not
        // drawn.
        return draws.stream().filter(draw -> draw.contains("controller_" + button + "_button")).findFirst().orElseThrow();
    }
}
