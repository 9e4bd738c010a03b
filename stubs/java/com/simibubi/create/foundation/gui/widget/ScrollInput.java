// Stand-in for Create's ScrollInput: a value scrolled within its range (shift scrolls by the shift step), written to its label.
package com.simibubi.create.foundation.gui.widget;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ScrollInput extends AbstractSimiWidget {
    protected int state;
    protected int min;
    protected int max = 1;
    private int shiftStep = 5;
    private Function<Integer, Component> formatter = value -> Component.literal(String.valueOf(value));
    private Consumer<Integer> onScroll = value -> {
    };
    private Label displayLabel;

    public ScrollInput(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public ScrollInput withRange(int min, int maxExclusive) {
        this.min = min;
        this.max = maxExclusive;
        return this;
    }

    public ScrollInput withShiftStep(int step) {
        shiftStep = step;
        return this;
    }

    public ScrollInput format(Function<Integer, Component> formatter) {
        this.formatter = formatter;
        writeToLabel();
        return this;
    }

    public ScrollInput calling(Consumer<Integer> onScroll) {
        this.onScroll = onScroll;
        return this;
    }

    public ScrollInput writingTo(Label label) {
        displayLabel = label;
        writeToLabel();
        return this;
    }

    public ScrollInput setState(int state) {
        this.state = Math.max(min, Math.min(max - 1, state));
        writeToLabel();
        return this;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!active || !visible || !isMouseOver(mouseX, mouseY) || scrollY == 0) {
            return false;
        }
        int previous = state;
        setState(state + (int) Math.signum(scrollY) * (Screen.hasShiftDown() ? shiftStep : 1));
        if (state != previous) {
            onScroll.accept(state);
        }
        return true;
    }

    protected void writeToLabel() {
        if (displayLabel != null) {
            displayLabel.text = formatter.apply(state);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
