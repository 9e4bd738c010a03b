// Stand-in for Offroad's wheel mount: a kinetic block holding a tire, steered by redstone or by the fields a controller writes.
package dev.ryanhcode.offroad.content.blocks.wheel_mount;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class WheelMountBlockEntity extends KineticBlockEntity {
    public double chasingYaw;
    public double lastChasingYaw;
    public int lastServerSteeringSignal;
    public int lastServerSteeringSignalLeft;
    public int lastServerSteeringSignalRight;
    private ItemStack heldItem = ItemStack.EMPTY;

    public WheelMountBlockEntity(BlockPos pos, BlockState state) {
        super(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(WheelMountBlock.ID), pos, state);
    }

    public ItemStack getHeldItem() {
        return heldItem;
    }

    public void setHeldItem(ItemStack heldItem) {
        this.heldItem = heldItem;
    }

    public int getSteeringSignal() {
        return level == null ? 0 : level.getBestNeighborSignal(worldPosition);
    }
}
