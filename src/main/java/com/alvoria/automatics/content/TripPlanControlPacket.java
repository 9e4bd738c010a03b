/*
 * A client-to-server payload that applies one edit or mode change to the trip plan item a player
 * is holding. It carries a stop index and an action code. On the server thread, the handler takes
 * the trip plan from the main hand, or failing that the off hand, and maps the code to the
 * matching TripPlanItem operation on that stack. Stops can be removed, duplicated, or moved one
 * place up or down, and the loop and editing flags can be changed.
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

public record TripPlanControlPacket(int stopIndex, int action) implements CustomPacketPayload {

    /**
     * Action codes. The first four read stopIndex, the rest ignore it, and any other code does
     * nothing.
     */
    public static final int REMOVE = 0;
    public static final int DUPLICATE = 1;
    public static final int MOVE_UP = 2;
    public static final int MOVE_DOWN = 3;
    public static final int TOGGLE_LOOP = 4;
    public static final int START_EDITING = 5;
    public static final int FINISH_EDITING = 6;

    public static final CustomPacketPayload.Type<TripPlanControlPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createautomatics", "trip_plan_control"));

    /**
     * Two ints on the wire: the stop index, then the action.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TripPlanControlPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, TripPlanControlPacket::stopIndex,
                    ByteBufCodecs.INT, TripPlanControlPacket::action,
                    TripPlanControlPacket::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TripPlanControlPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            ItemStack stack = player.getMainHandItem();
            // When both hands hold a trip plan the main hand wins, and when neither does the
            // packet is dropped.
            if (!stack.is(CreateAutomatics.TRIP_PLAN.get())) stack = player.getOffhandItem();
            if (!stack.is(CreateAutomatics.TRIP_PLAN.get())) return;
            switch (packet.action()) {
                case REMOVE -> TripPlanItem.removeStopAt(stack, packet.stopIndex());
                case DUPLICATE -> TripPlanItem.duplicateStop(stack, packet.stopIndex());
                // Moving up passes an offset of -1 and moving down passes +1, so index 2 targets 1
                // or 3. This handler does no bounds check on the index itself.
                case MOVE_UP -> TripPlanItem.moveStop(stack, packet.stopIndex(), -1);
                case MOVE_DOWN -> TripPlanItem.moveStop(stack, packet.stopIndex(), 1);
                case TOGGLE_LOOP -> TripPlanItem.toggleLoop(stack);
                // Unlike TOGGLE_LOOP, these two set the editing flag to a fixed value instead of
                // flipping it.
                case START_EDITING -> TripPlanItem.setEditing(stack, true);
                case FINISH_EDITING -> TripPlanItem.setEditing(stack, false);
                default -> {
                }
            }
        });
    }
}
