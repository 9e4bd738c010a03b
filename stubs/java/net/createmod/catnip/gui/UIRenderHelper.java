// Stand-in for Catnip's UIRenderHelper: a texture region stretched over a rectangle.
package net.createmod.catnip.gui;

import com.simibubi.create.foundation.gui.AllGuiTextures;

import net.minecraft.client.gui.GuiGraphics;

public final class UIRenderHelper {
    private UIRenderHelper() {
    }

    /**
     * The z argument is ignored here, while Catnip draws the quad at that depth.
     */
    public static void drawStretched(GuiGraphics graphics, int x, int y, int width, int height, int z, AllGuiTextures texture) {
        graphics.blit(texture.name(), x, y, width, height);
    }
}
