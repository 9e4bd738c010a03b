/*
 * Adds a render layer to sheep and cat renderers that draws a traffic cone item on the mob's head
 * when the cone is in its head equipment slot. The layer finds the head model part either as the
 * first head part of an ageable list model or as the "head" child of a hierarchical model's root.
 * It then moves into that part's space, applies baby and per-species offsets, and renders the
 * stack in the HEAD display context. register must be called from the AddLayers event.
 */
package com.alvoria.automatics.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.foundation.mixin.accessor.AgeableListModelAccessor;
import com.alvoria.automatics.CreateAutomatics;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.AgeableListModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

public class TrafficConeHeadLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    public TrafficConeHeadLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int light, T entity,
            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
            float netHeadYaw, float headPitch) {
        ItemStack stack = entity.getItemBySlot(EquipmentSlot.HEAD);
        // Any other head item, or an empty slot, draws nothing from this layer.
        if (!stack.is(CreateAutomatics.TRAFFIC_CONE_ITEM.get())) {
            return;
        }
        ModelPart head = findHead(getParentModel());
        // Models with no head part that can be found are skipped.
        if (head == null) {
            return;
        }

        poseStack.pushPose();
        // Baby offsets are applied before entering the head's space, so they shift and shrink the
        // whole head frame.
        if (entity.isBaby()) {
            poseStack.translate(0.0f, 0.72f, 0.12f);
            poseStack.scale(0.62f, 0.62f, 0.62f);
        }
        // Moves into the head part's pivot and rotation, so the cone follows head yaw and pitch.
        head.translateAndRotate(poseStack);
        // Fixed offsets and scales for each species, applied in head space to fit each model's
        // head shape.
        if (entity instanceof Sheep) {
            poseStack.translate(0.0f, -0.48f, -0.06f);
            poseStack.scale(0.72f, 0.72f, 0.72f);
        } else if (entity instanceof Cat) {
            poseStack.translate(0.0f, -0.43f, -0.015f);
            poseStack.scale(0.55f, 0.55f, 0.55f);
        }
        // Lifts 0.5625 block and then flips 180° about X, because the model's Y axis points down.
        poseStack.translate(0.0f, 0.5625f, 0.0f);
        poseStack.mulPose(Axis.XP.rotationDegrees(180.0f));
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getItemRenderer().renderStatic(entity, stack, ItemDisplayContext.HEAD,
                false, poseStack, buffer, entity.level(), light,
                OverlayTexture.NO_OVERLAY, entity.getId());
        poseStack.popPose();
    }

    /**
     * Returns null for model types not handled here.
     */
    private static ModelPart findHead(EntityModel<?> entityModel) {
        if (entityModel instanceof AgeableListModel<?> ageableModel) {
            // Returns the first head part; if the list is empty, the loop falls through to the
            // hierarchical check.
            for (ModelPart part : ((AgeableListModelAccessor) ageableModel).create$callHeadParts()) {
                return part;
            }
        }
        if (entityModel instanceof HierarchicalModel<?> hierarchicalModel) {
            return hierarchicalModel.root().getChild("head");
        }
        return null;
    }

    public static void register(EntityRenderersEvent.AddLayers event) {
        // Only sheep and cat renderers get the layer.
        registerOn(event.getRenderer(EntityType.SHEEP));
        registerOn(event.getRenderer(EntityType.CAT));
    }

    private static void registerOn(EntityRenderer<?> renderer) {
        // Renderers that are not LivingEntityRenderer instances are ignored, because only those
        // accept layers.
        if (renderer instanceof LivingEntityRenderer<?, ?> livingRenderer) {
            addLayer(livingRenderer);
        }
    }

    /**
     * The unchecked casts bind the wildcard renderer to fresh type variables so that a correctly
     * typed layer can be added.
     */
    @SuppressWarnings("unchecked")
    private static <T extends LivingEntity, M extends EntityModel<T>> void addLayer(
            LivingEntityRenderer<?, ?> renderer) {
        ((LivingEntityRenderer<T, M>) renderer).addLayer(
                new TrafficConeHeadLayer<>((RenderLayerParent<T, M>) renderer));
    }
}
