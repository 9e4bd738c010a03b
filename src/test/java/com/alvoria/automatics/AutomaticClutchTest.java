/*
 * Checks the automatic clutch from placement to output. Placed from an upward face it takes axis
 * Y; placed while sneaking with a look running mostly along X it takes axis X. Between two wheel
 * mounts, with the west one as source turning at 64, the east mount receives the requested speed
 * rounded to a whole number and capped at the input. POWERED follows the next tick, and a redstone
 * block above leaves it unchanged. A controller on a trip then sets the requested speed itself.
 */
package com.alvoria.automatics;

import static com.alvoria.automatics.Play.drawPlan;
import static com.alvoria.automatics.Play.game;
import static com.alvoria.automatics.Play.hold;
import static com.alvoria.automatics.Play.level;
import static com.alvoria.automatics.Play.mc;
import static com.alvoria.automatics.Play.player;
import static com.alvoria.automatics.Play.set;
import static com.alvoria.automatics.Play.speed;
import static com.alvoria.automatics.Play.start;
import static com.alvoria.automatics.Play.vehicle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoria.automatics.content.AutomaticClutchBlock;
import com.alvoria.automatics.content.AutomaticClutchBlockEntity;

import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class AutomaticClutchTest {

    @Test
    void handsOnTheRequestedSpeedUpToItsInputAndIgnoresRedstone() {
        BlockPos at = new BlockPos(900, 64, 0);
        // The plan is drawn first because each hold empties the whole inventory; the returned
        // stack object is kept for start later on.
        ItemStack plan = drawPlan(at.offset(0, -1, 11), at.offset(0, -1, 3));
        set(at.offset(0, -1, 0), Blocks.STONE.defaultBlockState());
        hold(new ItemStack(CreateAutomatics.AUTOMATIC_CLUTCH_ITEM.get()));
        // Using the clutch item on the top face of the stone places it at `at`.
        Play.use(at.offset(0, -1, 0), Direction.UP);
        assertEquals(Direction.Axis.Y, level.getBlockState(at).getValue(AutomaticClutchBlock.AXIS));
        set(at, Blocks.AIR.defaultBlockState());
        hold(new ItemStack(CreateAutomatics.AUTOMATIC_CLUTCH_ITEM.get()));
        // Sneaking is set on both the server and the client player, so both sides agree the
        // placement is sneaking.
        player.setShiftKeyDown(true);
        mc.player.setShiftKeyDown(true);
        // The eye is a block and a half east and half a block up, aimed at the top of the stone
        // below, so the look runs mostly along X.
        game.lookAt(Vec3.atCenterOf(at).add(1.5D, 0.5D, 0.0D), Vec3.atCenterOf(at).add(0.0D, -0.5D, 0.0D));
        game.use();
        assertEquals(Direction.Axis.X, level.getBlockState(at).getValue(AutomaticClutchBlock.AXIS));

        set(at.offset(-1, 0, 0), BuiltInRegistries.BLOCK.get(WheelMountBlock.ID).defaultBlockState());
        set(at.offset(1, 0, 0), BuiltInRegistries.BLOCK.get(WheelMountBlock.ID).defaultBlockState());
        AutomaticClutchBlockEntity clutch = (AutomaticClutchBlockEntity) level.getBlockEntity(at);
        // The west mount is the source, and output is read at the east mount.
        clutch.setSource(at.offset(-1, 0, 0));
        clutch.setSpeed(64.0F);
        // A request of -20.4 arrives as -20: the sign is kept and the fraction dropped.
        clutch.setRequestedSpeed(-20.4F);
        assertEquals(-20.0F, speed(at.offset(1, 0, 0)));
        // POWERED is only checked after a tick, not at the moment the speed is set.
        game.tick();
        assertTrue(level.getBlockState(at).getValue(AutomaticClutchBlock.POWERED));
        clutch.setRequestedSpeed(100.0F);
        // A request of 100 is capped at the 64 the input supplies.
        assertEquals(64.0F, speed(at.offset(1, 0, 0)));
        clutch.setRequestedSpeed(0.4F);
        // A request of 0.4 rounds to 0, and after the next tick POWERED turns false.
        assertEquals(0.0F, speed(at.offset(1, 0, 0)));
        game.tick();
        assertFalse(level.getBlockState(at).getValue(AutomaticClutchBlock.POWERED));
        set(at.offset(0, 1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // A redstone block directly above does not set POWERED.
        assertFalse(level.getBlockState(at).getValue(AutomaticClutchBlock.POWERED));

        // The controller stands 11 blocks south, on the plan's first point.
        BlockPos controller = at.offset(0, 0, 11);
        vehicle(controller);
        start(plan, controller, controller.offset(-3, 0, 0), controller.offset(3, 0, 0));
        game.tick();
        // Within one tick of the start, the trip has requested 43 from the clutch and the clutch
        // passes it on, while the controller's own east wheel still reads 0.
        assertEquals(43.0F, clutch.getRequestedSpeed());
        assertEquals(43.0F, speed(at.offset(1, 0, 0)));
        assertEquals(0.0F, speed(controller.offset(3, 0, 0)));
    }
}
