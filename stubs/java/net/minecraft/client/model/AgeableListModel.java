// Stand-in for Minecraft's AgeableListModel, with Create's accessor to its head parts applied.
package net.minecraft.client.model;

import com.simibubi.create.foundation.mixin.accessor.AgeableListModelAccessor;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> implements AgeableListModelAccessor {
    protected abstract Iterable<ModelPart> headParts();

    @Override
    public Iterable<ModelPart> create$callHeadParts() {
        return headParts();
    }
}
