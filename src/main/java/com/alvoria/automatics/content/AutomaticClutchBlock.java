/*
 * A transmission block that builds on Create's gearshift but ignores redstone and binds itself to
 * the automatic clutch block entity, which sets how much rotation gets through. Sneaking while
 * placing it lines it up with the player's horizontal facing.
 */
package com.alvoria.automatics.content;

import com.simibubi.create.content.kinetics.transmission.GearshiftBlock;
import com.simibubi.create.content.kinetics.transmission.SplitShaftBlockEntity;
import com.alvoria.automatics.CreateAutomatics;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AutomaticClutchBlock extends GearshiftBlock {

    public AutomaticClutchBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // When a sneaking player places it, the axis follows the direction they face; for example,
        // facing north gives the Z axis. With no player, or without sneaking, the gearshift's own
        // placement rule applies.
        if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
            return this.defaultBlockState().setValue(AXIS, context.getHorizontalDirection().getAxis());
        }
        return super.getStateForPlacement(context);
    }

    /**
     * GearshiftBlock reacts to redstone power changes; this clutch ignores them.
     */
    @Override
    public void neighborChanged(BlockState state, Level worldIn, BlockPos pos, Block blockIn,
            BlockPos fromPos, boolean isMoving) {
    }

    @Override
    public BlockEntityType<? extends SplitShaftBlockEntity> getBlockEntityType() {
        // Returns the clutch's own registered type, so the block entity bound to this block is the
        // automatic clutch one rather than the plain gearshift's.
        return CreateAutomatics.AUTOMATIC_CLUTCH_BLOCK_ENTITY.get();
    }
}
