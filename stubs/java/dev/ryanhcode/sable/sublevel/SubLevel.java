// Stand-in for Sable's SubLevel: a plot of blocks far from the world, placed in the world by its pose.
package dev.ryanhcode.sable.sublevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class SubLevel {
    public static final int PLOT_RADIUS = 32;
    private final BlockPos plotCenter;
    public final Vector3d position;
    public final Quaterniond orientation = new Quaterniond();

    public SubLevel(BlockPos plotCenter, Vec3 position) {
        this.plotCenter = plotCenter;
        this.position = new Vector3d(position.x, position.y, position.z);
    }

    public BlockPos getPlotCenter() {
        return plotCenter;
    }

    public boolean contains(Vec3 pos) {
        return Math.abs(pos.x - plotCenter.getX()) <= PLOT_RADIUS && Math.abs(pos.y - plotCenter.getY()) <= PLOT_RADIUS
                && Math.abs(pos.z - plotCenter.getZ()) <= PLOT_RADIUS;
    }

    // The plot's centre block's centre sits at the pose's position, turned by its orientation
    public Vec3 toWorld(Vec3 plotPos) {
        Vec3 local = plotPos.subtract(Vec3.atCenterOf(plotCenter));
        Vector3d world = orientation.transform(new Vector3d(local.x, local.y, local.z)).add(position);
        return new Vec3(world.x, world.y, world.z);
    }

    // The inverse pose: where a world position lies in the plot
    public Vec3 toPlot(Vec3 worldPos) {
        Vector3d local = orientation.transformInverse(new Vector3d(worldPos.x, worldPos.y, worldPos.z).sub(position));
        return Vec3.atCenterOf(plotCenter).add(local.x, local.y, local.z);
    }
}
