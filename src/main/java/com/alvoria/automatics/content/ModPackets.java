/*
 * Binds each of five payload types to its stream codec and handler as server-bound play traffic,
 * all under one versioned registrar.
 */
package com.alvoria.automatics.content;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the mod's client-to-server packets. */
public class ModPackets {

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every channel shares the createautomatics namespace and the version string "1" that both
        // sides compare.
        PayloadRegistrar registrar = event.registrar("createautomatics").versioned("1");
        // Each lambda only forwards to the packet's static handle method, which queues its own
        // work on the server thread.
        registrar.playToServer(
                ControllerButtonPacket.TYPE,
                ControllerButtonPacket.STREAM_CODEC,
                (payload, ctx) -> ControllerButtonPacket.handle(payload, ctx));
        registrar.playToServer(
                ControllerSteeringPacket.TYPE,
                ControllerSteeringPacket.STREAM_CODEC,
                (payload, ctx) -> ControllerSteeringPacket.handle(payload, ctx));
        registrar.playToServer(
                TripPlanEditPacket.TYPE,
                TripPlanEditPacket.STREAM_CODEC,
                (payload, ctx) -> TripPlanEditPacket.handle(payload, ctx));
        registrar.playToServer(
                TripPlanStopSettingsPacket.TYPE,
                TripPlanStopSettingsPacket.STREAM_CODEC,
                (payload, ctx) -> TripPlanStopSettingsPacket.handle(payload, ctx));
        registrar.playToServer(
                TripPlanControlPacket.TYPE,
                TripPlanControlPacket.STREAM_CODEC,
                (payload, ctx) -> TripPlanControlPacket.handle(payload, ctx));
    }
}
