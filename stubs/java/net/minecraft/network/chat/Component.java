// Stand-in for Minecraft's text Component: literal text, or a key that resolves through the loaded lang files.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
