// Stand-in for the Sable physics mod's entry point: its sub-level helper.
package dev.ryanhcode.sable;

public final class Sable {
    public static final SubLevelHelper HELPER = new SubLevelHelper();

    private Sable() {
    }
}
