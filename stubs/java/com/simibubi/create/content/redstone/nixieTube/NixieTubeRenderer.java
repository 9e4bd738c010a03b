// Stand-in for Create's NixieTubeRenderer: records the tube text it is asked to draw.
package com.simibubi.create.content.redstone.nixieTube;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;

public final class NixieTubeRenderer {
    private NixieTubeRenderer() {
    }

    /**
     * yOffset and random go unused here, whereas Create renders actual glyphs.
     */
    public static void drawTube(PoseStack poseStack, MultiBufferSource buffer, String text, int yOffset, DyeColor color, RandomSource random) {
        buffer.getBuffer(RenderType.cutoutMipped()).draw("nixie " + text + " " + color, poseStack.last().pose());
    }
}
