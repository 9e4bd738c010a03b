// Stand-in for Create's SelectionScrollInput: scrolls through a list of options.
package com.simibubi.create.foundation.gui.widget;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Unlike Create's class, this stub builds no tooltip listing the options.
 */
public class SelectionScrollInput extends ScrollInput {
    public SelectionScrollInput(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public ScrollInput forOptions(List<? extends Component> options) {
        withRange(0, options.size());
        return format(options::get);
    }
}
