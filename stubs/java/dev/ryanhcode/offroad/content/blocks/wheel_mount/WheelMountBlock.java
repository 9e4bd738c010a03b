// Stand-in for Offroad's wheel mount block, registered as offroad:wheel_mount.
package dev.ryanhcode.offroad.content.blocks.wheel_mount;

import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class WheelMountBlock extends Block implements IBE<WheelMountBlockEntity> {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("offroad", "wheel_mount");

    public WheelMountBlock(Properties properties) {
        super(properties);
    }

    @Override
    @SuppressWarnings("unchecked")
    public BlockEntityType<? extends WheelMountBlockEntity> getBlockEntityType() {
        return (BlockEntityType<? extends WheelMountBlockEntity>) BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ID);
    }
}
