// Stand-in for Minecraft's HolderLookup: the registry access handed to saving and loading; the stand-in reads the built-in registries directly.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        Provider BUILT_IN = new Provider() {
        };
    }
}
