// Stand-in for Minecraft's QuadrupedModel: the sheep's and cat's model, a head on a body.
package net.minecraft.client.model;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public class QuadrupedModel<T extends Entity> extends AgeableListModel<T> {
    private final ModelPart head;

    public QuadrupedModel(ModelPart head) {
        this.head = head;
    }

    @Override
    protected Iterable<ModelPart> headParts() {
        return List.of(head);
    }
}
