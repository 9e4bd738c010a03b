// Stand-in for Catnip's Outliner: outlines kept by slot, each living a few ticks unless shown again.
package net.createmod.catnip.outliner;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Outliner {
    private static final Outliner INSTANCE = new Outliner();
    private final Map<Object, Outline> outlines = new HashMap<>();

    public static Outliner getInstance() {
        return INSTANCE;
    }

    public Outline.OutlineParams showLine(Object slot, Vec3 start, Vec3 end) {
        return show(slot, new Outline(new Vec3[] {start, end}));
    }

    public Outline.OutlineParams showAABB(Object slot, AABB box) {
        return show(slot, new Outline(box));
    }

    private Outline.OutlineParams show(Object slot, Outline outline) {
        // Puts a new outline with default params in the slot on every call; Catnip keeps the
        // slot's existing outline and its params.
        outlines.put(slot, outline);
        return outline.params;
    }

    public Map<Object, Outline> getOutlines() {
        return outlines;
    }

    public void tickOutlines() {
        outlines.values().removeIf(outline -> --outline.ticksLeft <= 0);
    }
}
