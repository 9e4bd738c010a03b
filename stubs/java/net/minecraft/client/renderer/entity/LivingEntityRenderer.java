// Stand-in for Minecraft's LivingEntityRenderer: a model and the layers drawn with it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    private final M model;
    private final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(M model) {
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public void render(T entity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        // Only the layers draw, with zeroed limb and head angles; Minecraft also draws the model
        // itself and passes the entity's real angles.
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, bufferSource, light, entity, 0.0F, 0.0F, partialTick, entity.level().getGameTime(), 0.0F, 0.0F);
        }
    }
}
