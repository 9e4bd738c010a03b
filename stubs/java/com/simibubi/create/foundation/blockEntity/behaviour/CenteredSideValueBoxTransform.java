// Stand-in for Create's CenteredSideValueBoxTransform: a value box on the sides its predicate allows.
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.function.BiPredicate;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class CenteredSideValueBoxTransform extends ValueBoxTransform {
    /**
     * Never read in this stub; Create checks it to choose the sides that show the box.
     */
    private final BiPredicate<BlockState, Direction> allowedDirections;

    public CenteredSideValueBoxTransform(BiPredicate<BlockState, Direction> allowedDirections) {
        this.allowedDirections = allowedDirections;
    }

    protected Vec3 getSouthLocation() {
        return VecHelper.voxelSpace(8.0D, 8.0D, 15.5D);
    }
}
