// Stand-in for Simulated's assembly helper: moves one block, with its block entity's data, into a new sub-level posed at the anchor.
package dev.simulated_team.simulated.util;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class SimAssemblyHelper {
    private static final int PLOT_SPACING = 4 * SubLevel.PLOT_RADIUS;
    private static final int PLOT_ORIGIN = 1_000_000;

    private SimAssemblyHelper() {
    }

    public static AssemblyResult assembleFromSingleBlock(ServerLevel level, BlockPos pos, BlockPos anchor, boolean keepBlockEntity, boolean removeOriginal) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return null;
        }
        BlockPos plotCenter = new BlockPos(PLOT_ORIGIN + Sable.HELPER.getAll().size() * PLOT_SPACING, pos.getY(), PLOT_ORIGIN);
        ServerSubLevel subLevel = new ServerSubLevel(level, plotCenter, Vec3.atCenterOf(anchor));
        BlockEntity original = level.getBlockEntity(pos);
        CompoundTag data = keepBlockEntity && original != null ? original.saveWithoutMetadata(level.registryAccess()) : null;
        level.setBlock(plotCenter, state, Block.UPDATE_ALL);
        if (data != null) {
            level.getBlockEntity(plotCenter).loadWithComponents(data, level.registryAccess());
        }
        if (removeOriginal) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        Sable.HELPER.add(subLevel);
        return new AssemblyResult(subLevel);
    }

    public record AssemblyResult(SubLevel subLevel) {
    }
}
