// Stand-in for Minecraft's EntitySelector: the stand-in has no spectators.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    public static final Predicate<Entity> NO_SPECTATORS = entity -> true;

    private EntitySelector() {
    }
}
