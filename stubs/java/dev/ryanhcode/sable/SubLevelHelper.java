// Stand-in for Sable's helper: finds the sub-level a position lies in and maps it out to the world.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SubLevelHelper {
    private final List<SubLevel> subLevels = new ArrayList<>();

    public void add(SubLevel subLevel) {
        subLevels.add(subLevel);
    }

    public List<SubLevel> getAll() {
        return subLevels;
    }

    public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
        return subLevels.stream().filter(subLevel -> subLevel.contains(pos)).findFirst().map(subLevel -> subLevel.toWorld(pos)).orElse(pos);
    }
}
