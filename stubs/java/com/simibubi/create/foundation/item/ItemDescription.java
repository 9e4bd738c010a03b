// Stand-in for Create's ItemDescription: an item's tooltip summary from its lang key.
package com.simibubi.create.foundation.item;

import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public final class ItemDescription {
    private ItemDescription() {
    }

    public static class Modifier implements TooltipModifier {
        private final Item item;

        public Modifier(Item item, FontHelper.Palette palette) {
            // The palette is dropped and only the summary is added; Create colours it and adds
            // more lines while Shift is held.
            this.item = item;
        }

        @Override
        public void modify(List<Component> tooltip) {
            tooltip.add(Component.translatable(item.getDescriptionId() + ".tooltip.summary"));
        }
    }
}
