package com.alvoria.automatics;

import com.alvoria.automatics.content.ControllerBlockEntity;
import com.alvoria.automatics.content.TripPlanControlPacket;
import com.mojang.blaze3d.platform.InputConstants;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlock;
import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity;
import dev.ryanhcode.sable.Sable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.network.PacketDistributor;

// Plays the game through the stand-in launcher: the world, the player's hands and looks, and what the client shows
final class Play {
    /**
     * One game is shared by every test, so the world and the player carry over between tests.
     */
    static final StandInLauncher game = StandInLauncher.load();
    static final ServerLevel level = game.level;
    static final ServerPlayer player = game.player;
    static final Minecraft mc = game.minecraft;

    private Play() {
    }

    static void hold(ItemStack stack) {
        // Every slot is emptied so that only the given stack is anywhere in the inventory.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        // Any open screen is closed so the next use reaches the world.
        mc.setScreen(null);
        player.getInventory().selected = 0;
        player.getInventory().setItem(0, stack);
        // Sneaking is reset on both the server and client players.
        player.setShiftKeyDown(false);
        mc.player.setShiftKeyDown(false);
        // Messages and sounds are cleared so actionBar and the last sound reflect only what
        // follows.
        mc.player.messages.clear();
        mc.player.sounds.clear();
        game.sync();
    }

    static ItemStack held() {
        return player.getMainHandItem();
    }

    static void set(BlockPos pos, BlockState state) {
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(pos, state, 3);
        game.sync();
    }

    // Looks at the middle of a block's face from a block and a half away, where the block stands in the world (a sub-level's where it is posed)
    static void look(BlockPos pos, Direction face) {
        Vec3 center = Vec3.atCenterOf(pos);
        Vec3 normal = Vec3.atLowerCornerOf(face.getNormal());
        // The eye is 1.5 blocks out from the centre and the target is the face itself, 0.5 out.
        game.lookAt(inWorld(center.add(normal.scale(1.5D))), inWorld(center.add(normal.scale(0.5D))));
    }

    static Vec3 inWorld(Vec3 pos) {
        return Sable.HELPER.projectOutOfSubLevel(level, pos);
    }

    // Looks straight down at a button (given where it is in its controller's block) and lets a frame and a client tick find it under the cursor
    static void aimAt(Vec3 button) {
        game.tick(13);
        game.lookAt(inWorld(button).add(0, 1.5D, 0), inWorld(button));
        // A frame and a tick are needed so the button under the cursor is found before clicking.
        game.frame();
        game.tick();
    }

    // Clicks, then looks up off the button for a tick, so that the next click isn't the button's
    static void click() {
        game.use();
        Vec3 eye = mc.player.getEyePosition();
        // Looking straight up moves the cursor off the button.
        game.lookAt(eye, eye.add(0, 1, 0));
        game.tick();
    }

    static void pressButton(Vec3 button) {
        aimAt(button);
        click();
    }

    static Vec3 startButton(BlockPos controller) {
        // The button spots are in the controller's block coordinates. START sits higher and
        // further south than STOP.
        return Vec3.atLowerCornerOf(controller).add(0.8125D, 0.9739D, 0.6787D);
    }

    static Vec3 stopButton(BlockPos controller) {
        return Vec3.atLowerCornerOf(controller).add(0.8125D, 0.9022D, 0.5055D);
    }

    static void use(BlockPos pos, Direction face) {
        look(pos, face);
        game.use();
    }

    static String actionBar() {
        // This returns an empty string when no message has arrived.
        return mc.player.messages.isEmpty() ? "" : mc.player.messages.get(mc.player.messages.size() - 1).getString();
    }

    // A controller facing north with a wheel mount and its tire three blocks to each side, west (left) and east (right)
    static ControllerBlockEntity vehicle(BlockPos controller) {
        set(controller, CreateAutomatics.CONTROLLER.get().defaultBlockState());
        for (int dx : new int[] {-3, 3}) {
            set(controller.offset(dx, 0, 0), BuiltInRegistries.BLOCK.get(WheelMountBlock.ID).defaultBlockState());
            ((WheelMountBlockEntity) level.getBlockEntity(controller.offset(dx, 0, 0)))
                    .setHeldItem(tire());
        }
        // A tick passes after the build before the controller entity is handed back.
        game.tick();
        return (ControllerBlockEntity) level.getBlockEntity(controller);
    }

    static ItemStack tire() {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("offroad", "tire")));
    }

    static ItemStack wrench() {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("create", "wrench")));
    }

    static float speed(BlockPos kinetic) {
        return ((KineticBlockEntity) level.getBlockEntity(kinetic)).getTheoreticalSpeed();
    }

    // Hands the plan over by using it on the controller's south face, picks the wheels' outer faces as steering sides with the wrench, and presses START
    static void start(ItemStack plan, BlockPos controller, BlockPos left, BlockPos right) {
        hold(plan);
        // The second use on the controller, now holding a wrench, starts the left-side selection.
        use(controller, Direction.SOUTH);
        hold(wrench());
        use(controller, Direction.SOUTH);
        use(left, Direction.WEST);
        // The first R moves on to the right side. The second R saves.
        game.pressKey(InputConstants.KEY_R);
        use(right, Direction.EAST);
        game.pressKey(InputConstants.KEY_R);
        pressButton(startButton(controller));
    }

    // Stops toggled on the held plan's points as the player does: editing on, a left click on each ground block, editing off
    static void addStops(BlockPos... grounds) {
        PacketDistributor.sendToServer(new TripPlanControlPacket(-1, TripPlanControlPacket.START_EDITING));
        for (BlockPos ground : grounds) {
            look(ground, Direction.UP);
            // Attack is the left click that toggles a stop on the point.
            game.attack();
        }
        PacketDistributor.sendToServer(new TripPlanControlPacket(-1, TripPlanControlPacket.FINISH_EDITING));
    }

    // A trip plan drawn as the player draws one: editing on, a click on each ground block, editing off
    static ItemStack drawPlan(BlockPos... grounds) {
        hold(new ItemStack(CreateAutomatics.TRIP_PLAN.get()));
        PacketDistributor.sendToServer(new TripPlanControlPacket(-1, TripPlanControlPacket.START_EDITING));
        for (BlockPos ground : grounds) {
            set(ground, Blocks.STONE.defaultBlockState());
            use(ground, Direction.UP);
        }
        PacketDistributor.sendToServer(new TripPlanControlPacket(-1, TripPlanControlPacket.FINISH_EDITING));
        // The result is whatever stack is in the hand once editing has finished.
        return held();
    }
}
