// Stand-in for Minecraft's RenderType.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    private static final RenderType CUTOUT_MIPPED = new RenderType("cutout_mipped");

    public static RenderType cutoutMipped() {
        return CUTOUT_MIPPED;
    }
}
