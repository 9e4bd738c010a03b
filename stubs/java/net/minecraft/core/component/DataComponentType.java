// Stand-in for Minecraft's DataComponentType: a component's id and how it is saved.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

public record DataComponentType<T>(String id, Function<T, Tag> saver, Function<Tag, T> loader) {
    @SuppressWarnings("unchecked")
    public Tag save(Object value) {
        return saver.apply((T) value);
    }

    public T load(Tag tag) {
        return loader.apply(tag);
    }
}
