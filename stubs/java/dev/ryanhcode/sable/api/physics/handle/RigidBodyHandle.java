// Stand-in for Sable's RigidBodyHandle: impulses on a sub-level's body, of unit mass and inertia; no physics engine steps it.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import org.joml.Vector3dc;

public final class RigidBodyHandle {
    private final ServerSubLevel subLevel;

    private RigidBodyHandle(ServerSubLevel subLevel) {
        this.subLevel = subLevel;
    }

    public static RigidBodyHandle of(ServerSubLevel subLevel) {
        return new RigidBodyHandle(subLevel);
    }

    public void applyLinearAndAngularImpulse(Vector3dc linearImpulse, Vector3dc angularImpulse) {
        subLevel.linearVelocity.add(linearImpulse);
        subLevel.angularVelocity.add(angularImpulse);
    }
}
