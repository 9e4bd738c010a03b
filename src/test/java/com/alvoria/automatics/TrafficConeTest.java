/*
 * Checks the traffic cone block and item end to end through Play's shared game, level and player.
 * The first test places a cone on stone, wears it from the hand, puts it on mobs' heads, and has a
 * dispenser fit one onto a sheep. The second has a moving mob knock a placed cone loose into a
 * Sable sub-level body. Both tests share one level, so each works at its own offset from AT. The
 * spawn helper adds a mob to its own level and then syncs the game before anything is asserted.
 */
package com.alvoria.automatics;

import static com.alvoria.automatics.Play.game;
import static com.alvoria.automatics.Play.held;
import static com.alvoria.automatics.Play.hold;
import static com.alvoria.automatics.Play.level;
import static com.alvoria.automatics.Play.player;
import static com.alvoria.automatics.Play.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TrafficConeTest {
    /**
     * Base of every scene in this class. The z offsets keep the scenes apart: 0 for the wearing
     * steps, 10 for the dispenser, 20 and 25 for the physics test.
     */
    private static final BlockPos AT = new BlockPos(1000, 64, 0);

    @Test
    void aConeIsPlacedWornAndPutOnHeads() {
        set(AT.offset(0, -1, 0), Blocks.STONE.defaultBlockState());
        hold(cones(4));
        // Using the top face of the stone under AT places a cone at AT and takes one from the
        // stack of 4, leaving 3.
        Play.use(AT.offset(0, -1, 0), Direction.UP);
        assertTrue(level.getBlockState(AT).is(CreateAutomatics.TRAFFIC_CONE.get()));
        assertEquals(3, held().getCount());
        // The player looks straight up into empty air from five blocks above the cone, so the use
        // hits no block or mob. All 3 held cones go to the head slot and the hand is left empty.
        game.lookAt(Vec3.atCenterOf(AT.offset(0, 5, 0)), Vec3.atCenterOf(AT.offset(0, 9, 0)));
        game.use();
        assertEquals("[3 createautomatics:traffic_cone, 0 minecraft:air]", List.of(player.getItemBySlot(EquipmentSlot.HEAD), held()).toString());

        Mob sheep = spawn(EntityType.SHEEP.create(level), AT.offset(3, 0, 0));
        Mob cat = spawn(EntityType.CAT.create(level), AT.offset(-3, 0, 0));
        hold(cones(2));
        useOn(sheep);
        assertEquals("[1 createautomatics:traffic_cone, 1 createautomatics:traffic_cone]", List.of(sheep.getItemBySlot(EquipmentSlot.HEAD), held()).toString());
        // In vanilla a drop chance above 1 makes the head item always drop.
        assertEquals(2.0F, sheep.getDropChance(EquipmentSlot.HEAD));
        assertTrue(sheep.isPersistenceRequired());
        // A second use on a sheep that already wears a cone does not stack on it. The held cone
        // ends up on the player's own head, and the hand is empty.
        useOn(sheep);
        assertEquals("[1 createautomatics:traffic_cone, 1 createautomatics:traffic_cone, 0 minecraft:air]",
                List.of(sheep.getItemBySlot(EquipmentSlot.HEAD), player.getItemBySlot(EquipmentSlot.HEAD), held()).toString());
        hold(cones(1));
        // Creative building is on for this one use only, so the cat gets a cone while the held
        // count stays at 1. It is turned off again so the dispenser steps consume items.
        player.getAbilities().instabuild = true;
        useOn(cat);
        player.getAbilities().instabuild = false;
        assertEquals("[1 createautomatics:traffic_cone, 1 createautomatics:traffic_cone]", List.of(cat.getItemBySlot(EquipmentSlot.HEAD), held()).toString());
        assertEquals(2, game.frame().draws().stream().filter(draw -> draw.startsWith("item 1 createautomatics:traffic_cone HEAD")).count());

        BlockPos dispenser = AT.offset(0, 0, 10);
        set(dispenser, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST));
        ((DispenserBlockEntity) level.getBlockEntity(dispenser)).setItem(0, cones(2));
        // The sheep stands in the block that the east-facing dispenser points into.
        Mob target = spawn(EntityType.SHEEP.create(level), dispenser.offset(1, 0, 0));
        set(dispenser.offset(0, 1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        set(dispenser.offset(0, -1, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertEquals("1 createautomatics:traffic_cone", target.getItemBySlot(EquipmentSlot.HEAD).toString());
        assertEquals(0, ((DispenserBlockEntity) level.getBlockEntity(dispenser)).getItem(0).getCount());
        // The other cone of the 2 lies as a single item entity in the sheep's block space, and
        // slot 0 is empty.
        assertEquals("[1 createautomatics:traffic_cone]", level.getEntitiesOfClass(ItemEntity.class, new AABB(dispenser.offset(1, 0, 0)), entity -> true)
                .stream().map(ItemEntity::getItem).toList().toString());
    }

    @Test
    void anEntityRunningIntoAConeTurnsItIntoAPhysicsBody() {
        BlockPos cone = AT.offset(0, 0, 20);
        set(cone, CreateAutomatics.TRAFFIC_CONE.get().defaultBlockState());
        Mob sheep = spawn(EntityType.SHEEP.create(level), cone.offset(-1, 0, 0));
        sheep.setDeltaMovement(new Vec3(0.6D, 0.0D, 0.0D));
        game.tick();
        assertTrue(level.getBlockState(cone).isAir());
        // Takes the newest sub-level as the last entry of getAll, which is the body the collision
        // just made.
        ServerSubLevel body = (ServerSubLevel) Sable.HELPER.getAll().get(Sable.HELPER.getAll().size() - 1);
        assertTrue(level.getBlockState(body.getPlotCenter()).is(CreateAutomatics.TRAFFIC_CONE.get()));
        // The body's transform maps its plot centre back to the cone's old world centre, so the
        // body starts exactly where the block stood.
        assertEquals(Vec3.atCenterOf(cone).toString(), body.toWorld(Vec3.atCenterOf(body.getPlotCenter())).toString());
        // x and y are compared as floats, but z is cast to int, so only z's integer part has to be
        // 0. The same holds for x on the next line.
        assertEquals("(0.48 0.7 0)", String.format("(%s %s %s)", (float) body.linearVelocity.x, (float) body.linearVelocity.y, (int) body.linearVelocity.z));
        assertEquals("(0 0.063 -0.0864)", String.format("(%s %s %s)", (int) body.angularVelocity.x, (float) body.angularVelocity.y, (float) body.angularVelocity.z));

        ServerLevel nether = game.server.createLevel();
        BlockPos twin = cone.offset(0, 0, 5);
        set(twin, CreateAutomatics.TRAFFIC_CONE.get().defaultBlockState());
        // The same cone is placed at twin in both levels, but only the second level gets a sheep.
        // After both levels tick, only that level's cone is knocked loose.
        nether.setBlock(twin, CreateAutomatics.TRAFFIC_CONE.get().defaultBlockState(), 3);
        spawn(EntityType.SHEEP.create(nether), twin.offset(-1, 0, 0)).setDeltaMovement(new Vec3(0.6D, 0.0D, 0.0D));
        nether.tick();
        game.tick();
        assertTrue(nether.getBlockState(twin).isAir());
        assertTrue(level.getBlockState(twin).is(CreateAutomatics.TRAFFIC_CONE.get()));
    }

    private static ItemStack cones(int count) {
        return new ItemStack(CreateAutomatics.TRAFFIC_CONE_ITEM.get(), count);
    }

    private static Mob spawn(Mob mob, BlockPos pos) {
        // Lowers the block centre by 0.5, so the mob's feet rest on the block's floor.
        mob.setPos(Vec3.atCenterOf(pos).add(0.0D, -0.5D, 0.0D));
        mob.level().addFreshEntity(mob);
        game.sync();
        return mob;
    }

    private static void useOn(Mob mob) {
        // The camera sits 2.5 blocks above and 2 blocks south of the mob's feet and aims 0.6 above
        // them, at the body, so the use hits the mob.
        game.lookAt(mob.position().add(0.0D, 2.5D, 2.0D), mob.position().add(0.0D, 0.6D, 0.0D));
        game.use();
    }
}
