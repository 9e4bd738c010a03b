// Stand-in for Create's AllGuiTextures: the schedule screen's texture regions, with their sizes.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;

public enum AllGuiTextures {
    SCHEDULE(256, 226), SCHEDULE_STRIP_DARK(3, 1), SCHEDULE_STRIP_LIGHT(3, 1), SCHEDULE_STRIP_END(11, 16), SCHEDULE_STRIP_DOTTED(11, 16),
    SCHEDULE_STRIP_TRAVEL(11, 16), SCHEDULE_STRIP_WAIT(11, 16), SCHEDULE_SCROLL_LEFT(18, 18), SCHEDULE_SCROLL_RIGHT(18, 18),
    SCHEDULE_CARD_LIGHT(1, 1), SCHEDULE_CARD_MEDIUM(1, 1), SCHEDULE_CARD_DARK(1, 1), SCHEDULE_CARD_REMOVE(12, 12),
    SCHEDULE_CARD_DUPLICATE(12, 12), SCHEDULE_CARD_MOVE_UP(12, 12), SCHEDULE_CARD_MOVE_DOWN(12, 12), SCHEDULE_CONDITION_LEFT(6, 16),
    SCHEDULE_CONDITION_MIDDLE(1, 16), SCHEDULE_CONDITION_RIGHT(6, 16), SCHEDULE_EDITOR(256, 96), PLAYER_INVENTORY(176, 108);

    private final int width;
    private final int height;

    AllGuiTextures(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        // Blits by constant name only, whereas Create draws a region of a texture sheet starting
        // at that region's offset.
        graphics.blit(name(), x, y, width, height);
    }
}
