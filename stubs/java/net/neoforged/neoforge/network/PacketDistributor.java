// Stand-in for NeoForge's PacketDistributor: a payload to the server is encoded, decoded and handled with the server's player.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        handleOnServer(payload);
        for (CustomPacketPayload other : payloads) {
            handleOnServer(other);
        }
        StandInLauncher.get().sync();
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handleOnServer(T payload) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>)
                Objects.requireNonNull(PayloadRegistrar.TO_SERVER.get(payload.type()), () -> "Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        // The handler runs at once on the calling thread, and enqueueWork runs work immediately,
        // unlike NeoForge, which sends the payload over the connection and queues work on the main
        // thread.
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return StandInLauncher.get().player;
            }

            @Override
            public void enqueueWork(Runnable work) {
                work.run();
            }
        });
    }
}
