// Stand-in for Minecraft's DataComponents: the custom data component.
package net.minecraft.core.component;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA =
            new DataComponentType<>("minecraft:custom_data", CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag));

    private DataComponents() {
    }

    public static DataComponentType<?> byId(String id) {
        // Every id but custom_data gives null, though Minecraft defines many more components.
        return CUSTOM_DATA.id().equals(id) ? CUSTOM_DATA : null;
    }
}
