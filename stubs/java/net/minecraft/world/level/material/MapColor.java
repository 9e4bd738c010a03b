// Stand-in for Minecraft's MapColor.
package net.minecraft.world.level.material;

public enum MapColor {
    STONE, COLOR_GRAY, METAL, COLOR_ORANGE
}
