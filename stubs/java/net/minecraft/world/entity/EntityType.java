// Stand-in for Minecraft's EntityType: how to create an entity, and its size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(EntityFactory<T> factory, float width, float height) {
    public static final EntityType<Sheep> SHEEP = new EntityType<>(Sheep::new, 0.9F, 1.3F);
    public static final EntityType<Cat> CAT = new EntityType<>(Cat::new, 0.6F, 0.7F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, 0.25F, 0.25F);
    /**
     * PLAYER has no factory, so create on it throws NullPointerException here, whereas Minecraft
     * returns null.
     */
    public static final EntityType<Entity> PLAYER = new EntityType<>(null, 0.6F, 1.8F);

    public T create(Level level) {
        return factory.create(this, level);
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
