// Stand-in for Create's SafeBlockEntityRenderer: renders only block entities still in place.
package com.simibubi.create.foundation.blockEntity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class SafeBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    @Override
    public final void render(T blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        // Create's check differs: it skips block entities that have no level or whose block is
        // air.
        if (!blockEntity.isRemoved() && blockEntity.getType().isValid(blockEntity.getBlockState())) {
            renderSafe(blockEntity, partialTicks, poseStack, bufferSource, light, overlay);
        }
    }

    protected abstract void renderSafe(T blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay);
}
