// Stand-in for Create's KineticBlockEntity: a rotation speed and the neighbour it comes from.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity {
    protected float speed;
    protected BlockPos source;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public float getTheoreticalSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    // Create refreshes effects here; the stand-in has none
    public void onSpeedChanged(float previousSpeed) {
    }

    public boolean hasSource() {
        return source != null;
    }

    /**
     * Only stores the position here. Create's setSource also looks up the source block entity and
     * joins its network.
     */
    public void setSource(BlockPos source) {
        this.source = source;
    }

    public Direction getSourceFacing() {
        BlockPos offset = source.offset(-worldPosition.getX(), -worldPosition.getY(), -worldPosition.getZ());
        return Direction.getNearest(offset.getX(), offset.getY(), offset.getZ());
    }
}
