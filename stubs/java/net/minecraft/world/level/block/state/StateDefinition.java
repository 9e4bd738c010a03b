// Stand-in for Minecraft's StateDefinition: a block's properties, giving the state that holds each one's first value.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final BlockState any;

    private StateDefinition(BlockState any) {
        this.any = any;
    }

    public BlockState any() {
        return any;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            // Repeats are kept, while Minecraft rejects a property whose name was already added.
            properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<O, S> create() {
            Map<Property<?>, Comparable<?>> values = new HashMap<>();
            properties.forEach(property -> values.put(property, property.getPossibleValues().get(0)));
            return new StateDefinition<>(new BlockState((Block) owner, values));
        }
    }
}
