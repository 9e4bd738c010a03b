// Stand-in for Create's SplitShaftBlockEntity: once turned by a source, hands its speed, scaled by the face's modifier, to the next kinetic block along its axis.
package com.simibubi.create.content.kinetics.transmission;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SplitShaftBlockEntity extends KineticBlockEntity {
    public SplitShaftBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public abstract float getRotationSpeedModifier(Direction face);

    @Override
    public void tick() {
        super.tick();
        if (level != null && !level.isClientSide) {
            // Speed is pushed to the next blocks every server tick here; Create propagates speed
            // only when the network changes.
            handOnSpeed();
        }
    }

    void handOnSpeed() {
        for (Direction face : Direction.values()) {
            if (!hasSource() || face.getAxis() != getBlockState().getValue(GearshiftBlock.AXIS) || face == getSourceFacing()) {
                continue;
            }
            if (level.getBlockEntity(worldPosition.relative(face)) instanceof KineticBlockEntity next) {
                float handed = getTheoreticalSpeed() * getRotationSpeedModifier(face);
                if (next.getTheoreticalSpeed() != handed) {
                    float previous = next.getTheoreticalSpeed();
                    next.setSource(worldPosition);
                    next.setSpeed(handed);
                    next.onSpeedChanged(previous);
                }
            }
        }
    }
}
