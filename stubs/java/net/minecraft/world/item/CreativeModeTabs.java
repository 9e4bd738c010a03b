// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs the mod names, registered empty.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = register("building_blocks", "itemGroup.buildingBlocks");
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat", "itemGroup.combat");

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> register(String name, String titleKey) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id, CreativeModeTab.builder().title(Component.translatable(titleKey)).build());
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, id);
    }
}
