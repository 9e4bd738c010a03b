/*
 * Sends edited settings for one stop from the client to the server. The handler runs its work
 * through enqueueWork and finds a trip plan in the main hand or else the off hand. It then passes
 * the three values to TripPlanItem.setStopSettings, which clamps them and ignores an index outside
 * the stop list.
 */
package com.alvoria.automatics.content;

import com.alvoria.automatics.CreateAutomatics;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * stopIndex is a position in the stop list, not a route point index. action and waitSeconds are
 * raw values that the item clamps to 0 to 2 and 1 to 600.
 */
public record TripPlanStopSettingsPacket(int stopIndex, int action, int waitSeconds) implements CustomPacketPayload {

    public static final Type<TripPlanStopSettingsPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("createautomatics", "trip_plan_stop_settings"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TripPlanStopSettingsPacket> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.INT, TripPlanStopSettingsPacket::stopIndex,
        ByteBufCodecs.INT, TripPlanStopSettingsPacket::action,
        ByteBufCodecs.INT, TripPlanStopSettingsPacket::waitSeconds,
        TripPlanStopSettingsPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TripPlanStopSettingsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }

            // Prefer the main hand, fall back to the off hand
            ItemStack stack = player.getMainHandItem();
            if (!stack.is(CreateAutomatics.TRIP_PLAN.get())) {
                stack = player.getOffhandItem();
            }

            // If neither hand holds a trip plan, the packet changes nothing and gives no feedback.
            if (stack.is(CreateAutomatics.TRIP_PLAN.get())) {
                TripPlanItem.setStopSettings(stack, packet.stopIndex(), packet.action(), packet.waitSeconds());
            }
        });
    }
}
