// Stand-in for Minecraft's GuiGraphics: records the text, items and textures drawn, with their positions.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        drawn.add("text " + text.getString() + " at " + x + " " + y + String.format(" color %08x", color));
        return x + font.width(text);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add("item " + stack + " at " + x + " " + y);
    }

    /**
     * Records nothing, so stack counts and durability bars never appear in drawn.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void blit(String texture, int x, int y, int width, int height) {
        drawn.add("texture " + texture + " at " + x + " " + y);
    }

    /**
     * Fills, gradients and scissors do nothing here, so clipping never hides later draws.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }
}
