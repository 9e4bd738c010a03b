/*
 * Carries a clicked block position from the client to the server and applies it to the trip plan
 * the player is holding. The handler runs its work through enqueueWork, uses the main-hand stack
 * or else the off-hand stack, and then does one of two things. In editing mode it toggles a stop
 * at that position; otherwise it removes a cycle connection near it.
 */
package com.alvoria.automatics.content;

import com.alvoria.automatics.CreateAutomatics;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TripPlanEditPacket(BlockPos pos) implements CustomPacketPayload {

    public static final Type<TripPlanEditPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("createautomatics", "trip_plan_edit"));

    /**
     * Only the position is encoded, so the handler reads the editing flag and route data from the
     * server's own stack.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TripPlanEditPacket> STREAM_CODEC = StreamCodec.composite(
        BlockPos.STREAM_CODEC, TripPlanEditPacket::pos,
        TripPlanEditPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TripPlanEditPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // Prefer the main hand, fall back to the off hand
            ItemStack stack = player.getMainHandItem();
            if (!stack.is(CreateAutomatics.TRIP_PLAN.get())) {
                stack = player.getOffhandItem();
            }

            if (stack.is(CreateAutomatics.TRIP_PLAN.get())) {
                // Toggling a stop gives no feedback. Only a removed cycle connection is reported,
                // and it shows on the action bar because the second argument is true.
                if (TripPlanItem.isEditing(stack)) {
                    TripPlanItem.addStop(stack, packet.pos());
                } else if (TripPlanItem.removeCycleConnectionNear(stack, packet.pos())) {
                    player.displayClientMessage(
                        Component.translatable("message.createautomatics.trip_cycle_connection_removed"),
                        true
                    );
                }
            }
        });
    }
}
