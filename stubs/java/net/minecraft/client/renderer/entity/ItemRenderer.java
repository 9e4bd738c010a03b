// Stand-in for Minecraft's ItemRenderer: records which stack it draws, how, and where.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
            MultiBufferSource bufferSource, Level level, int light, int overlay, int seed) {
        // Light, overlay and seed are ignored here; Minecraft shades and varies the model with
        // them.
        bufferSource.getBuffer(RenderType.cutoutMipped()).draw("item " + stack + " " + context, poseStack.last().pose());
    }
}
