/*
 * A split shaft whose output sides turn at a requested speed, capped by the input speed, instead
 * of just passing or blocking rotation. setRequestedSpeed stores a rounded target and syncs it to
 * clients. On the server it also calls the block's detachKinetics, so getRotationSpeedModifier is
 * consulted again for the new target. Each server tick copies whether any speed gets through into
 * the block's POWERED property. The target is saved and loaded with the rest of the block data.
 */
package com.alvoria.automatics.content;

import com.simibubi.create.content.kinetics.transmission.SplitShaftBlockEntity;
import com.alvoria.automatics.CreateAutomatics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AutomaticClutchBlockEntity extends SplitShaftBlockEntity {

    /**
     * A speed whose magnitude is below this counts as zero, both for the modifier checks and for
     * the POWERED flag.
     */
    private static final float SPEED_EPSILON = 0.05F;
    /**
     * Target output RPM, with the sign giving direction. setRequestedSpeed keeps it a whole
     * number, but read loads whatever float was stored.
     */
    private float requestedSpeed;

    public AutomaticClutchBlockEntity(BlockPos pos, BlockState state) {
        super(CreateAutomatics.AUTOMATIC_CLUTCH_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public float getRotationSpeedModifier(Direction face) {
        // With no source, every side passes rotation unchanged; with a source, the source's own
        // side also passes it unchanged.
        if (!hasSource() || face == getSourceFacing()) {
            return 1.0F;
        }

        float inputSpeed = getTheoreticalSpeed();
        if (Math.abs(inputSpeed) < SPEED_EPSILON || Math.abs(requestedSpeed) < SPEED_EPSILON) {
            return 0.0F;
        }

        // The output magnitude is the smaller of input and request, with the request's sign, and
        // its ratio to the input is the modifier. For input 64 and request -32 this gives -32/64 =
        // -0.5. For input -16 and request 32 it gives 16/-16 = -1, so the output direction follows
        // the request's sign.
        float transmittedSpeed = Math.copySign(
            Math.min(Math.abs(inputSpeed), Math.abs(requestedSpeed)),
            requestedSpeed);
        return Mth.clamp(transmittedSpeed / inputSpeed, -1.0F, 1.0F);
    }

    public void setRequestedSpeed(float requestedSpeed) {
        // The argument is rounded first, so 12.4 becomes 12. A value within epsilon of the stored
        // one returns early, with no marking, syncing or detaching.
        requestedSpeed = Math.round(requestedSpeed);
        if (Math.abs(this.requestedSpeed - requestedSpeed) < SPEED_EPSILON) {
            return;
        }

        this.requestedSpeed = requestedSpeed;
        setChanged();
        sendData();
        // This runs only on the server, and only while the block is still a clutch.
        if (level != null && !level.isClientSide && getBlockState().getBlock() instanceof AutomaticClutchBlock clutchBlock) {
            clutchBlock.detachKinetics(level, worldPosition, true);
        }
    }

    public float getRequestedSpeed() {
        return requestedSpeed;
    }

    /**
     * Uses the same min-and-sign rule as the modifier, but in RPM. For example, input 100 and
     * request 40 give 40, and input 20 and request -40 give -20.
     */
    public float getTransmittedSpeed() {
        return Math.copySign(
            Math.min(Math.abs(getTheoreticalSpeed()), Math.abs(requestedSpeed)),
            requestedSpeed);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) {
            return;
        }

        // Flag 2 sends the change to clients without notifying neighbours, and the state is
        // rewritten only when POWERED actually differs.
        boolean active = Math.abs(getTransmittedSpeed()) >= SPEED_EPSILON;
        BlockState state = getBlockState();
        if (state.getValue(AutomaticClutchBlock.POWERED) != active) {
            level.setBlock(worldPosition, state.setValue(AutomaticClutchBlock.POWERED, active), 2);
        }
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        // Written for both saves and client packets, since clientPacket is not checked.
        compound.putFloat("RequestedSpeed", requestedSpeed);
        super.write(compound, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        // A missing tag reads as 0, which leaves the output stopped.
        requestedSpeed = compound.getFloat("RequestedSpeed");
        super.read(compound, registries, clientPacket);
    }
}
