// Stand-in for Create's SplitShaftRenderer: the stand-in does not draw shafts.
package com.simibubi.create.content.kinetics.transmission;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class SplitShaftRenderer extends SafeBlockEntityRenderer<SplitShaftBlockEntity> {
    /**
     * The context is ignored, whereas Create's renderer passes it to its superclass.
     */
    public SplitShaftRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void renderSafe(SplitShaftBlockEntity blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
    }
}
