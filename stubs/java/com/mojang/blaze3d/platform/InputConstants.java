// Stand-in for Blaze3D's InputConstants: the key codes and actions the mod reads.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int PRESS = 1;
    public static final int KEY_R = 82;

    private InputConstants() {
    }
}
