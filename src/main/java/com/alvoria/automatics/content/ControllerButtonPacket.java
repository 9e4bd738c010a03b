/*
 * A client-to-server payload that starts or stops a controller's trip for the player who sent it.
 * On the server thread, the handler finds a controller at or near the given position. It looks in
 * the player's level first, then in every server level. Starting checks the trip plan and steering
 * setup before calling startTrip, while stopping calls stopTrip. Each outcome is shown to the
 * player as a coloured action-bar message.
 */
package com.alvoria.automatics.content;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControllerButtonPacket(BlockPos pos, boolean start) implements CustomPacketPayload {

    /**
     * Channel id in the createautomatics namespace; ModPackets pairs it with the codec and
     * handler.
     */
    public static final CustomPacketPayload.Type<ControllerButtonPacket> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createautomatics", "controller_button"));

    /**
     * On the wire the position comes first, then one boolean, and decoding rebuilds the record
     * through its constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerButtonPacket> STREAM_CODEC =
        StreamCodec.composite(
            BlockPos.STREAM_CODEC, ControllerButtonPacket::pos,
            ByteBufCodecs.BOOL, ControllerButtonPacket::start,
            ControllerButtonPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerButtonPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The request is ignored unless the sender is a ServerPlayer.
            if (!(context.player() instanceof ServerPlayer player)) return;

            ControllerBlockEntity controller = findController(player, packet.pos());
            if (controller == null) return;

            // Checks run in order: an empty plan is reported first, then missing steering sides.
            // startTrip is tried only if both checks pass, and when it returns false no message is
            // shown.
            if (packet.start()) {
                if (!controller.hasTripPlan()) {
                    player.displayClientMessage(Component.translatable("message.createautomatics.controller_plan_empty").withStyle(ChatFormatting.RED), true);
                } else if (!controller.hasConfiguredSteeringSides()) {
                    player.displayClientMessage(Component.translatable("message.createautomatics.controller_trip_impossible_no_steering").withStyle(ChatFormatting.RED), true);
                } else {
                    if (controller.startTrip()) {
                        player.displayClientMessage(Component.translatable("message.createautomatics.controller_started").withStyle(ChatFormatting.GREEN), true);
                    }
                }
            } else {
                // The stop message is shown whatever stopTrip does.
                controller.stopTrip();
                player.displayClientMessage(Component.translatable("message.createautomatics.controller_stopped").withStyle(ChatFormatting.YELLOW), true);
            }
        });
    }

    private static ControllerBlockEntity findController(ServerPlayer player, BlockPos pos) {
        // Because the player's level is searched first, a controller there wins over one at the
        // same coordinates elsewhere. The loop then tries every level, including the player's
        // again, and returns null if none match.
        ControllerBlockEntity fromPlayerLevel = findControllerInLevel(player.level(), pos);
        if (fromPlayerLevel != null) return fromPlayerLevel;

        for (Level candidate : player.server.getAllLevels()) {
            ControllerBlockEntity fromOtherLevel = findControllerInLevel(candidate, pos);
            if (fromOtherLevel != null) return fromOtherLevel;
        }
        return null;
    }

    private static ControllerBlockEntity findControllerInLevel(Level level, BlockPos pos) {
        BlockEntity direct = level.getBlockEntity(pos);
        if (direct instanceof ControllerBlockEntity controller) return controller;

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Each pass scans a whole cube around the position, not just its shell, so inner positions
        // are rescanned. Radius 1 checks 27 positions, radius 2 checks 125 and radius 3 checks
        // 343. The first controller found, in x-then-y-then-z order, is returned.
        for (int radius = 1; radius <= 3; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int y = -radius; y <= radius; y++) {
                    for (int z = -radius; z <= radius; z++) {
                        cursor.set(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
                        BlockEntity entity = level.getBlockEntity(cursor);
                        if (entity instanceof ControllerBlockEntity controller) return controller;
                    }
                }
            }
        }
        return null;
    }
}
