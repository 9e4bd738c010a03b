/*
 * A cone block with a box smaller than a full cube. When an entity touches it on the server, its
 * current velocity is queued with TrafficConePhysics as an impact at the cone's position.
 */
package com.alvoria.automatics.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3d;

public class TrafficConeBlock extends Block {

    /**
     * In sixteenths of a block, the box is 12 wide and 12 deep, centred, and 14 high.
     */
    private static final VoxelShape SHAPE = Block.box(2.0D, 0.0D, 2.0D, 14.0D, 14.0D, 14.0D);

    public TrafficConeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /**
     * An entity running into the cone knocks it over: the next server tick turns it into a physics body.
     */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Only the server queues impacts, so a client-side touch never starts a second body.
        if (!level.isClientSide) {
            Vec3 motion = entity.getDeltaMovement();
            // The velocity is copied into a JOML vector as its three components.
            TrafficConePhysics.queueImpact(level, pos, new Vector3d(motion.x, motion.y, motion.z));
        }
    }
}
