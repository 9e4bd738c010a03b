/*
 * Turns a struck traffic cone block into a loose physics body after the next server tick. Impacts
 * go into a concurrent queue, which is fully drained after each server tick. For each impact, the
 * matching level is checked for a cone still at the position. If one is there, it is assembled
 * from that single block and pushed with an impulse based on the recorded velocity.
 */
package com.alvoria.automatics.content;

import com.alvoria.automatics.CreateAutomatics;

import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.util.SimAssemblyHelper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3d;

public final class TrafficConePhysics {

    private static final Queue<Impact> IMPACTS = new ConcurrentLinkedQueue<>();

    private TrafficConePhysics() {
    }

    public static void queueImpact(Level level, BlockPos pos, Vector3d velocity) {
        // The position and velocity are copied, so later changes to the caller's mutable objects
        // do not alter the queued impact.
        IMPACTS.offer(new Impact(level, pos.immutable(), new Vector3d(velocity)));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        Impact impact;
        while ((impact = IMPACTS.poll()) != null) {
            for (ServerLevel level : event.getServer().getAllLevels()) {
                // Levels are compared by identity, and an impact whose cone block is gone is
                // dropped. The break means each impact is assembled at most once.
                if (level != impact.level || !level.getBlockState(impact.pos).is(CreateAutomatics.TRAFFIC_CONE.get())) continue;
                try {
                    var result = SimAssemblyHelper.assembleFromSingleBlock(level, impact.pos, impact.pos, true, true);
                    if (result != null && result.subLevel() instanceof ServerSubLevel subLevel) {
                        // The impulse is 80% of the velocity with at least 0.7 upward. For
                        // example, velocity (1, 0, -2) gives (0.8, 0.7, -1.6), and the angular
                        // impulse is (-1.6, 0.35, -0.8) scaled by 0.18.
                        Vector3d impulse = new Vector3d(impact.velocity).mul(0.8);
                        impulse.y = Math.max(impulse.y, 0.7);
                        RigidBodyHandle.of(subLevel).applyLinearAndAngularImpulse(
                                impulse,
                                new Vector3d(impulse.z, 0.35, -impulse.x).mul(0.18));
                    }
                } catch (Exception ex) {
                    // A failed assembly is logged and draining continues, so one failing cone does
                    // not hold up the rest.
                    CreateAutomatics.LOGGER.warn("Could not turn traffic cone at {} into a simulated contraption", impact.pos, ex);
                }
                break;
            }
        }
    }

    /**
     * Keeps the level reference so that the impact matches only the exact level instance it was
     * queued with.
     */
    private record Impact(Level level, BlockPos pos, Vector3d velocity) {
    }
}
