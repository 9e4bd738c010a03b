package com.alvoria.automatics;

import static com.alvoria.automatics.Play.actionBar;
import static com.alvoria.automatics.Play.drawPlan;
import static com.alvoria.automatics.Play.game;
import static com.alvoria.automatics.Play.held;
import static com.alvoria.automatics.Play.look;
import static com.alvoria.automatics.Play.set;
import static com.alvoria.automatics.Play.use;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvoria.automatics.content.TripPlanControlPacket;
import com.alvoria.automatics.content.TripPlanItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class TripPlanTest {
    private static final BlockPos A = new BlockPos(100, 64, 0);
    private static final BlockPos B = A.offset(4, 0, 0);
    private static final BlockPos C = A.offset(8, 0, 0);

    @Test
    void editingAddsAndRemovesPointsAndTogglesStops() {
        drawPlan(A, B, C);
        assertEquals("Route point added", actionBar());
        assertEquals(List.of(top(A), top(B), top(C)).toString(), TripPlanItem.getRoutePoints(held()).toString());

        PacketDistributor.sendToServer(new TripPlanControlPacket(-1, TripPlanControlPacket.START_EDITING));
        use(B, Direction.UP);
        assertEquals("Route point removed", actionBar());
        assertEquals(List.of(top(A), top(C)).toString(), TripPlanItem.getRoutePoints(held()).toString());

        look(C, Direction.UP);
        game.attack();
        assertEquals("Stop toggled", actionBar());
        assertEquals(List.of(1), TripPlanItem.getStops(held()));
        game.attack();
        assertEquals(List.of(), TripPlanItem.getStops(held()));

        BlockPos away = A.offset(0, 0, 6);
        set(away, Blocks.STONE.defaultBlockState());
        look(away, Direction.UP);
        game.attack();
        assertEquals(List.of(top(A), top(C), top(away)).toString(), TripPlanItem.getRoutePoints(held()).toString());
        assertEquals(List.of(2), TripPlanItem.getStops(held()));
    }

    @Test
    void twoPointsMakeACycleConnectionUntilClickedAgain() {
        drawPlan(A, B, C);
        use(C, Direction.UP);
        assertEquals("Point selected: right-click a second point to connect them", actionBar());
        use(A, Direction.UP);
        assertEquals("Cycle connection added", actionBar());
        assertEquals("[2, 0]", TripPlanItem.getCycleConnections(held()).stream().map(java.util.Arrays::toString).toList().get(0));
        assertEquals(List.of(top(A), top(B), top(C), top(B), top(A)).toString(), TripPlanItem.getRecordedRoute(held()).toString());

        use(A, Direction.UP);
        use(C, Direction.UP);
        assertEquals("Cycle connection removed", actionBar());
        assertEquals(0, TripPlanItem.getCycleConnections(held()).size());

        use(B, Direction.UP);
        use(B, Direction.UP);
        assertEquals("Selection cleared", actionBar());

        use(A, Direction.UP);
        use(C, Direction.UP);
        BlockPos between = A.offset(6, 0, 0);
        set(between, Blocks.STONE.defaultBlockState());
        look(between, Direction.UP);
        game.attack();
        assertEquals("Cycle connection removed", actionBar());
        assertEquals(0, TripPlanItem.getCycleConnections(held()).size());
    }

    private static Vec3 top(BlockPos ground) {
        return Vec3.atCenterOf(ground.above());
    }
}
