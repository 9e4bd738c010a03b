// Stand-in for Minecraft's ChatFormatting: the colours the mod gives its messages.
package net.minecraft;

/**
 * Only three colours here, where Minecraft's enum has many more.
 */
public enum ChatFormatting {
    GREEN, YELLOW, RED
}
