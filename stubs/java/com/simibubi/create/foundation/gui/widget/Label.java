// Stand-in for Create's Label: a line of text.
package com.simibubi.create.foundation.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Label extends AbstractSimiWidget {
    public Component text;
    private int color = 0xFFFFFF;
    private boolean hasShadow;

    public Label(int x, int y, Component text) {
        super(x, y, 16, 16);
        this.text = text;
    }

    public Label colored(int color) {
        this.color = color;
        return this;
    }

    public Label withShadow() {
        hasShadow = true;
        return this;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(Minecraft.getInstance().font, text, getX(), getY(), color, hasShadow);
    }
}
