/*
 * A kinetic block that faces a direction, owns a controller block entity and carries an ACTIVE
 * state flag that starts false. Using a trip plan on it swaps the plan into the block entity: any
 * plan already held is taken out first, then the route, loop flag, cycle count, stops and per-stop
 * settings are read from the stack. The displaced plan, or nothing, goes back into the hand. Any
 * other item falls through to the empty-hand use, which returns the held plan only when the main
 * hand is empty. Only the server changes state; the client just reports success.
 */
package com.alvoria.automatics.content;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.foundation.block.IBE;
import com.alvoria.automatics.CreateAutomatics;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ControllerBlock extends DirectionalKineticBlock implements IBE<ControllerBlockEntity> {

    /**
     * The drive tests expect this to be true while a route runs and false once it has ended.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Runs after the superclass constructor has built the state definition, which includes
        // ACTIVE through createBlockStateDefinition, so setValue finds the property.
        registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // ACTIVE is added before the builder goes to the superclass, so the facing property is
        // registered alongside it; without it, setValue(ACTIVE, …) would throw.
        super.createBlockStateDefinition(builder.add(ACTIVE));
    }

    @Override
    public BlockEntityType<? extends ControllerBlockEntity> getBlockEntityType() {
        return CreateAutomatics.CONTROLLER_BLOCK_ENTITY.get();
    }

    /**
     * A trip plan used on the controller is handed over: its route is loaded and the item leaves the hand,
     * which gets back the plan the controller held before, if any.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        // For example, a held tire passes to useWithoutItem, which also passes because the main
        // hand is not empty; the tire stays in the hand and the controller keeps its plan.
        if (!stack.is(CreateAutomatics.TRIP_PLAN.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof ControllerBlockEntity controller) {
            // The old plan is extracted before the new stack is remembered, so the old stack is
            // captured first.
            ItemStack previous = controller.hasTripPlan() ? controller.extractTripPlan() : ItemStack.EMPTY;
            controller.rememberTripPlan(stack);
            // Stop settings are handed over as a lookup by stop index, read from the same stack.
            controller.setRecordedRoute(TripPlanItem.getRecordedRoute(stack), TripPlanItem.isLoop(stack),
                    TripPlanItem.getCycleConnections(stack).size(), TripPlanItem.getRecordedStops(stack),
                    i -> TripPlanItem.getStopSettings(stack, i));
            controller.setHasTripPlan(true);
            // The hand receives ItemStack.EMPTY when the controller held no plan, so the plan
            // simply leaves the hand.
            player.setItemInHand(hand, previous);
        }
        // The client also returns success, so the hand swings, while the swap itself happens only
        // on the server.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * With an empty hand the controller gives its trip plan back.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Passes when the block entity is missing, when no plan is held, or when the main hand
        // holds something.
        if (!(level.getBlockEntity(pos) instanceof ControllerBlockEntity controller) || !controller.hasTripPlan()
                || !player.getMainHandItem().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            // This always targets the main hand, because the check above required that hand to be
            // empty.
            player.setItemInHand(InteractionHand.MAIN_HAND, controller.extractTripPlan());
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
