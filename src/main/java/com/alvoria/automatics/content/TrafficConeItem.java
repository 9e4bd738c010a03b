/*
 * An item that places the traffic cone block and can also be worn on the head. The constructor
 * registers a dispenser behaviour: it puts one cone on a living, non-spectator entity in front of
 * the dispenser whose head slot is empty, and otherwise dispenses normally. Using the item in the
 * air swaps it into the player's head slot. Using it on a sheep, cat or player fits one cone on a
 * bare head, and mobs are made persistent and set to drop it.
 */
package com.alvoria.automatics.content;

import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.AABB;

public class TrafficConeItem extends BlockItem implements Equipable {

    public TrafficConeItem(Block block, Item.Properties properties) {
        super(block, properties);
        // Registration happens in the constructor, so each new instance replaces the dispenser
        // behaviour kept for this item.
        DispenserBlock.registerBehavior(this, new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack execute(BlockSource source, ItemStack stack) {
                Direction direction = source.state().getValue(DispenserBlock.FACING);
                var target = source.pos().relative(direction);
                // The search box is the single block cell in front of the dispenser's face.
                // Entities are tried in the order returned, and the first one with an empty head
                // slot gets the cone.
                for (LivingEntity entity : source.level().getEntitiesOfClass(LivingEntity.class, new AABB(target), EntitySelector.NO_SPECTATORS)) {
                    if (entity.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) {
                        // split(1) takes one cone from the dispensed stack, and returning that
                        // same stack leaves the rest as the remainder.
                        entity.setItemSlot(EquipmentSlot.HEAD, stack.split(1));
                        if (entity instanceof Mob mob) {
                            // A drop chance above 1 makes the cone drop whenever the mob dies, and
                            // persistence keeps the mob from despawning with it.
                            mob.setDropChance(EquipmentSlot.HEAD, 2F);
                            mob.setPersistenceRequired();
                        }
                        return stack;
                    }
                }
                // With no bare-headed entity in the cell, the default behaviour throws the item
                // out.
                return super.execute(source, stack);
            }
        });
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        return EquipmentSlot.HEAD;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Uses the vanilla equip swap, so any item already on the head comes back to the hand.
        return swapWithEquipmentSlot(this, level, player, hand);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity entity, InteractionHand hand) {
        // Only sheep, cats and players accept a cone, and other entities pass so that normal
        // interaction can continue.
        if (!(entity instanceof Sheep || entity instanceof Cat || entity instanceof Player)) {
            return InteractionResult.PASS;
        }
        if (!entity.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) {
            // An occupied head slot fails instead of swapping the worn item out.
            return InteractionResult.FAIL;
        }
        // The client reports success without changing anything, and the server does the actual
        // equipping.
        if (entity.level().isClientSide) return InteractionResult.SUCCESS;
        // Creative players fit a one-cone copy and keep their stack, while anyone else gives up
        // one cone from the held stack.
        ItemStack cone = player.getAbilities().instabuild ? stack.copyWithCount(1) : stack.split(1);
        entity.setItemSlot(EquipmentSlot.HEAD, cone);
        // Players are not mobs, so only sheep and cats get the drop chance and persistence.
        if (entity instanceof Mob mob) {
            mob.setDropChance(EquipmentSlot.HEAD, 2F);
            mob.setPersistenceRequired();
        }
        return InteractionResult.SUCCESS;
    }
}
