/*
 * Replaces a wheel mount's steering signal with a nonzero virtual signal from a nearby controller
 * block entity, on the server only. A found controller's position is cached in static maps shared
 * by every wheel mount, so later calls query it directly instead of scanning. When no controller
 * gives a signal, the wheel's own getSteeringSignal result stands.
 */
package com.alvoria.automatics.mixin;

import com.alvoria.automatics.content.ControllerBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity", remap = false)
public abstract class WheelMountSteeringMixin {

    /**
     * Half-width of the scanned cube, so each scan covers 33 by 33 by 33 = 35,937 positions.
     */
    private static final int CONTROLLER_SCAN_RADIUS = 16;
    private static final int MISSED_CONTROLLER_RESCAN_DELAY = 20;
    /**
     * Keys join the dimension id and the packed wheel position, so wheels at the same coordinates
     * in different dimensions stay apart.
     */
    private static final Map<String, BlockPos> CONTROLLER_CACHE = new HashMap<>();
    private static final Map<String, Long> NEXT_SCAN_TICKS = new HashMap<>();

    @Inject(
        method = "getSteeringSignal",
        at = @At("HEAD"),
        cancellable = true
    )
    private void createautomatics$getControllerSteeringSignal(CallbackInfoReturnable<Integer> cir) {
        // The cast through Object lets the mixin treat itself as the target block entity.
        final BlockEntity wheelBlockEntity = (BlockEntity)(Object)this;
        final Level level = wheelBlockEntity.getLevel();
        if (level == null || level.isClientSide) {
            return;
        }

        final BlockPos wheelPos = wheelBlockEntity.getBlockPos();
        final String dimension = level.dimension().location().toString();
        final String cacheKey = dimension + ":" + wheelPos.asLong();
        final BlockPos cachedPos = CONTROLLER_CACHE.get(cacheKey);
        final long gameTime = level.getGameTime();

        if (cachedPos != null) {
            // A cached controller that returns zero keeps its entry, and the original signal is
            // used without a rescan.
            if (level.getBlockEntity(cachedPos) instanceof ControllerBlockEntity controller) {
                final int signal = controller.getVirtualSteeringSignalForWheel(wheelPos);
                if (signal != 0) {
                    cir.setReturnValue(signal);
                }
                return;
            }

            // The cached position no longer holds a controller, so control falls through to the
            // throttle and the scan.
            CONTROLLER_CACHE.remove(cacheKey);
        }

        // Throttle the area scan so a wheel without a nearby controller is not rescanned every tick
        final long nextScanTick = NEXT_SCAN_TICKS.getOrDefault(cacheKey, Long.MIN_VALUE);
        // Example: a miss at tick 100 stores 120, so calls at ticks 101 to 119 return and tick 120
        // scans. A stored tick more than 20 ahead, as after game time moves backwards, does not
        // block a scan.
        if (gameTime < nextScanTick && nextScanTick - gameTime <= MISSED_CONTROLLER_RESCAN_DELAY) {
            return;
        }

        final BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        for (int x = -CONTROLLER_SCAN_RADIUS; x <= CONTROLLER_SCAN_RADIUS; x++) {
            for (int y = -CONTROLLER_SCAN_RADIUS; y <= CONTROLLER_SCAN_RADIUS; y++) {
                for (int z = -CONTROLLER_SCAN_RADIUS; z <= CONTROLLER_SCAN_RADIUS; z++) {
                    mutablePos.set(
                        wheelPos.getX() + x,
                        wheelPos.getY() + y,
                        wheelPos.getZ() + z
                    );

                    // Controllers with a zero signal for this wheel are skipped, so the first one
                    // in x, y, z order with a nonzero signal is used.
                    if (!(level.getBlockEntity(mutablePos) instanceof ControllerBlockEntity controller)) {
                        continue;
                    }

                    final int signal = controller.getVirtualSteeringSignalForWheel(wheelPos);
                    if (signal == 0) {
                        continue;
                    }

                    final BlockPos controllerPos = mutablePos.immutable();
                    CONTROLLER_CACHE.put(cacheKey, controllerPos);
                    NEXT_SCAN_TICKS.put(cacheKey, gameTime + MISSED_CONTROLLER_RESCAN_DELAY);
                    cir.setReturnValue(signal);
                    return;
                }
            }
        }

        NEXT_SCAN_TICKS.put(cacheKey, gameTime + MISSED_CONTROLLER_RESCAN_DELAY);
    }
}
