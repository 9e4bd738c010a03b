// Stand-in for Create's IconButton: an 18x18 button that runs its callback when clicked.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllIcons;

import net.minecraft.client.gui.GuiGraphics;

public class IconButton extends AbstractSimiWidget {
    public boolean green;
    private final AllIcons icon;
    private Runnable callback = () -> {
    };

    public IconButton(int x, int y, AllIcons icon) {
        super(x, y, 18, 18);
        this.icon = icon;
    }

    public IconButton withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        callback.run();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the named icon here; Create's IconButton also draws a button frame under it,
        // green when green is set.
        graphics.blit(icon.name() + (green ? " green" : ""), getX(), getY(), width, height);
    }
}
