// Stand-in for Catnip's FontHelper: tooltip palettes.
package net.createmod.catnip.lang;

public final class FontHelper {
    private FontHelper() {
    }

    public record Palette(int primary, int highlight) {
        public static final Palette STANDARD_CREATE = new Palette(0xC9974C, 0xF1DD79);
    }
}
