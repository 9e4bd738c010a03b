// Stand-in for Minecraft's DispenserBlock: item behaviours by item; a redstone signal dispenses the first filled slot.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class DispenserBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    private static final Map<Item, DispenseItemBehavior> BEHAVIORS = new HashMap<>();

    public DispenserBlock(Properties properties) {
        super(properties);
    }

    public static void registerBehavior(ItemLike item, DispenseItemBehavior behavior) {
        BEHAVIORS.put(item.asItem(), behavior);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DispenserBlockEntity(pos, state);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        // Fires at once on every neighbour change while powered, unlike Minecraft, which dispenses
        // only when power first arrives, through a tick scheduled 4 ticks later.
        if (level instanceof ServerLevel serverLevel && level.hasNeighborSignal(pos)) {
            dispenseFrom(serverLevel, state, pos);
        }
    }

    public void dispenseFrom(ServerLevel level, BlockState state, BlockPos pos) {
        DispenserBlockEntity dispenser = (DispenserBlockEntity) level.getBlockEntity(pos);
        // Takes the first filled slot, whereas Minecraft picks a random filled slot.
        for (int slot = 0; slot < DispenserBlockEntity.SLOTS; slot++) {
            ItemStack stack = dispenser.getItem(slot);
            if (!stack.isEmpty()) {
                DispenseItemBehavior behavior = BEHAVIORS.getOrDefault(stack.getItem(), new DefaultDispenseItemBehavior());
                dispenser.setItem(slot, behavior.dispense(new BlockSource(level, pos, state, dispenser), stack));
                return;
            }
        }
    }
}
