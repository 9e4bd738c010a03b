// Stand-in for Minecraft's RandomSource: the stand-in draws nothing at random.
package net.minecraft.util;

public class RandomSource {
    public static RandomSource create() {
        return new RandomSource();
    }
}
