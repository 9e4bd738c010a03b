// Stand-in for Create's TooltipModifier: what an item adds to its tooltip, registered by item.
package com.simibubi.create.foundation.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public interface TooltipModifier {
    Registry REGISTRY = new Registry();

    void modify(List<Component> tooltip);

    class Registry {
        private final Map<Item, TooltipModifier> modifiers = new HashMap<>();

        public void register(Item item, TooltipModifier modifier) {
            modifiers.put(item, modifier);
        }

        public TooltipModifier get(Item item) {
            return modifiers.get(item);
        }
    }
}
