// Stand-in for Sable's ServerSubLevel: a sub-level of a server level, with the velocities its rigid body has.
package dev.ryanhcode.sable.sublevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public class ServerSubLevel extends SubLevel {
    public final Vector3d linearVelocity = new Vector3d();
    public final Vector3d angularVelocity = new Vector3d();

    public ServerSubLevel(ServerLevel level, BlockPos plotCenter, Vec3 position) {
        super(plotCenter, position);
    }
}
