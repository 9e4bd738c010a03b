/*
 * Drives a vehicle made of nearby wheel mounts along a recorded route, with all driving done in
 * server ticks. The route's waypoints are smoothed into a dense Catmull-Rom point list. Each tick
 * the controller finds where the vehicle's center lies on that list, advances a progress index,
 * pauses at stops, picks a target speed and a rate-limited steering signal, and writes them into
 * each wheel block entity; when automatic clutches are found, the speed goes to them instead.
 * Wheel and clutch positions come from a cube scan refreshed every 20 ticks, and the center and
 * steering signal are cached per game tick so repeated calls within one tick agree. Positions pass
 * through an optional sub-level helper found by reflection, and route, stops, steering sides and
 * trip state round-trip through NBT.
 */
package com.alvoria.automatics.content;

import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.CenteredSideValueBoxTransform;
import com.alvoria.automatics.Config;
import com.alvoria.automatics.CreateAutomatics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Generating kinetic block entity that moves the vehicle by setting each found wheel's speed and
 * steering fields directly rather than by feeding rotation into a kinetic network.
 */
public class ControllerBlockEntity extends GeneratingKineticBlockEntity
{
    /**
     * Half-size of the cube scanned for wheels and clutches: offsets -16..16 on each axis give 33
     * × 33 × 33 = 35,937 positions per rescan.
     */
    private static final int WHEEL_SCAN_RADIUS = 16;
    /**
     * Target spacing in blocks between dense curve samples; a 7-block waypoint segment gives
     * ceil(7 / 0.35) = 20 steps.
     */
    private static final double CURVE_SAMPLE_DISTANCE = 0.35D;
    /**
     * Horizontal radius within which a dense point counts as reached, letting progress move past
     * it.
     */
    private static final double WAYPOINT_REACHED_DISTANCE = 5.0D;
    /**
     * Larger reach radius used for the last dense point only.
     */
    private static final double FINAL_STOP_DISTANCE = 6.0D;
    /**
     * Thresholds for updateOffPathState, in horizontal blocks from the curve.
     */
    private static final double OFF_PATH_DISTANCE = 1.75D;
    private static final double BACK_ON_PATH_DISTANCE = 1.0D;
    /**
     * Bounds for normal-mode lookahead; getNavigationLookahead extends the upper bound by the
     * wheelbase.
     */
    private static final double NAVIGATION_MIN_LOOKAHEAD = 10.0D;
    private static final double NAVIGATION_MAX_LOOKAHEAD = 32.0D;
    /**
     * Base weight of the pull toward the nearest curve point, before a distance-dependent part is
     * added.
     */
    private static final double NAVIGATION_CENTER_PULL = 0.25D;
    /**
     * Horizontal radius around a stop's recorded point that triggers a pause.
     */
    private static final double STOP_REACHED_DISTANCE = 2.0D;
    /**
     * Braking starts this far before a stop at 35 RPM and scales linearly with configured speed,
     * clamped to 8..160 blocks.
     */
    private static final double STOP_BRAKE_DISTANCE_AT_35_RPM = 20.0D;
    /**
     * Curve distance to a stop under which speed drops to a crawl of 1; under STOP_LOCK_DISTANCE
     * it becomes 0.
     */
    private static final double STOP_CRAWL_DISTANCE = 3.5D;
    private static final double STOP_LOCK_DISTANCE = 1.5D;
    /**
     * The turn preview looks 64 dense points ahead and compares tangents every 2 points, so one
     * preview takes up to 32 samples.
     */
    private static final int TURN_PREVIEW_POINTS = 64;
    private static final int TURN_SAMPLE_SPACING = 2;

    /**
     * Configured RPM, kept within 1..Config.controllerMaxRpm() by setConfiguredSpeed and read.
     */
    private int speed = 32;
    /**
     * Rounded absolute route speed shown to clients, clamped 0..999 and synced only when it
     * changes.
     */
    private int displaySpeed;
    /**
     * One-item copy of the trip plan item, returned by extractTripPlan.
     */
    private ItemStack storedTripPlan = ItemStack.EMPTY;
    /**
     * Whether a plan is loaded; setting it false also clears routeActive.
     */
    private boolean hasTripPlan;
    /**
     * Set by startTrip and cleared by stopTrip, clearTripPlan or a finished non-loop route;
     * mirrored into the block's ACTIVE property each tick.
     */
    private boolean routeActive;
    /**
     * Hysteresis flag for being away from the curve.
     */
    private boolean offPath;
    /**
     * Loop routes wrap progress from the end back to index 0 and re-arm their stops.
     */
    private boolean loopRoute;
    /**
     * A loop recorded with at least two cycle connections: at the end the curve is reversed and
     * driven back instead of wrapping.
     */
    private boolean turnaroundRoute;
    /**
     * Index into curvePoints of the start of the segment nearest the vehicle, pushed past reached
     * points; reaching curvePoints.size() marks a finished non-loop route.
     */
    private int curveIndex;
    /**
     * Steering signal currently applied, kept within ±15 and moved by at most 2 or 3 per
     * computation.
     */
    private int currentSteeringSignal;
    /**
     * Result of the last steering computation, returned unchanged for the rest of that game tick.
     */
    private int cachedSteeringSignal;
    /**
     * Multiplies the computed steering sign; 1 as initialised here.
     */
    private int steeringPolarity = 1;
    /**
     * Ticks left in the current stop pause; while positive the wheels are held at zero.
     */
    private int pauseTicks;
    /**
     * Ticks after startTrip during which the finished-route check is skipped.
     */
    private int startGraceTicks;
    /**
     * Index into stops of the stop last paused at, or -1.
     */
    private int activeStopIndex = -1;
    /**
     * Game tick of the last steering computation; resetting it to Long.MIN_VALUE forces a fresh
     * computation on the next call.
     */
    private long lastSteeringUpdateTick = Long.MIN_VALUE;
    /**
     * Game ticks of the cached center and the last wheel scan; Long.MIN_VALUE means never
     * computed.
     */
    private long cachedCenterTick = Long.MIN_VALUE;
    private long cachedWheelScanTick = Long.MIN_VALUE;
    /**
     * Vehicle center for the current tick, center seen on the previous updateMovingForward, and
     * the last observed horizontal travel direction (unit length, starting along +Z).
     */
    private Vec3 cachedGlobalCenter;
    private Vec3 lastGlobalCenter;
    private Vec3 movingForward = new Vec3(0.0D, 0.0D, 1.0D);

    /**
     * Dense smoothed route built from the recorded waypoints; reversed in place on turnaround and
     * saved in full.
     */
    private final List<Vec3> curvePoints = new ArrayList<>();
    /**
     * Stops, re-sorted by curveIndex after a reversal; each remembers whether it was visited on
     * the current lap or leg.
     */
    private final List<ControllerStop> stops = new ArrayList<>();
    /**
     * Results of the last cube scan; both lists are cleared and refilled together.
     */
    private final List<BlockPos> cachedWheelPositions = new ArrayList<>();
    private final List<BlockPos> cachedClutchPositions = new ArrayList<>();
    /**
     * Wheel positions marked to take positive signals (left list) or negative signals (right
     * list); toggled by addSteeringSide.
     */
    private final List<SteeringSide> leftSteeringSides = new ArrayList<>();
    private final List<SteeringSide> rightSteeringSides = new ArrayList<>();
    /**
     * Last steering signal written to each wheel, so reflection writes happen only when a wheel's
     * signal changes; cleared whenever a trip starts, stops or the route changes.
     */
    private final Map<BlockPos, Integer> lastAppliedSteeringSignals = new HashMap<>();
    /**
     * Scroll value behaviour for speed, created in addBehaviours; null before that, which
     * getConfiguredSpeed, setConfiguredSpeed and read all handle.
     */
    public ControllerSpeedScrollValueBehaviour speedControl;

    public ControllerBlockEntity(BlockPos pos, BlockState blockState)
    {
        super(CreateAutomatics.CONTROLLER_BLOCK_ENTITY.get(), pos, blockState);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours)
    {
        super.addBehaviours(behaviours);
        // The behaviour starts at the stored speed and reports edits through setConfiguredSpeed,
        // so the field and the scroll value stay equal.
        speedControl = new ControllerSpeedScrollValueBehaviour(
            Component.translatable("scroll_option.createautomatics.controller_speed"),
            this,
            new ControllerSpeedValueBoxTransform()
        );
        // Upper bound taken from config at build time; refreshConfiguredRange is called again on
        // later reads and writes of the speed.
        speedControl.between(1, Config.controllerMaxRpm());
        speedControl.withFormatter(String::valueOf);
        speedControl.value = speed;
        speedControl.withCallback(this::setConfiguredSpeed);
        behaviours.add(speedControl);
    }

    /**
     * Returns the scroll value when the behaviour exists, else the stored field, clamped to 1..max
     * RPM either way; with a max of 64, a value of 200 reads as 64.
     */
    public int getConfiguredSpeed()
    {
        if (speedControl != null)
        {
            speedControl.refreshConfiguredRange();
        }

        return Mth.clamp(speedControl == null ? speed : speedControl.getValue(), 1, Config.controllerMaxRpm());
    }

    /**
     * Clamps the value, pushes it into the behaviour only when it differs, then refreshes
     * generated rotation; the inequality guard keeps a callback carrying the behaviour's own value
     * from writing it back again.
     */
    public void setConfiguredSpeed(int speed)
    {
        this.speed = Mth.clamp(speed, 1, Config.controllerMaxRpm());
        if (speedControl != null)
        {
            speedControl.refreshConfiguredRange();
        }

        if (speedControl != null && speedControl.getValue() != this.speed)
        {
            speedControl.setValue(this.speed);
        }
        updateGeneratedRotation();
        setChanged();
    }

    @Override
    public void initialize()
    {
        super.initialize();
        updateGeneratedRotation();
    }

    /**
     * Always zero, so the controller never powers a kinetic network itself.
     */
    @Override
    public float getGeneratedSpeed()
    {
        return 0.0F;
    }

    @Override
    public void tick()
    {
        super.tick();
        // All route logic runs on the server; clients only receive synced data.
        if (level == null || level.isClientSide)
        {
            return;
        }

        updateActiveTexture();

        // Without a plan, an active route and at least two curve points, the vehicle is held still
        // every tick, which also straightens steering applied earlier.
        if (!hasTripPlan || !routeActive || curvePoints.size() < 2)
        {
            setDisplaySpeed(0);
            stopNearbyWheelMounts();
            return;
        }

        // Travel direction is updated first so progress, speed and steering this tick use the
        // latest motion; progress comes before the finish check so reaching the end stops the trip
        // in the same tick.
        updateMovingForward();
        updateOffPathState();
        updateRouteProgress();

        // The grace keeps the finish check from running during the first 20 ticks after startTrip.
        if (startGraceTicks > 0)
        {
            startGraceTicks--;
        }

        if (startGraceTicks == 0 && isFinishedNonLoopRoute())
        {
            stopTrip();
            return;
        }

        // Counts down a stop pause; the stop was already marked visited, so once the pause ends it
        // neither triggers again nor brakes the vehicle.
        if (pauseTicks > 0)
        {
            pauseTicks--;
            setDisplaySpeed(0);
            stopNearbyWheelMounts();
            return;
        }

        // A pause begins on the same tick a stop is reached, and the wheels are zeroed at once.
        if (tryStartStopPause())
        {
            setDisplaySpeed(0);
            stopNearbyWheelMounts();
            return;
        }

        driveNearbyWheelMounts();
    }

    /**
     * Writes the ACTIVE property only when the state has it and it differs from routeActive, using
     * UPDATE_CLIENTS so the change reaches clients without a neighbour update.
     */
    private void updateActiveTexture()
    {
        BlockState state = getBlockState();
        if (!state.hasProperty(ControllerBlock.ACTIVE) || state.getValue(ControllerBlock.ACTIVE) == routeActive)
        {
            return;
        }

        level.setBlock(worldPosition, state.setValue(ControllerBlock.ACTIVE, routeActive), Block.UPDATE_CLIENTS);
    }

    /**
     * updateRouteProgress leaves curveIndex at curvePoints.size() when a non-loop route runs off
     * its end, which is the state tested here.
     */
    private boolean isFinishedNonLoopRoute()
    {
        return !loopRoute && !curvePoints.isEmpty() && curveIndex >= curvePoints.size();
    }

    /**
     * Sends the route speed to every automatic clutch found, leaving wheel speeds alone, or, with
     * no clutch, straight to each wheel; steering is always written per wheel. A wheel is marked
     * changed and resynced only when its speed or steering actually changed.
     */
    private void driveNearbyWheelMounts()
    {
        float targetSpeed = getRouteSpeed();
        setDisplaySpeed(Math.round(Math.abs(targetSpeed)));
        int routeSignal = getRouteSteeringSignal();
        List<AutomaticClutchBlockEntity> automaticClutches = getAutomaticClutches();
        boolean useAutomaticClutch = !automaticClutches.isEmpty();

        for (AutomaticClutchBlockEntity clutch : automaticClutches)
        {
            clutch.setRequestedSpeed(targetSpeed);
        }

        for (BlockPos wheelPos : getCachedWheelPositions())
        {
            if (!(level.getBlockEntity(wheelPos) instanceof KineticBlockEntity kineticWheel))
            {
                continue;
            }

            boolean changed = false;

            if (!useAutomaticClutch)
            {
                float previousSpeed = kineticWheel.getTheoreticalSpeed();
                if (previousSpeed != targetSpeed)
                {
                    kineticWheel.setSpeed(targetSpeed);
                    kineticWheel.onSpeedChanged(previousSpeed);
                    changed = true;
                }
            }

            int steeringSignal = getConfiguredSteeringSignal(wheelPos, routeSignal);
            // put returns the signal stored before, so steering is rewritten by reflection only on
            // a wheel's first tick or when its signal changes.
            Integer previousSignal = lastAppliedSteeringSignals.put(wheelPos, steeringSignal);
            if (previousSignal == null || previousSignal != steeringSignal)
            {
                applyConfiguredSteering(kineticWheel, steeringSignal);
                changed = true;
            }

            if (changed)
            {
                kineticWheel.setChanged();
                kineticWheel.sendData();
            }
        }
    }

    /**
     * Signed angle in degrees from one horizontal direction to another, in -180..180; from (1,0,0)
     * to (0,0,1) the cross is 1 and the dot 0, giving 90. Near-zero horizontal vectors return 0
     * instead of being normalised.
     */
    private static double signedHorizontalAngle(Vec3 from, Vec3 to)
    {
        Vec3 a = new Vec3(from.x, 0.0D, from.z);
        Vec3 b = new Vec3(to.x, 0.0D, to.z);

        if (a.horizontalDistanceSqr() < 0.0001D || b.horizontalDistanceSqr() < 0.0001D)
        {
            return 0.0D;
        }

        a = a.normalize();
        b = b.normalize();

        double cross = a.x * b.z - a.z * b.x;
        double dot = Mth.clamp(a.x * b.x + a.z * b.z, -1.0D, 1.0D);
        return Math.toDegrees(Math.atan2(cross, dot));
    }

    /**
     * Starts at 1.35 times the configured speed, capped at max RPM, then scales it down for
     * current steering, an upcoming turn, distance from the path and closeness to the next stop.
     * With speed 32 and a high max this is 43.2, and a steering signal of 6 makes it 43.2 × (1 −
     * 6/48) = 37.8.
     */
    private float getRouteSpeed()
    {
        // For a loop route this also wraps curveIndex back to 0 as a side effect.
        if (curveIndex >= curvePoints.size())
        {
            if (!loopRoute)
            {
                return 0.0F;
            }

            curveIndex = 0;
        }

        int steeringSignal = Math.abs(getRouteSteeringSignal());
        float targetSpeed = Math.min(Config.controllerMaxRpm(), getConfiguredSpeed() * 1.35F);

        // Each steering step costs 1/48 of the speed, down to a 65% floor; a full 15 gives 1 −
        // 0.3125 = 0.6875.
        if (steeringSignal > 0)
        {
            targetSpeed *= Mth.clamp(1.0F - steeringSignal / 48.0F, 0.65F, 1.0F);
        }

        TurnProfile upcomingTurn = getUpcomingTurnProfile(curveIndex);
        // Turns with severity above 0.12 slow the vehicle by 42% of the severity, with a 50%
        // floor; severity 1 gives 0.58.
        if (upcomingTurn.severity() > 0.12D)
        {
            targetSpeed *= Mth.clamp(1.0F - upcomingTurn.severity() * 0.42F, 0.5F, 1.0F);
        }

        PathSample sample = findClosestPathSample(getGlobalCenter(), true);
        // Beyond 0.65 blocks off the curve, speed falls linearly and reaches the 32% floor at 0.65
        // + 2.4 × 0.68 ≈ 2.28 blocks.
        if (sample.distance() > 0.65D)
        {
            targetSpeed *= Mth.clamp(1.0F - (float) (sample.distance() - 0.65D) / 2.4F, 0.32F, 1.0F);
        }

        double distanceToStop = getDistanceToNextStop();
        // Stop handling overrides the factors above: within 1.5 blocks along the curve the speed
        // is 0, and within 3.5 it is a crawl of 1.
        if (distanceToStop <= STOP_LOCK_DISTANCE)
        {
            return 0.0F;
        }

        if (distanceToStop <= STOP_CRAWL_DISTANCE)
        {
            return 1.0F;
        }

        // Braking follows progress to the power 1.65 with an 8% floor; speed 32 gives a brake
        // distance of 20 × 32 / 35 ≈ 18.3, and at half that distance the factor is 0.5^1.65 ≈
        // 0.32.
        double brakeDistance = getStopBrakeDistance();
        if (distanceToStop <= brakeDistance)
        {
            float brakeProgress = (float) (distanceToStop / brakeDistance);
            float brakeFactor = (float) Math.pow(Mth.clamp(brakeProgress, 0.0F, 1.0F), 1.65F);
            targetSpeed *= Mth.clamp(brakeFactor, 0.08F, 1.0F);
        }

        // Rounding here never yields less than 1, so only the lock distance above brings the
        // vehicle to 0.
        return Math.max(1, Math.round(targetSpeed));
    }

    /**
     * Speed 10 gives 20 × 10 / 35 ≈ 5.7, which the clamp raises to the 8-block floor.
     */
    private double getStopBrakeDistance()
    {
        return Mth.clamp(STOP_BRAKE_DISTANCE_AT_35_RPM * getConfiguredSpeed() / 35.0D, 8.0D, 160.0D);
    }

    /**
     * Shortest curve distance from current progress to any unvisited stop with a positive action,
     * or Double.MAX_VALUE if there is none. Stops behind the vehicle count only on a plain loop,
     * where the distance wraps around the end.
     */
    private double getDistanceToNextStop()
    {
        if (stops.isEmpty() || curvePoints.isEmpty())
        {
            return Double.MAX_VALUE;
        }

        double best = Double.MAX_VALUE;
        for (ControllerStop stop : stops)
        {
            if (stop.visited || stop.action <= 0)
            {
                continue;
            }

            int stopIndex = stop.curveIndex;
            if ((loopRoute && !turnaroundRoute) || stopIndex >= curveIndex)
            {
                double distance = distanceAlongCurve(curveIndex, stopIndex);
                if (distance < best)
                {
                    best = distance;
                }
            }
        }

        return best;
    }

    /**
     * Sums horizontal segment lengths from one dense index to another after clamping both into
     * range, wrapping past the end only on a loop without turnaround. On other routes, a target
     * behind the start or a walk off the end returns Double.MAX_VALUE.
     */
    private double distanceAlongCurve(int fromIndex, int toIndex)
    {
        if (curvePoints.size() < 2)
        {
            return Double.MAX_VALUE;
        }

        int from = Mth.clamp(fromIndex, 0, curvePoints.size() - 1);
        int to = Mth.clamp(toIndex, 0, curvePoints.size() - 1);
        if (to < from && !(loopRoute && !turnaroundRoute))
        {
            return Double.MAX_VALUE;
        }

        double distance = 0.0D;
        int index = from;
        while (index != to)
        {
            int next = index + 1;
            if (next >= curvePoints.size())
            {
                if (!loopRoute || turnaroundRoute)
                {
                    return Double.MAX_VALUE;
                }
                next = 0;
            }
            distance += Math.sqrt(horizontalDistanceSqr(curvePoints.get(index), curvePoints.get(next)));
            index = next;
            // Once past 256 blocks the partial sum is returned, which bounds the walk on long
            // loops; callers compare the result only against distances of at most 160 blocks.
            if (distance > 256.0D)
            {
                return distance;
            }
        }

        return distance;
    }

    /**
     * Hysteresis: offPath turns on beyond 1.75 blocks and off within 1.0, and keeps its value in
     * between, so a vehicle hovering near one edge does not flip state every tick.
     */
    private void updateOffPathState()
    {
        if (curvePoints.isEmpty())
        {
            offPath = false;
            return;
        }

        PathSample sample = findClosestPathSample(getGlobalCenter(), true);
        if (!offPath && sample.distance() > OFF_PATH_DISTANCE)
        {
            offPath = true;
        }
        else if (offPath && sample.distance() <= BACK_ON_PATH_DISTANCE)
        {
            offPath = false;
        }
    }

    /**
     * Snaps progress to the nearest curve segment, then advances it past every point the vehicle
     * is close to or already beyond. At the end, a turnaround route reverses the curve, a loop
     * wraps to 0 and re-arms its stops, and a non-loop route stops at curvePoints.size().
     */
    private void updateRouteProgress()
    {
        if (curvePoints.isEmpty())
        {
            curveIndex = 0;
            return;
        }

        PathSample sample = findClosestPathSample(getGlobalCenter(), true);
        curveIndex = sample.index();

        // On a plain loop, being within the last two points and within 5 blocks (25 squared) of
        // the final point restarts progress at 0 before the advance loop runs.
        if (loopRoute && !turnaroundRoute
            && curveIndex >= curvePoints.size() - 2
            && horizontalDistanceSqr(getGlobalCenter(), curvePoints.get(curvePoints.size() - 1)) <= 25.0D)
        {
            curveIndex = 0;
            return;
        }

        // The final dense point is reached at 6 blocks instead of 5.
        double reachedDistance = curveIndex >= curvePoints.size() - 1 ? FINAL_STOP_DISTANCE : WAYPOINT_REACHED_DISTANCE;
        while (curveIndex < curvePoints.size()
            && (horizontalDistanceSqr(getGlobalCenter(), curvePoints.get(curveIndex)) <= reachedDistance * reachedDistance
            || hasPassedCurvePoint(curveIndex)))
        {
            curveIndex++;
            reachedDistance = curveIndex >= curvePoints.size() - 1 ? FINAL_STOP_DISTANCE : WAYPOINT_REACHED_DISTANCE;

            if (turnaroundRoute && curveIndex >= curvePoints.size())
            {
                reverseRouteDirection();
                return;
            }

            if (loopRoute && curveIndex >= curvePoints.size())
            {
                curveIndex = 0;
                resetStopsForLoop();
                return;
            }
        }
    }

    private PathSample findTrackedPathSample(Vec3 position)
    {
        return findClosestPathSample(position, true);
    }

    /**
     * Reverses the dense curve in place and mirrors each stop index so it still points at the same
     * spot: with 100 points, a stop at 20 becomes 99 − 20 = 79. Stops are re-sorted, progress
     * restarts at index 1, steering state and its cache are reset, and all stops are re-armed for
     * the return leg.
     */
    private void reverseRouteDirection()
    {
        if (curvePoints.size() < 2)
        {
            return;
        }

        Collections.reverse(curvePoints);
        int last = curvePoints.size() - 1;
        for (ControllerStop stop : stops)
        {
            stop.curveIndex = last - stop.curveIndex;
        }
        stops.sort((a, b) -> Integer.compare(a.curveIndex, b.curveIndex));
        curveIndex = Math.min(1, last);
        currentSteeringSignal = 0;
        cachedSteeringSignal = 0;
        lastSteeringUpdateTick = Long.MIN_VALUE;
        resetStopsForLoop();
        setChanged();
    }

    /**
     * Checks stops in list order and pauses at the first unvisited one with a positive action when
     * the vehicle is within 2 blocks of it, within 1.5 blocks of it along the curve, or up to 10
     * dense points past it while still within 3 blocks. Marking it visited makes it fire once per
     * lap or leg.
     */
    private boolean tryStartStopPause()
    {
        if (stops.isEmpty())
        {
            return false;
        }

        Vec3 position = getGlobalCenter();
        for (int i = 0; i < stops.size(); i++)
        {
            ControllerStop stop = stops.get(i);
            if (stop.visited || stop.action <= 0 || stop.curveIndex >= curvePoints.size())
            {
                continue;
            }

            boolean closeToStop = horizontalDistanceSqr(position, stop.point) <= STOP_REACHED_DISTANCE
                * STOP_REACHED_DISTANCE;
            boolean closeAlongCurve = distanceAlongCurve(curveIndex, stop.curveIndex) <= 1.5D;
            boolean justPassedStop = curveIndex >= stop.curveIndex
                && curveIndex <= stop.curveIndex + 10
                && horizontalDistanceSqr(position, stop.point) <= 9.0D;
            if (closeToStop || closeAlongCurve || justPassedStop)
            {
                stop.visited = true;
                activeStopIndex = i;
                // The wait converts seconds to ticks at 20 per second, with at least one second; a
                // 10-second stop gives 200 ticks.
                pauseTicks = Math.max(20, stop.waitSeconds * 20);
                setChanged();
                return true;
            }
        }

        return false;
    }

    /**
     * Re-arms every stop so each can trigger again on the next lap or leg.
     */
    private void resetStopsForLoop()
    {
        for (ControllerStop stop : stops)
        {
            stop.visited = false;
        }
        activeStopIndex = -1;
    }

    /**
     * True when the vehicle lies beyond a point in the direction of the segment leading into it,
     * that is, when the horizontal dot of (position − point) with (point − previous) is positive.
     * For a segment from (0,0,0) to (2,0,0) and a vehicle at (3,0,1), (1,1)·(2,0) = 2 > 0. Index
     * 0, out-of-range indices and zero-length segments return false.
     */
    private boolean hasPassedCurvePoint(int index)
    {
        if (index <= 0 || index >= curvePoints.size())
        {
            return false;
        }

        Vec3 position = getGlobalCenter();
        Vec3 previous = curvePoints.get(index - 1);
        Vec3 target = curvePoints.get(index);
        Vec3 segment = target.subtract(previous);
        Vec3 fromTarget = position.subtract(target);
        double horizontalLength = segment.horizontalDistance();
        if (horizontalLength < 0.001D)
        {
            return false;
        }

        return fromTarget.x * segment.x + fromTarget.z * segment.z > 0.0D;
    }

    /**
     * Computes steering at most once per game tick. updateRouteSteeringSignal moves
     * currentSteeringSignal a step on each call, and getRouteSpeed, driveNearbyWheelMounts and
     * getVirtualSteeringSignalForWheel all ask for it, so without the cache the signal would step
     * several times per tick.
     */
    private int getRouteSteeringSignal()
    {
        long gameTime = level == null ? Long.MIN_VALUE : level.getGameTime();
        if (gameTime == lastSteeringUpdateTick)
        {
            return cachedSteeringSignal;
        }

        lastSteeringUpdateTick = gameTime;
        cachedSteeringSignal = updateRouteSteeringSignal();
        return cachedSteeringSignal;
    }

    /**
     * Builds a desired heading from a lookahead point on the curve plus a pull toward the nearest
     * curve point, measures its angle from the current forward direction, and mixes that with a
     * pure-pursuit angle, a lateral-error term and the upcoming turn. The result is capped by turn
     * and centering needs, then the current signal moves toward it by at most 2 or 3 steps. It
     * also snaps curveIndex to the nearest segment.
     */
    private int updateRouteSteeringSignal()
    {
        if (curvePoints.size() < 2 || curveIndex >= curvePoints.size())
        {
            currentSteeringSignal = 0;
            return 0;
        }

        Vec3 position = getGlobalCenter();
        Vec3 forward = getGlobalForward();
        PathSample sample = findClosestPathSample(position, true);
        curveIndex = sample.index();
        // More than 0.85 blocks off the curve switches to recovery: a short lookahead of speed ×
        // 0.28 within 5..12 (8.96 at speed 32), no turn preview and a strong center pull.
        boolean recovering = sample.distance() > 0.85D;
        double lookahead = recovering
            ? Mth.clamp(getConfiguredSpeed() * 0.28D, 5.0D, 12.0D)
            : getNavigationLookahead();
        TurnProfile turnProfile = recovering ? TurnProfile.NONE : getUpcomingTurnProfile(sample.index());
        Vec3 pathTarget = getPointAheadOnCurve(sample.index(), lookahead);

        Vec3 toTarget = pathTarget.subtract(position).multiply(1.0D, 0.0D, 1.0D);
        Vec3 toCenter = sample.point().subtract(position).multiply(1.0D, 0.0D, 1.0D);
        // At 0.5 blocks off in normal mode the pull is 0.25 + 0.14 = 0.39; in recovery at 2 blocks
        // off it is 1.15 + 1.1 = 2.25.
        double centerPull = recovering
            ? Mth.clamp(1.15D + sample.distance() * 0.55D, 1.15D, 3.0D)
            : Mth.clamp(NAVIGATION_CENTER_PULL + sample.distance() * 0.28D, 0.22D, 1.15D);
        Vec3 desired = toTarget.add(toCenter.scale(centerPull));
        // If the target direction and the center pull cancel out, the curve's own direction is
        // used instead.
        if (desired.horizontalDistanceSqr() < 0.001D)
        {
            desired = sample.tangent();
        }
        else
        {
            desired = desired.normalize();
        }

        // atan2 of the horizontal cross and dot gives the signed angle from forward to desired, in
        // degrees.
        double cross = forward.x * desired.z - forward.z * desired.x;
        double dot = forward.x * desired.x + forward.z * desired.z;
        double angleDegrees = Math.toDegrees(Math.atan2(cross, dot));
        // Wheelbase comes from the spread of the scanned wheels and falls back to 3 with fewer
        // than two wheels.
        VehicleGeometry geometry = getVehicleGeometry(forward);
        // Pure-pursuit steering angle based on the vehicle's wheelbase
        double pursuitAngle = Math.toDegrees(Math.atan2(
            2.0D * geometry.wheelbase() * Math.sin(Math.toRadians(angleDegrees)),
            Math.max(lookahead, geometry.wheelbase())
        ));
        // The lateral term opposes the signed side offset, scaled by lookahead, and is left out in
        // recovery.
        double lateralDegrees = recovering
            ? 0.0D
            : -Math.toDegrees(Math.atan2(sample.lateralError(), Math.max(lookahead, 1.0D)));
        // Worked example with no turn or lateral error, wheelbase 3, lookahead 10 and a 20°
        // heading error: pursuit = atan2(2 × 3 × sin 20°, 10) ≈ 11.6°, so wanted ≈ 11.6 / 2 + 20 /
        // 6 ≈ 9.1.
        double turnGain = Mth.lerp(turnProfile.severity(), 0.16D, 0.36D);
        double wanted = pursuitAngle / 2.0D
            + angleDegrees / (recovering ? 3.2D : 6.0D)
            + lateralDegrees * 0.12D
            + turnProfile.signal() * turnGain;
        double absAngle = Math.abs(angleDegrees);
        // The cap comes from the turn signal when one is present, otherwise from the heading
        // error; the 20° example falls in the above-18 band and is capped at 9.
        int allowedByTurn = Math.abs(turnProfile.signal()) > 11.0D ? 12
            : Math.abs(turnProfile.signal()) > 8.0D ? 10
            : Math.abs(turnProfile.signal()) > 5.0D ? 8
            : Math.abs(turnProfile.signal()) > 2.0D ? 6
            : absAngle > 45.0D ? 15
            : absAngle > 30.0D ? 12
            : absAngle > 18.0D ? 9
            : absAngle > 8.0D ? 6
            : 3;
        // Centering can raise the cap when far off the curve; 0.5 blocks off allows only 2, so the
        // example keeps its cap of 9.
        int allowedByCentering = sample.distance() > 2.5D ? 12
            : sample.distance() > 1.5D ? 9
            : sample.distance() > 0.75D ? 5
            : 2;
        int maxSignal = Math.max(allowedByTurn, allowedByCentering);
        // Rounded, signed by steeringPolarity and clamped to ±maxSignal, which is never above 15.
        int wantedSignal = Mth.clamp((int) Math.round(wanted * steeringPolarity), -maxSignal, maxSignal);
        // Approaching a strong turn, a weak signal is replaced by a hold of 38% of the turn
        // signal, between 2 and 5; a turn signal of 10 holds at 4.
        if (!recovering && turnProfile.severity() > 0.20D && Math.abs(wantedSignal) < Math.min(5, maxSignal))
        {
            int holdSignal = Mth.clamp((int) Math.round(Math.abs(turnProfile.signal()) * 0.38D), 2, Math.min(5, maxSignal));
            wantedSignal = (turnProfile.signal() >= 0.0D ? holdSignal : -holdSignal) * steeringPolarity;
        }
        // A result that rounds to zero while still more than 4° off heading or 0.9 blocks off the
        // curve is bumped to ±1 so the wheels keep correcting.
        if (wantedSignal == 0 && (absAngle > 4.0D || sample.distance() > 0.9D))
        {
            wantedSignal = (wanted >= 0.0D ? 1 : -1) * steeringPolarity;
        }
        // On a near-straight, on-line stretch a request to flip sides aims at zero instead, so the
        // wheels straighten before swinging the other way.
        if (wantedSignal != 0
            && currentSteeringSignal != 0
            && Integer.signum(wantedSignal) != Integer.signum(currentSteeringSignal)
            && turnProfile.severity() < 0.18D
            && absAngle < 6.0D
            && sample.distance() < 1.0D)
        {
            wantedSignal = 0;
        }
        // Gentle conditions allow 2 steps per tick, others 3; in the 20° example the signal goes
        // 0, 3, 6, 9 over three ticks.
        int maxStep = !recovering && absAngle <= 16.0D && turnProfile.severity() <= 0.25D ? 2 : 3;
        int delta = Mth.clamp(wantedSignal - currentSteeringSignal, -maxStep, maxStep);
        currentSteeringSignal += delta;
        return currentSteeringSignal;
    }

    /**
     * Lookahead grows with speed and vehicle size: speed 32, wheelbase 3 and track 2 give 20.8 +
     * 2.55 + 0.5 = 23.85, inside the 10..35 range.
     */
    private double getNavigationLookahead()
    {
        VehicleGeometry geometry = getVehicleGeometry(getGlobalForward());
        double sizeAllowance = geometry.wheelbase() * 0.85D + geometry.trackWidth() * 0.25D;
        return Mth.clamp(getConfiguredSpeed() * 0.65D + sizeAllowance, NAVIGATION_MIN_LOOKAHEAD, NAVIGATION_MAX_LOOKAHEAD + geometry.wheelbase());
    }

    /**
     * Projects each wheel's mapped center, relative to the vehicle center, onto the forward axis
     * and its horizontal perpendicular; the spread along forward is the wheelbase (1..24) and the
     * spread across it the track width (1..16). Wheels at −2 and +2 along forward give a wheelbase
     * of 4, and fewer than two wheels give 3 by 2.
     */
    private VehicleGeometry getVehicleGeometry(Vec3 forward)
    {
        Vec3 longitudinal = new Vec3(forward.x, 0.0D, forward.z);
        if (longitudinal.horizontalDistanceSqr() < 0.001D)
        {
            longitudinal = new Vec3(0.0D, 0.0D, 1.0D);
        }
        else
        {
            longitudinal = longitudinal.normalize();
        }

        // Perpendicular formed by rotating forward a quarter turn in the x-z plane.
        Vec3 lateral = new Vec3(-longitudinal.z, 0.0D, longitudinal.x);
        double minLongitudinal = Double.MAX_VALUE;
        double maxLongitudinal = -Double.MAX_VALUE;
        double minLateral = Double.MAX_VALUE;
        double maxLateral = -Double.MAX_VALUE;
        Vec3 center = getGlobalCenter();
        int count = 0;

        for (BlockPos wheelPos : getCachedWheelPositions())
        {
            Vec3 wheel = projectOutOfSubLevel(level, Vec3.atCenterOf(wheelPos)).subtract(center);
            double along = wheel.dot(longitudinal);
            double across = wheel.dot(lateral);
            minLongitudinal = Math.min(minLongitudinal, along);
            maxLongitudinal = Math.max(maxLongitudinal, along);
            minLateral = Math.min(minLateral, across);
            maxLateral = Math.max(maxLateral, across);
            count++;
        }

        if (count < 2)
        {
            return new VehicleGeometry(3.0D, 2.0D);
        }

        return new VehicleGeometry(
            Mth.clamp(maxLongitudinal - minLongitudinal, 1.0D, 24.0D),
            Mth.clamp(maxLateral - minLateral, 1.0D, 16.0D)
        );
    }

    /**
     * Walks forward from a dense index by a horizontal distance and interpolates, height included,
     * inside the segment where the distance runs out. With 0.35-block segments and a distance of
     * 1.0 it passes two whole segments (0.7) and lands 0.3 / 0.35 ≈ 0.86 of the way along the
     * third. Running past the end returns the last point without wrapping on loops; callers ensure
     * the curve is not empty.
     */
    private Vec3 getPointAheadOnCurve(int fromIndex, double distance)
    {
        int index = Mth.clamp(fromIndex, 0, curvePoints.size() - 1);
        Vec3 current = curvePoints.get(index);
        double remaining = distance;

        for (int i = index + 1; i < curvePoints.size(); i++)
        {
            Vec3 next = curvePoints.get(i);
            double segmentLength = Math.sqrt(horizontalDistanceSqr(current, next));
            if (segmentLength >= remaining)
            {
                double t = segmentLength < 0.001D ? 0.0D : remaining / segmentLength;
                return current.lerp(next, t);
            }

            remaining -= segmentLength;
            current = next;
        }

        return curvePoints.get(curvePoints.size() - 1);
    }

    /**
     * Compares the curve direction at the start index with directions every 2 points up to 64
     * points ahead. Each sample's signed angle is halved and weighted from 1 down to 0.8 with
     * distance; the strongest rounded sample and the weighted average are blended 55/45 into a
     * signal within ±15. Severity is the larger of the strongest angle over 30° and the final
     * signal over 15, and blends under 0.35 return NONE.
     */
    private TurnProfile getUpcomingTurnProfile(int fromIndex)
    {
        // Fewer than four points, or fewer than three left ahead, leaves nothing to preview.
        if (curvePoints.size() < 4 || fromIndex >= curvePoints.size() - 2)
        {
            return TurnProfile.NONE;
        }

        int start = Mth.clamp(fromIndex, 0, curvePoints.size() - 1);
        int end = Math.min(curvePoints.size() - 1, start + TURN_PREVIEW_POINTS);
        Vec3 currentTangent = getCurveTangent(start);
        double strongestSignal = 0.0D;
        double strongestSeverity = 0.0D;
        double accumulatedSignal = 0.0D;
        double accumulatedWeight = 0.0D;

        for (int i = start + TURN_SAMPLE_SPACING; i <= end; i += TURN_SAMPLE_SPACING)
        {
            Vec3 futureTangent = getCurveTangent(i);
            if (currentTangent.horizontalDistanceSqr() < 0.01D || futureTangent.horizontalDistanceSqr() < 0.01D)
            {
                continue;
            }

            double dot = Mth.clamp(currentTangent.x * futureTangent.x + currentTangent.z * futureTangent.z, -1.0D, 1.0D);
            double cross = currentTangent.x * futureTangent.z - currentTangent.z * futureTangent.x;
            double angleDegrees = -Math.toDegrees(Math.atan2(cross, dot));
            double distanceWeight = Mth.lerp((double) (i - start) / Math.max(1, TURN_PREVIEW_POINTS), 1.0D, 0.80D);
            double rawSignal = (angleDegrees / 2.0D) * distanceWeight;
            double signal = Mth.clamp(Math.round(rawSignal), -15.0D, 15.0D);
            // Only a strictly larger magnitude replaces the strongest sample, so ties keep the
            // nearer one.
            if (Math.abs(signal) > Math.abs(strongestSignal))
            {
                strongestSignal = signal;
                strongestSeverity = Mth.clamp(Math.abs(angleDegrees) / 30.0D, 0.0D, 1.0D);
            }
            accumulatedSignal += rawSignal;
            accumulatedWeight += distanceWeight;
        }

        // For a steady bend where every sample reads 20°, each raw signal is 10 × weight: the
        // first (weight ≈ 0.994) rounds to 10 and is the strongest, with severity 0.67, and the
        // weighted average is exactly 10, so the result is signal 10 with severity 0.67.
        double averageSignal = accumulatedWeight == 0.0D ? 0.0D : accumulatedSignal / accumulatedWeight;
        double blendedSignal = Mth.clamp(strongestSignal * 0.55D + averageSignal * 0.45D, -15.0D, 15.0D);
        if (Math.abs(blendedSignal) < 0.35D)
        {
            return TurnProfile.NONE;
        }

        double finalSignal = Mth.clamp(Math.round(blendedSignal), -15.0D, 15.0D);
        double severity = Math.max(strongestSeverity, Mth.clamp(Math.abs(finalSignal) / 15.0D, 0.0D, 1.0D));
        return new TurnProfile((float) severity, finalSignal);
    }

    private PathSample findClosestPathSample(Vec3 position, boolean scanAll)
    {
        return findClosestPathSample(position, scanAll, false);
    }

    /**
     * Projects the position horizontally onto each segment, clamped to its ends, and keeps the
     * nearest. The index is that segment's start, the tangent its horizontal direction, and the
     * lateral error the distance signed by the side of the tangent the position lies on. With
     * fewer than two points it returns point 0, or the position itself for an empty curve, with
     * the vehicle's forward as tangent.
     */
    private PathSample findClosestPathSample(Vec3 position, boolean scanAll, boolean useMotionBias)
    {
        if (curvePoints.size() < 2)
        {
            Vec3 point = curvePoints.isEmpty() ? position : curvePoints.get(0);
            return new PathSample(0, point, getGlobalForward(), 0.0D, Math.sqrt(horizontalDistanceSqr(position, point)));
        }

        // Without scanAll, only a window from 2 behind to 60 ahead of progress is searched.
        int from = Math.max(0, curveIndex - 2);
        int to = Math.min(curvePoints.size() - 2, curveIndex + 60);
        if (scanAll)
        {
            from = 0;
            to = curvePoints.size() - 2;
        }

        int bestIndex = from;
        Vec3 bestPoint = curvePoints.get(from);
        Vec3 bestTangent = getCurveTangent(from);
        double bestDistanceSqr = Double.MAX_VALUE;

        for (int i = from; i <= to; i++)
        {
            Vec3 a = curvePoints.get(i);
            Vec3 b = curvePoints.get(i + 1);
            Vec3 segment = b.subtract(a).multiply(1.0D, 0.0D, 1.0D);
            double lengthSqr = segment.horizontalDistanceSqr();
            if (lengthSqr < 0.001D)
            {
                continue;
            }

            Vec3 fromA = position.subtract(a).multiply(1.0D, 0.0D, 1.0D);
            // For a segment from (0,·,0) to (4,·,0) and a position at (1,·,3), t = 4 / 16 = 0.25,
            // the point is (1,·,0), the distance is 3 and the lateral error is +3.
            double t = Mth.clamp((fromA.x * segment.x + fromA.z * segment.z) / lengthSqr, 0.0D, 1.0D);
            Vec3 point = a.lerp(b, t);
            double distanceSqr = horizontalDistanceSqr(position, point);
            if (distanceSqr < bestDistanceSqr)
            {
                bestDistanceSqr = distanceSqr;
                bestIndex = i;
                bestPoint = point;
                bestTangent = segment.normalize();
            }
        }

        Vec3 fromCenter = position.subtract(bestPoint).multiply(1.0D, 0.0D, 1.0D);
        double actualDistanceSqr = horizontalDistanceSqr(position, bestPoint);
        double side = bestTangent.x * fromCenter.z - bestTangent.z * fromCenter.x;
        double lateralError = Math.signum(side) * Math.sqrt(actualDistanceSqr);

        return new PathSample(bestIndex, bestPoint, bestTangent, lateralError, Math.sqrt(actualDistanceSqr));
    }

    /**
     * Central difference over the neighbours of an index, one-sided at the ends, flattened and
     * normalised; a zero-length difference falls back to the vehicle's forward direction.
     */
    private Vec3 getCurveTangent(int index)
    {
        int from = Mth.clamp(index - 1, 0, curvePoints.size() - 1);
        int to = Mth.clamp(index + 1, 0, curvePoints.size() - 1);
        if (from == to)
        {
            to = Math.min(curvePoints.size() - 1, from + 1);
        }

        Vec3 tangent = curvePoints.get(to).subtract(curvePoints.get(from)).multiply(1.0D, 0.0D, 1.0D);
        if (tangent.horizontalDistanceSqr() < 0.001D)
        {
            return getGlobalForward();
        }

        return tangent.normalize();
    }

    /**
     * Requests zero from every clutch. For each wheel mount it zeroes the speed when no clutch is
     * present, and straightens steering if a nonzero signal had been applied; removing the wheel's
     * entry makes the next drive tick write its steering whatever the value.
     */
    private void stopNearbyWheelMounts()
    {
        setDisplaySpeed(0);
        List<AutomaticClutchBlockEntity> automaticClutches = getAutomaticClutches();
        boolean useAutomaticClutch = !automaticClutches.isEmpty();

        for (AutomaticClutchBlockEntity clutch : automaticClutches)
        {
            clutch.setRequestedSpeed(0.0F);
        }

        for (BlockPos wheelPos : getCachedWheelPositions())
        {
            if (!(level.getBlockEntity(wheelPos) instanceof KineticBlockEntity kineticWheel))
            {
                continue;
            }

            if (!isWheelMount(kineticWheel.getBlockState()))
            {
                continue;
            }

            boolean changed = false;
            float previousSpeed = kineticWheel.getTheoreticalSpeed();
            if (!useAutomaticClutch && previousSpeed != 0.0F)
            {
                kineticWheel.setSpeed(0.0F);
                kineticWheel.onSpeedChanged(previousSpeed);
                changed = true;
            }

            Integer previousSignal = lastAppliedSteeringSignals.remove(wheelPos);
            if (previousSignal != null && previousSignal != 0)
            {
                applyConfiguredSteering(kineticWheel, 0);
                changed = true;
            }

            if (changed)
            {
                kineticWheel.setChanged();
                kineticWheel.sendData();
            }
        }
    }

    /**
     * Rescans the cube at most once every 20 game ticks, refilling the wheel and clutch lists.
     * Between scans the same list object is returned, so a caller holding it sees it change in
     * place on the next rescan. A position counts as a wheel only if it is a wheel mount with a
     * kinetic block entity and a held tire.
     */
    private List<BlockPos> getCachedWheelPositions()
    {
        if (level == null)
        {
            return List.of();
        }

        long gameTime = level.getGameTime();
        if (cachedWheelScanTick != Long.MIN_VALUE && gameTime - cachedWheelScanTick < 20L)
        {
            return cachedWheelPositions;
        }

        cachedWheelScanTick = gameTime;
        cachedWheelPositions.clear();
        cachedClutchPositions.clear();

        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = -WHEEL_SCAN_RADIUS; x <= WHEEL_SCAN_RADIUS; x++)
        {
            for (int y = -WHEEL_SCAN_RADIUS; y <= WHEEL_SCAN_RADIUS; y++)
            {
                for (int z = -WHEEL_SCAN_RADIUS; z <= WHEEL_SCAN_RADIUS; z++)
                {
                    cursor.set(worldPosition.getX() + x, worldPosition.getY() + y, worldPosition.getZ() + z);
                    BlockState state = level.getBlockState(cursor);
                    if (state.isAir() || state.is(Blocks.AIR))
                    {
                        continue;
                    }

                    BlockEntity blockEntity = level.getBlockEntity(cursor);
                    if (blockEntity instanceof AutomaticClutchBlockEntity)
                    {
                        cachedClutchPositions.add(cursor.immutable());
                    }

                    if (isWheelMount(state) && blockEntity instanceof KineticBlockEntity && hasMountedTire(blockEntity))
                    {
                        cachedWheelPositions.add(cursor.immutable());
                    }
                }
            }
        }

        return cachedWheelPositions;
    }

    /**
     * Refreshes the scan first so cachedClutchPositions is current, then resolves each position to
     * its clutch, skipping positions whose block entity is no longer a clutch.
     */
    private List<AutomaticClutchBlockEntity> getAutomaticClutches()
    {
        if (level == null)
        {
            return List.of();
        }

        getCachedWheelPositions();
        List<AutomaticClutchBlockEntity> clutches = new ArrayList<>();
        for (BlockPos clutchPos : cachedClutchPositions)
        {
            if (level.getBlockEntity(clutchPos) instanceof AutomaticClutchBlockEntity clutch)
            {
                clutches.add(clutch);
            }
        }
        return clutches;
    }

    /**
     * Computed once per game tick as the bounding-box center of controller and wheels, mapped out
     * of any sub-level; with no level it is the controller block's center.
     */
    private Vec3 getGlobalCenter()
    {
        if (level == null)
        {
            return Vec3.atCenterOf(worldPosition);
        }

        long gameTime = level.getGameTime();
        if (cachedGlobalCenter != null && cachedCenterTick == gameTime)
        {
            return cachedGlobalCenter;
        }

        cachedCenterTick = gameTime;
        cachedGlobalCenter = projectOutOfSubLevel(level, getLocalContraptionCenter());
        return cachedGlobalCenter;
    }

    /**
     * Center of the box enclosing the controller block and all cached wheel blocks, in block
     * coordinates. A controller at (0,0,0) with wheels at (2,0,3) and (−2,0,−3) gives the box
     * −2..3, 0..1, −3..4 and the center (0.5,0.5,0.5).
     */
    private Vec3 getLocalContraptionCenter()
    {
        double minX = worldPosition.getX();
        double minY = worldPosition.getY();
        double minZ = worldPosition.getZ();
        double maxX = worldPosition.getX() + 1;
        double maxY = worldPosition.getY() + 1;
        double maxZ = worldPosition.getZ() + 1;

        boolean foundWheel = false;
        for (BlockPos wheelPos : getCachedWheelPositions())
        {
            foundWheel = true;
            minX = Math.min(minX, wheelPos.getX());
            minY = Math.min(minY, wheelPos.getY());
            minZ = Math.min(minZ, wheelPos.getZ());
            maxX = Math.max(maxX, wheelPos.getX() + 1);
            maxY = Math.max(maxY, wheelPos.getY() + 1);
            maxZ = Math.max(maxZ, wheelPos.getZ() + 1);
        }

        if (!foundWheel)
        {
            return Vec3.atCenterOf(worldPosition);
        }

        return new Vec3((minX + maxX) * 0.5D, (minY + maxY) * 0.5D, (minZ + maxZ) * 0.5D);
    }

    /**
     * Uses the observed travel direction once a previous center exists. Otherwise forward comes
     * from the block's FACING, with vertical facings treated as south, by mapping the block center
     * and the point one block ahead through the sub-level projection; if that collapses
     * horizontally, the last travel direction or +Z is used.
     */
    private Vec3 getGlobalForward()
    {
        if (movingForward.horizontalDistanceSqr() > 0.001D && lastGlobalCenter != null)
        {
            return movingForward;
        }

        Direction facing = getBlockState().getValue(DirectionalKineticBlock.FACING);
        if (facing.getAxis().isVertical())
        {
            facing = Direction.SOUTH;
        }

        Vec3 center = Vec3.atCenterOf(worldPosition);
        Vec3 projectedCenter = projectOutOfSubLevel(level, center);
        Vec3 projectedForward = projectOutOfSubLevel(level, center.add(Vec3.atLowerCornerOf(facing.getNormal())));
        Vec3 forward = projectedForward.subtract(projectedCenter);

        if (forward.horizontalDistanceSqr() < 0.001D)
        {
            return movingForward.horizontalDistanceSqr() > 0.001D ? movingForward : new Vec3(0.0D, 0.0D, 1.0D);
        }

        return new Vec3(forward.x, 0.0D, forward.z).normalize();
    }

    /**
     * Takes a new heading only after more than 0.05 blocks of horizontal movement since the
     * previous call (0.0025 is 0.05 squared), so a stopped or jittering vehicle keeps its last
     * heading.
     */
    private void updateMovingForward()
    {
        Vec3 current = getGlobalCenter();
        if (lastGlobalCenter != null)
        {
            Vec3 delta = current.subtract(lastGlobalCenter);
            if (delta.horizontalDistanceSqr() > 0.0025D)
            {
                movingForward = new Vec3(delta.x, 0.0D, delta.z).normalize();
            }
        }
        lastGlobalCenter = current;
    }

    // Writes the steering state straight into the wheel mount's fields via reflection
    private void applyConfiguredSteering(KineticBlockEntity kineticWheel, int signal)
    {
        // The signal maps linearly to yaw in radians: 15 gives −π/4 × 2/3 = −π/6 (−30°) and 6
        // gives about −0.21. Current and last yaw get the same value, and the left and right
        // fields take the positive part and the magnitude of the negative part.
        double yaw = -signal / 15.0D * Math.PI / 4.0D * (2.0D / 3.0D);
        setField(kineticWheel, "lastChasingYaw", yaw);
        setField(kineticWheel, "chasingYaw", yaw);
        setIntField(kineticWheel, "lastServerSteeringSignal", signal);
        setIntField(kineticWheel, "lastServerSteeringSignalLeft", Math.max(signal, 0));
        setIntField(kineticWheel, "lastServerSteeringSignalRight", Math.max(-signal, 0));
    }

    /**
     * Sends positive signals to wheels near a left-list entry and negative ones to wheels near a
     * right-list entry. If no sides are configured, or none lies near any scanned wheel, every
     * wheel steers; otherwise wheels outside the matching list get 0. A zero route signal returns
     * 0 at once.
     */
    private int getConfiguredSteeringSignal(BlockPos wheelPos, int routeSignal)
    {
        if (routeSignal == 0)
        {
            return 0;
        }

        boolean left = leftSteeringSides.stream().anyMatch(side -> matchesWheel(side.pos(), wheelPos, level));
        boolean right = rightSteeringSides.stream().anyMatch(side -> matchesWheel(side.pos(), wheelPos, level));

        if (routeSignal > 0 && left)
        {
            return routeSignal;
        }

        if (routeSignal < 0 && right)
        {
            return routeSignal;
        }

        if (leftSteeringSides.isEmpty() && rightSteeringSides.isEmpty())
        {
            return routeSignal;
        }

        if (!anyConfiguredSteeringSideMatchesWheel())
        {
            return routeSignal;
        }

        return 0;
    }

    /**
     * True when at least one configured side lies near at least one scanned wheel; when false,
     * getConfiguredSteeringSignal steers every wheel.
     */
    private boolean anyConfiguredSteeringSideMatchesWheel()
    {
        for (BlockPos wheelPos : getCachedWheelPositions())
        {
            for (SteeringSide side : leftSteeringSides)
            {
                if (matchesWheel(side.pos(), wheelPos, level))
                {
                    return true;
                }
            }

            for (SteeringSide side : rightSteeringSides)
            {
                if (matchesWheel(side.pos(), wheelPos, level))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches within 2 blocks, first in raw block coordinates (distSqr ≤ 4), then horizontally
     * after both positions are mapped out of any sub-level.
     */
    private static boolean matchesWheel(BlockPos configuredPos, BlockPos wheelPos, Level level)
    {
        if (configuredPos.distSqr(wheelPos) <= 4.0D)
        {
            return true;
        }

        Vec3 configuredGlobal = projectOutOfSubLevel(level, Vec3.atCenterOf(configuredPos));
        Vec3 wheelGlobal = projectOutOfSubLevel(level, Vec3.atCenterOf(wheelPos));
        return horizontalDistanceSqr(configuredGlobal, wheelGlobal) <= 4.0D;
    }

    /**
     * Public query for the signal a wheel would get now; it advances route progress and shares the
     * per-tick steering cache, so repeated calls within one tick step the steering at most once.
     */
    public int getVirtualSteeringSignalForWheel(BlockPos wheelPos)
    {
        if (!hasTripPlan || curvePoints.size() < 2)
        {
            return 0;
        }

        updateRouteProgress();
        return getConfiguredSteeringSignal(wheelPos, getRouteSteeringSignal());
    }

    public boolean hasTripPlan()
    {
        return hasTripPlan;
    }

    /**
     * True when the sub-level projection moves the block center measurably, either horizontally or
     * vertically.
     */
    public boolean isOnContraption()
    {
        if (level == null)
        {
            return false;
        }

        Vec3 localCenter = Vec3.atCenterOf(worldPosition);
        Vec3 projectedCenter = projectOutOfSubLevel(level, localCenter);
        return horizontalDistanceSqr(localCenter, projectedCenter) > 0.0001D
            || Math.abs(localCenter.y - projectedCenter.y) > 0.0001D;
    }

    public int getDisplaySpeed()
    {
        return displaySpeed;
    }

    /**
     * Clamped to 0..999 and synced only when the value changes, so repeated calls with the same
     * speed do nothing.
     */
    private void setDisplaySpeed(int speed)
    {
        int clamped = Mth.clamp(speed, 0, 999);
        if (displaySpeed == clamped)
        {
            return;
        }

        displaySpeed = clamped;
        setChanged();
        sendData();
    }

    /**
     * Losing the plan also deactivates the route; the ACTIVE property follows on the next server
     * tick.
     */
    public void setHasTripPlan(boolean hasTripPlan)
    {
        this.hasTripPlan = hasTripPlan;
        if (!hasTripPlan)
        {
            routeActive = false;
        }
        updateGeneratedRotation();
        setChanged();
    }

    public boolean isRouteActive()
    {
        return routeActive;
    }

    /**
     * Returns false without a plan or with fewer than two curve points. A finished non-loop route
     * restarts at 0, and a non-loop route whose nearest segment is among the last three is
     * reversed so the trip drives back toward its start. Progress, pauses, stops, steering caches
     * and the travel direction are then reset, the direction to the curve tangent at the vehicle.
     */
    public boolean startTrip()
    {
        if (!hasTripPlan || curvePoints.size() < 2)
        {
            return false;
        }

        if (isFinishedNonLoopRoute())
        {
            curveIndex = 0;
        }

        PathSample initialSample = findClosestPathSample(getGlobalCenter(), true);
        if (!loopRoute && initialSample.index() >= curvePoints.size() - 3)
        {
            reverseRouteDirection();
            initialSample = findClosestPathSample(getGlobalCenter(), true);
        }

        curveIndex = initialSample.index();
        pauseTicks = 0;
        startGraceTicks = 20;
        activeStopIndex = -1;
        resetStopsForLoop();
        routeActive = true;
        updateActiveTexture();
        offPath = false;
        currentSteeringSignal = 0;
        cachedSteeringSignal = 0;
        lastSteeringUpdateTick = Long.MIN_VALUE;
        // With no previous center, the first tick records a position instead of deriving a heading
        // from a stale one; until then forward comes from the block facing.
        lastGlobalCenter = null;
        movingForward = initialSample.tangent();
        lastAppliedSteeringSignals.clear();
        updateGeneratedRotation();
        setChanged();
        sendData();
        return true;
    }

    /**
     * Deactivates the route and, in the same call, zeroes speed and straightens steering on nearby
     * wheels; the plan and curve are kept for a later startTrip.
     */
    public void stopTrip()
    {
        routeActive = false;
        updateActiveTexture();
        pauseTicks = 0;
        startGraceTicks = 0;
        activeStopIndex = -1;
        currentSteeringSignal = 0;
        cachedSteeringSignal = 0;
        lastAppliedSteeringSignals.clear();
        setDisplaySpeed(0);
        stopNearbyWheelMounts();
        updateGeneratedRotation();
        setChanged();
        sendData();
    }

    public void setRecordedRoute(List<Vec3> points)
    {
        setRecordedRoute(points, false);
    }

    public void setRecordedRoute(List<Vec3> points, boolean loopRoute)
    {
        // No stops and no cycle connections; with an empty stop list the settings getter is never
        // called.
        setRecordedRoute(points, loopRoute, 0, List.of(), index -> new int[] {0, 10});
    }

    public void setRecordedRoute(List<Vec3> points, boolean loopRoute, List<Integer> routeStopIndexes, IntFunction<int[]> settingsGetter)
    {
        setRecordedRoute(points, loopRoute, 0, routeStopIndexes, settingsGetter);
    }

    /**
     * Replaces the route: trims a closing duplicate on non-loop routes, densifies the waypoints,
     * marks a loop with at least two cycle connections as a turnaround, resets progress and
     * steering state, rebuilds stops against the new curve, and leaves the route inactive. The
     * travel direction starts along the curve's first tangent.
     */
    public void setRecordedRoute(List<Vec3> points, boolean loopRoute, int cycleConnectionCount, List<Integer> routeStopIndexes, IntFunction<int[]> settingsGetter)
    {
        points = sanitizeRoute(points, loopRoute);
        curvePoints.clear();
        curvePoints.addAll(buildDenseCurve(points));
        this.loopRoute = loopRoute;
        this.turnaroundRoute = loopRoute && cycleConnectionCount >= 2;
        routeActive = false;
        curveIndex = 0;
        currentSteeringSignal = 0;
        cachedSteeringSignal = 0;
        pauseTicks = 0;
        startGraceTicks = 0;
        activeStopIndex = -1;
        lastSteeringUpdateTick = Long.MIN_VALUE;
        lastGlobalCenter = null;
        lastAppliedSteeringSignals.clear();
        rebuildStops(points, routeStopIndexes, settingsGetter);
        if (curvePoints.size() > 1)
        {
            movingForward = getCurveTangent(0);
        }
        setChanged();
        sendData();
    }

    /**
     * A non-loop route of at least three points whose ends lie within 5 blocks horizontally loses
     * its last point; the input list is copied rather than changed.
     */
    private static List<Vec3> sanitizeRoute(List<Vec3> points, boolean loopRoute)
    {
        List<Vec3> sanitized = new ArrayList<>(points);
        if (!loopRoute && sanitized.size() >= 3 && horizontalDistanceSqr(sanitized.get(0), sanitized.get(sanitized.size() - 1)) <= 25.0D)
        {
            sanitized.remove(sanitized.size() - 1);
        }
        return sanitized;
    }

    /**
     * Each stop index is clamped into the waypoint list, which is the sanitized one, and anchored
     * to the nearest dense point. settings[0] is the action, defaulting to 0, which pausing and
     * braking both skip; settings[1] is the wait in seconds, defaulting to 10.
     */
    private void rebuildStops(List<Vec3> routePoints, List<Integer> routeStopIndexes, IntFunction<int[]> settingsGetter)
    {
        stops.clear();
        if (curvePoints.isEmpty())
        {
            return;
        }

        for (int i = 0; i < routeStopIndexes.size(); i++)
        {
            int routeIndex = Mth.clamp(routeStopIndexes.get(i), 0, Math.max(0, routePoints.size() - 1));
            Vec3 stopPoint = routePoints.get(routeIndex);
            int[] settings = settingsGetter.apply(i);
            int action = settings.length > 0 ? settings[0] : 0;
            int waitSeconds = settings.length > 1 ? settings[1] : 10;
            stops.add(new ControllerStop(findNearestCurveIndex(stopPoint), stopPoint, action, waitSeconds, false));
        }
    }

    /**
     * Linear search over every dense point by horizontal distance; ties keep the lower index.
     */
    private int findNearestCurveIndex(Vec3 point)
    {
        int bestIndex = 0;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < curvePoints.size(); i++)
        {
            double distance = horizontalDistanceSqr(point, curvePoints.get(i));
            if (distance < bestDistance)
            {
                bestDistance = distance;
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    public void clearSteeringSides()
    {
        leftSteeringSides.clear();
        rightSteeringSides.clear();
        setChanged();
        sendData();
    }

    /**
     * Toggles the entry: an equal position-and-face pair added a second time is removed. The face
     * is decoded from Direction's 3D data value.
     */
    public void addSteeringSide(boolean left, BlockPos wheelPos, int side)
    {
        SteeringSide steeringSide = new SteeringSide(wheelPos, Direction.from3DDataValue(side));
        List<SteeringSide> sides = left ? leftSteeringSides : rightSteeringSides;
        if (sides.contains(steeringSide))
        {
            sides.remove(steeringSide);
        }
        else
        {
            sides.add(steeringSide);
        }
        setChanged();
        sendData();
    }

    public boolean hasConfiguredSteeringSides()
    {
        return !leftSteeringSides.isEmpty() || !rightSteeringSides.isEmpty();
    }

    /**
     * Stores a one-item copy of the stack.
     */
    public void rememberTripPlan(ItemStack stack)
    {
        storedTripPlan = stack.copyWithCount(1);
        setChanged();
        sendData();
    }

    /**
     * Hands back the stored plan, or a fresh trip plan item if none was stored, then clears all
     * route state.
     */
    public ItemStack extractTripPlan()
    {
        ItemStack result = storedTripPlan.isEmpty()
            ? new ItemStack(CreateAutomatics.TRIP_PLAN.get())
            : storedTripPlan.copy();
        storedTripPlan = ItemStack.EMPTY;
        clearTripPlan();
        return result;
    }

    /**
     * Resets plan, route, stops and steering state and brings nearby wheels to rest; steering
     * sides and the stored plan item are kept.
     */
    public void clearTripPlan()
    {
        hasTripPlan = false;
        routeActive = false;
        loopRoute = false;
        turnaroundRoute = false;
        curvePoints.clear();
        stops.clear();
        curveIndex = 0;
        pauseTicks = 0;
        startGraceTicks = 0;
        activeStopIndex = -1;
        currentSteeringSignal = 0;
        cachedSteeringSignal = 0;
        lastAppliedSteeringSignals.clear();
        setDisplaySpeed(0);
        stopNearbyWheelMounts();
        updateGeneratedRotation();
        setChanged();
        sendData();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket)
    {
        super.write(tag, registries, clientPacket);
        tag.putInt("Speed", speed);
        tag.putInt("DisplaySpeed", displaySpeed);
        if (!storedTripPlan.isEmpty())
        {
            tag.put("StoredTripPlan", storedTripPlan.save(registries));
        }
        tag.putBoolean("HasTripPlan", hasTripPlan);
        tag.putBoolean("RouteActive", routeActive);
        tag.putBoolean("LoopRoute", loopRoute);
        tag.putBoolean("TurnaroundRoute", turnaroundRoute);
        tag.putInt("CurveIndex", curveIndex);
        tag.putInt("PauseTicks", pauseTicks);
        tag.putInt("StartGraceTicks", startGraceTicks);
        tag.putInt("ActiveStopIndex", activeStopIndex);
        tag.put("Curve", writeVec3s(curvePoints));
        tag.put("Stops", writeStops(stops));
        tag.put("LeftSteeringSides", writeSteeringSides(leftSteeringSides));
        tag.put("RightSteeringSides", writeSteeringSides(rightSteeringSides));
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket)
    {
        super.read(tag, registries, clientPacket);
        speed = Mth.clamp(tag.getInt("Speed"), 1, Config.controllerMaxRpm());
        displaySpeed = Mth.clamp(tag.getInt("DisplaySpeed"), 0, 999);
        storedTripPlan = tag.contains("StoredTripPlan", Tag.TAG_COMPOUND)
            ? ItemStack.parseOptional(registries, tag.getCompound("StoredTripPlan"))
            : ItemStack.EMPTY;
        if (speedControl != null)
        {
            speedControl.refreshConfiguredRange();
            speedControl.value = speed;
        }
        hasTripPlan = tag.getBoolean("HasTripPlan");
        routeActive = tag.getBoolean("RouteActive");
        loopRoute = tag.getBoolean("LoopRoute");
        turnaroundRoute = tag.getBoolean("TurnaroundRoute");
        curveIndex = tag.getInt("CurveIndex");
        pauseTicks = tag.getInt("PauseTicks");
        startGraceTicks = tag.getInt("StartGraceTicks");
        activeStopIndex = tag.getInt("ActiveStopIndex");
        readVec3s(tag.getList("Curve", Tag.TAG_COMPOUND), curvePoints);
        readStops(tag.getList("Stops", Tag.TAG_COMPOUND), stops);
        readSteeringSides(tag.getList("LeftSteeringSides", Tag.TAG_COMPOUND), leftSteeringSides);
        readSteeringSides(tag.getList("RightSteeringSides", Tag.TAG_COMPOUND), rightSteeringSides);
    }

    /**
     * Splits each waypoint segment into max(6, ceil(length / 0.35)) equal steps of the spline
     * parameter and samples a Catmull-Rom spline at each. Later segments skip step 0 because it
     * equals the previous segment's last sample. A 7-block first segment gives 21 points, and a
     * 1-block segment is raised to 6 steps; empty input gives an empty list and one point gives
     * itself.
     */
    private static List<Vec3> buildDenseCurve(List<Vec3> points)
    {
        List<Vec3> dense = new ArrayList<>();
        if (points.isEmpty())
        {
            return dense;
        }

        if (points.size() == 1)
        {
            dense.add(points.get(0));
            return dense;
        }

        for (int segment = 0; segment < points.size() - 1; segment++)
        {
            Vec3 a = points.get(segment);
            Vec3 b = points.get(segment + 1);
            int steps = Math.max(6, (int) Math.ceil(Math.sqrt(horizontalDistanceSqr(a, b)) / CURVE_SAMPLE_DISTANCE));
            for (int step = segment == 0 ? 0 : 1; step <= steps; step++)
            {
                dense.add(sampleCatmullRom(points, segment, (double) step / steps));
            }
        }

        return dense;
    }

    /**
     * Uniform Catmull-Rom between points[segment] and points[segment + 1], with the neighbours on
     * each side as control points; at t = 0 the formula reduces to p1 and at t = 1 to p2, so the
     * curve passes through every waypoint. Neighbours beyond the ends are clamped to the end
     * points by pointAt.
     */
    private static Vec3 sampleCatmullRom(List<Vec3> points, int segment, double t)
    {
        Vec3 p0 = pointAt(points, segment - 1);
        Vec3 p1 = pointAt(points, segment);
        Vec3 p2 = pointAt(points, segment + 1);
        Vec3 p3 = pointAt(points, segment + 2);
        double tt = t * t;
        double ttt = tt * t;

        double x = 0.5D * (2.0D * p1.x + (-p0.x + p2.x) * t + (2.0D * p0.x - 5.0D * p1.x + 4.0D * p2.x - p3.x) * tt + (-p0.x + 3.0D * p1.x - 3.0D * p2.x + p3.x) * ttt);
        double y = 0.5D * (2.0D * p1.y + (-p0.y + p2.y) * t + (2.0D * p0.y - 5.0D * p1.y + 4.0D * p2.y - p3.y) * tt + (-p0.y + 3.0D * p1.y - 3.0D * p2.y + p3.y) * ttt);
        double z = 0.5D * (2.0D * p1.z + (-p0.z + p2.z) * t + (2.0D * p0.z - 5.0D * p1.z + 4.0D * p2.z - p3.z) * tt + (-p0.z + 3.0D * p1.z - 3.0D * p2.z + p3.z) * ttt);
        return new Vec3(x, y, z);
    }

    private static Vec3 pointAt(List<Vec3> points, int index)
    {
        return points.get(Mth.clamp(index, 0, points.size() - 1));
    }

    /**
     * Squared distance in the x-z plane; height is ignored.
     */
    private static double horizontalDistanceSqr(Vec3 a, Vec3 b)
    {
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return dx * dx + dz * dz;
    }

    // Maps a position out of a Sable sub-level when that mod is present; otherwise returns it unchanged
    private static Vec3 projectOutOfSubLevel(Level level, Vec3 localPos)
    {
        // The helper and its method are looked up by reflection on every call, and the first
        // public two-argument projectOutOfSubLevel that accepts these argument types is used. Any
        // reflective or runtime failure, including one raised while converting the result, returns
        // the position unchanged.
        try
        {
            Class<?> sable = Class.forName("dev.ryanhcode.sable.Sable");
            Object helper = sable.getField("HELPER").get(null);
            for (Method method : helper.getClass().getMethods())
            {
                if (method.getName().equals("projectOutOfSubLevel")
                    && method.getParameterCount() == 2
                    && method.getParameterTypes()[0].isAssignableFrom(level.getClass())
                    && method.getParameterTypes()[1].isAssignableFrom(localPos.getClass()))
                {
                    return asVec3(method.invoke(helper, level, localPos), localPos);
                }
            }
        }
        catch (ReflectiveOperationException | RuntimeException ignored)
        {
            return localPos;
        }

        return localPos;
    }

    /**
     * Accepts a Vec3 directly, otherwise reads x, y and z through accessor methods, then through
     * public fields; null or an unreadable result gives the fallback. A member that is not a
     * Number throws ClassCastException, which the caller's catch turns into the unchanged
     * position.
     */
    private static Vec3 asVec3(Object result, Vec3 fallback)
    {
        if (result instanceof Vec3 vec)
        {
            return vec;
        }

        if (result == null)
        {
            return fallback;
        }

        try
        {
            double x = ((Number) result.getClass().getMethod("x").invoke(result)).doubleValue();
            double y = ((Number) result.getClass().getMethod("y").invoke(result)).doubleValue();
            double z = ((Number) result.getClass().getMethod("z").invoke(result)).doubleValue();
            return new Vec3(x, y, z);
        }
        catch (ReflectiveOperationException ignored)
        {
            try
            {
                double x = ((Number) result.getClass().getField("x").get(result)).doubleValue();
                double y = ((Number) result.getClass().getField("y").get(result)).doubleValue();
                double z = ((Number) result.getClass().getField("z").get(result)).doubleValue();
                return new Vec3(x, y, z);
            }
            catch (ReflectiveOperationException moreIgnored)
            {
                return fallback;
            }
        }
    }

    /**
     * Looks the field up among those declared by the target's runtime class and writes it even if
     * private; a missing field is skipped silently.
     */
    private static void setField(Object target, String name, double value)
    {
        try
        {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.setDouble(target, value);
        }
        catch (ReflectiveOperationException ignored)
        {
        }
    }

    /**
     * Int counterpart of setField, with the same lookup and the same silent skip when the field is
     * missing.
     */
    private static void setIntField(Object target, String name, int value)
    {
        try
        {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(target, value);
        }
        catch (ReflectiveOperationException ignored)
        {
        }
    }

    /**
     * Matches by registry id: a block in the namespace checked here whose path is wheel_mount or
     * ends in _wheel_mount.
     */
    private static boolean isWheelMount(BlockState state)
    {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String namespace = id.getNamespace();
        String path = id.getPath();
        return namespace.equals("offroad") && (path.equals("wheel_mount") || path.endsWith("_wheel_mount"));
    }

    /**
     * Calls a public getHeldItem through reflection and requires a non-empty stack; a block entity
     * without that method counts as having a tire.
     */
    private static boolean hasMountedTire(BlockEntity blockEntity)
    {
        try
        {
            Object result = blockEntity.getClass().getMethod("getHeldItem").invoke(blockEntity);
            return result instanceof ItemStack stack && !stack.isEmpty();
        }
        catch (ReflectiveOperationException ignored)
        {
            return true;
        }
    }

    /**
     * Each point becomes an X/Y/Z compound, in list order.
     */
    private static ListTag writeVec3s(List<Vec3> positions)
    {
        ListTag list = new ListTag();
        for (Vec3 pos : positions)
        {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("X", pos.x);
            tag.putDouble("Y", pos.y);
            tag.putDouble("Z", pos.z);
            list.add(tag);
        }
        return list;
    }

    /**
     * Clears the target before filling, so loading replaces the list rather than appending to it.
     */
    private static void readVec3s(ListTag list, List<Vec3> positions)
    {
        positions.clear();
        for (int i = 0; i < list.size(); i++)
        {
            CompoundTag tag = list.getCompound(i);
            positions.add(new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z")));
        }
    }

    /**
     * Position packed with BlockPos.asLong, face stored as its 3D data value.
     */
    private static ListTag writeSteeringSides(List<SteeringSide> sides)
    {
        ListTag list = new ListTag();
        for (SteeringSide side : sides)
        {
            CompoundTag tag = new CompoundTag();
            tag.putLong("Pos", side.pos().asLong());
            tag.putInt("Side", side.side().get3DDataValue());
            list.add(tag);
        }
        return list;
    }

    private static void readSteeringSides(ListTag list, List<SteeringSide> sides)
    {
        sides.clear();
        for (int i = 0; i < list.size(); i++)
        {
            CompoundTag tag = list.getCompound(i);
            sides.add(new SteeringSide(BlockPos.of(tag.getLong("Pos")), Direction.from3DDataValue(tag.getInt("Side"))));
        }
    }

    /**
     * Visited flags are saved, so a lap in progress resumes with the same stops already done.
     */
    private static ListTag writeStops(List<ControllerStop> stops)
    {
        ListTag list = new ListTag();
        for (ControllerStop stop : stops)
        {
            CompoundTag tag = new CompoundTag();
            tag.putInt("CurveIndex", stop.curveIndex);
            tag.putDouble("X", stop.point.x);
            tag.putDouble("Y", stop.point.y);
            tag.putDouble("Z", stop.point.z);
            tag.putInt("Action", stop.action);
            tag.putInt("WaitSeconds", stop.waitSeconds);
            tag.putBoolean("Visited", stop.visited);
            list.add(tag);
        }
        return list;
    }

    private static void readStops(ListTag list, List<ControllerStop> stops)
    {
        stops.clear();
        for (int i = 0; i < list.size(); i++)
        {
            CompoundTag tag = list.getCompound(i);
            stops.add(new ControllerStop(
                tag.getInt("CurveIndex"),
                new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z")),
                tag.getInt("Action"),
                tag.getInt("WaitSeconds"),
                tag.getBoolean("Visited")
            ));
        }
    }

    /**
     * Mutable stop: curveIndex changes on reversal and visited on each trigger or re-arm. The
     * constructor clamps action to 0..2 and the wait to 1..600 seconds, including values read from
     * NBT.
     */
    private static class ControllerStop
    {
        private int curveIndex;
        private final Vec3 point;
        private final int action;
        private final int waitSeconds;
        private boolean visited;

        private ControllerStop(int curveIndex, Vec3 point, int action, int waitSeconds, boolean visited)
        {
            this.curveIndex = curveIndex;
            this.point = point;
            this.action = Mth.clamp(action, 0, 2);
            this.waitSeconds = Mth.clamp(waitSeconds, 1, 600);
            this.visited = visited;
        }
    }

    /**
     * Record equality on position and face is what lets addSteeringSide toggle entries.
     */
    private record SteeringSide(BlockPos pos, Direction side)
    {
    }

    /**
     * Severity lies in 0..1 and signal within ±15; NONE means no upcoming turn.
     */
    private record TurnProfile(float severity, double signal)
    {
        private static final TurnProfile NONE = new TurnProfile(0.0F, 0.0D);
    }

    /**
     * index is the start of the nearest segment, point the projected position on it, lateralError
     * the signed horizontal offset and distance the unsigned one.
     */
    private record PathSample(int index, Vec3 point, Vec3 tangent, double lateralError, double distance)
    {
    }

    /**
     * Horizontal spread of the wheels along and across the forward direction, in blocks.
     */
    private record VehicleGeometry(double wheelbase, double trackWidth)
    {
    }

    /**
     * Places the speed value box on the face opposite the block's FACING.
     */
    private static class ControllerSpeedValueBoxTransform extends CenteredSideValueBoxTransform
    {
        private ControllerSpeedValueBoxTransform()
        {
            super((state, side) -> side == state.getValue(DirectionalKineticBlock.FACING).getOpposite());
        }

        @Override
        protected Vec3 getSouthLocation()
        {
            // Position in sixteenths of a block on the south reference side: centered across, 4 up
            // and 15.5 deep.
            return VecHelper.voxelSpace(8.0D, 4.0D, 15.5D);
        }
    }
}
