// Stand-in for Minecraft's MutableComponent: the text of a Component; its style is not kept.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * The format is ignored and this component is returned unchanged, unlike Minecraft, which
     * applies the style.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        String pattern = Language.getOrDefault(key);
        return args.length == 0 ? pattern : String.format(pattern, Arrays.stream(args)
                .map(arg -> arg instanceof Component component ? component.getString() : arg).toArray());
    }

    @Override
    public String toString() {
        return getString();
    }
}
