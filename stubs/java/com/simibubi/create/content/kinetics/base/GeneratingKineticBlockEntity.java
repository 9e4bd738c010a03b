// Stand-in for Create's GeneratingKineticBlockEntity: its speed is the speed it generates.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public float getGeneratedSpeed() {
        return 0.0F;
    }

    public void updateGeneratedRotation() {
        float previous = speed;
        // Only speed is set here; Create's version also detaches and reattaches the kinetic
        // network.
        speed = getGeneratedSpeed();
        if (previous != speed) {
            onSpeedChanged(previous);
        }
    }
}
