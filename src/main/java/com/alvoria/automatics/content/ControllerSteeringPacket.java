/*
 * A client-to-server payload that edits the steering wheel sides stored on a controller: it either
 * clears them all or adds one wheel position and side as left or right. On the server thread, the
 * handler looks only at the exact controller position in the sender's current level. It then
 * passes the request to the controller's clear or add method.
 */
package com.alvoria.automatics.content;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ControllerSteeringPacket(
        BlockPos controllerPos,
        BlockPos wheelPos,
        int side,
        int action
) implements CustomPacketPayload {

    /**
     * Action codes carried in the action field. SAVE, like any value not handled below, falls
     * through the handler with no effect.
     */
    public static final int CLEAR = 0;
    public static final int ADD_LEFT = 1;
    public static final int ADD_RIGHT = 2;
    public static final int SAVE = 3;

    public static final CustomPacketPayload.Type<ControllerSteeringPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createautomatics", "controller_steering"));

    /**
     * Encoded as two positions then two ints, in the order the record declares them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ControllerSteeringPacket> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, ControllerSteeringPacket::controllerPos,
                    BlockPos.STREAM_CODEC, ControllerSteeringPacket::wheelPos,
                    ByteBufCodecs.INT, ControllerSteeringPacket::side,
                    ByteBufCodecs.INT, ControllerSteeringPacket::action,
                    ControllerSteeringPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ControllerSteeringPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // There is no neighbour search here, unlike the button packet: if the block entity at
            // controllerPos is missing or of another kind, the request is dropped.
            BlockEntity blockEntity = context.player().level().getBlockEntity(packet.controllerPos());
            if (!(blockEntity instanceof ControllerBlockEntity controller)) return;

            if (packet.action() == CLEAR) {
                controller.clearSteeringSides();
            } else if (packet.action() == ADD_LEFT || packet.action() == ADD_RIGHT) {
                // The boolean is true for ADD_LEFT and false for ADD_RIGHT, and wheelPos and side
                // are passed on unchanged.
                controller.addSteeringSide(packet.action() == ADD_LEFT, packet.wheelPos(), packet.side());
            }
        });
    }
}
