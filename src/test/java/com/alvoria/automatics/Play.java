package com.alvoria.automatics;

import com.alvoria.automatics.content.TripPlanControlPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
    static final StandInLauncher game = StandInLauncher.load();
    static final ServerLevel level = game.level;
    static final ServerPlayer player = game.player;
    static final Minecraft mc = game.minecraft;

    private Play() {
    }

    static void hold(ItemStack stack) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        player.getInventory().selected = 0;
        player.getInventory().setItem(0, stack);
        player.setShiftKeyDown(false);
        mc.player.setShiftKeyDown(false);
        mc.player.messages.clear();
        mc.player.sounds.clear();
        game.sync();
    }

    static ItemStack held() {
        return player.getMainHandItem();
    }

    static void set(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, 3);
        game.sync();
    }

    // Looks at the middle of a block's face from a block and a half away
    static void look(BlockPos pos, Direction face) {
        Vec3 center = Vec3.atCenterOf(pos);
        Vec3 normal = Vec3.atLowerCornerOf(face.getNormal());
        game.lookAt(center.add(normal.scale(1.5D)), center.add(normal.scale(0.5D)));
    }

    static void use(BlockPos pos, Direction face) {
        look(pos, face);
        game.use();
    }

    static String actionBar() {
        return mc.player.messages.isEmpty() ? "" : mc.player.messages.get(mc.player.messages.size() - 1).getString();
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
        return held();
    }
}
