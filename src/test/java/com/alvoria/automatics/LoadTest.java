/*
 * Loads the mod through its container and checks what NeoForge setup leaves behind. This covers
 * blocks and their items, the trip plan item, both block entity types, and the mod's creative tab
 * with its contents and name. It also checks the example block in the building blocks tab and five
 * server-bound payloads in the mod's namespace. Common setup is then posted with standard error
 * captured, and the maximum-speed log line is expected. Finally it checks the first tooltip line
 * of each item, renderers for both block entity types, and a config screen factory.
 */
package com.alvoria.automatics;

import static com.alvoria.automatics.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.foundation.item.TooltipModifier;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class LoadTest {

    @Test
    void loadsTheModAsNeoForgeDoes() {
        ModContainer mod = game.mods.get(CreateAutomatics.MODID);
        // Each of the four blocks must also be registered as an item under the same id.
        for (String block : List.of("example_block", "controller", "automatic_clutch", "traffic_cone")) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(ResourceLocation.fromNamespaceAndPath("createautomatics", block)), block);
            assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("createautomatics", block)), block);
        }
        assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("createautomatics", "trip_plan")));
        assertEquals(List.of(CreateAutomatics.CONTROLLER_BLOCK_ENTITY.get(), CreateAutomatics.AUTOMATIC_CLUTCH_BLOCK_ENTITY.get()),
                List.of(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("createautomatics", "controller")),
                        BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.fromNamespaceAndPath("createautomatics", "automatic_clutch"))));
        // The tab's contents are compared as text, so their order counts as well.
        assertEquals("[1 createautomatics:controller, 1 createautomatics:automatic_clutch, 1 createautomatics:trip_plan, 1 createautomatics:traffic_cone]",
                CreateAutomatics.EXAMPLE_TAB.get().getDisplayItems().toString());
        assertEquals("Create: Automatics", CreateAutomatics.EXAMPLE_TAB.get().getDisplayName().getString());
        CreativeModeTab buildingBlocks = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.withDefaultNamespace("building_blocks"));
        // The example block is the only entry the building blocks tab is expected to show.
        assertEquals("[1 createautomatics:example_block]", buildingBlocks.getDisplayItems().toString());
        // Only payloads sent to the server in the mod's namespace are counted, and there must be
        // exactly five.
        assertEquals(5, PayloadRegistrar.TO_SERVER.keySet().stream().filter(type -> type.id().getNamespace().equals("createautomatics")).count());

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is redirected into a buffer so the setup log can be searched.
        System.setErr(new PrintStream(log, true));
        try {
            mod.getEventBus().post(new FMLCommonSetupEvent());
        } finally {
            // Standard error is restored even if the event throws, so later output still reaches
            // the console.
            System.setErr(err);
        }
        // The log line reports the configured maximum, 256 by default; the whole log is included
        // in the failure message.
        assertTrue(log.toString().contains("Create: Automatics controller maximum speed: 256 RPM"), log.toString());

        assertEquals("Drives nearby _wheel mounts_ along the route of a _Trip Plan_. Use a plan on it to load the route, a wrench to pick the steering sides, then press _START_.",
                tooltip(new ItemStack(CreateAutomatics.CONTROLLER_ITEM.get())));
        assertTrue(tooltip(new ItemStack(CreateAutomatics.AUTOMATIC_CLUTCH_ITEM.get())).startsWith("Hands on"));
        assertTrue(tooltip(new ItemStack(CreateAutomatics.TRIP_PLAN.get())).startsWith("Draws a _route_"));
        assertTrue(BlockEntityRenderers.PROVIDERS.containsKey(CreateAutomatics.CONTROLLER_BLOCK_ENTITY.get()));
        assertTrue(BlockEntityRenderers.PROVIDERS.containsKey(CreateAutomatics.AUTOMATIC_CLUTCH_BLOCK_ENTITY.get()));
        // The config screen factory must produce NeoForge's generic ConfigurationScreen.
        assertInstanceOf(ConfigurationScreen.class, mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
    }

    private static String tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        TooltipModifier.REGISTRY.get(stack.getItem()).modify(lines);
        // Only the first line the item's tooltip modifier adds is returned.
        return lines.get(0).getString();
    }
}
