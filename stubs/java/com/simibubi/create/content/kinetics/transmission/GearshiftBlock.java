// Stand-in for Create's GearshiftBlock: a split shaft along AXIS whose POWERED state follows redstone.
package com.simibubi.create.content.kinetics.transmission;

import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public abstract class GearshiftBlock extends Block implements IBE<SplitShaftBlockEntity> {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public GearshiftBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, POWERED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(AXIS, context.getClickedFace().getAxis());
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        boolean powered = level.hasNeighborSignal(pos);
        if (!level.isClientSide && powered != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
            detachKinetics(level, pos, true);
        }
    }

    // Recomputes what the shaft hands on
    public void detachKinetics(Level level, BlockPos pos, boolean reattachNextTick) {
        // reattachNextTick is ignored and speed is handed on at once; Create's gearshift removes
        // the shaft from its network and, when asked, reattaches it on a scheduled tick.
        if (level.getBlockEntity(pos) instanceof SplitShaftBlockEntity shaft) {
            shaft.handOnSpeed();
        }
    }
}
