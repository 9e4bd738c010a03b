// Stand-in for Minecraft's Level: block states, block entities and entities by position, a game clock, and redstone read from neighbours.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.BUILT_IN;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    // Keeps the block entity while the block stays the same, else replaces it with the new block's own
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        // Neither the old block's onRemove nor the new block's onPlace is called here, as they are
        // in Minecraft.
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && old.getBlock() == state.getBlock()) {
            blockEntity.setBlockState(state);
        } else {
            if (blockEntity != null) {
                blockEntities.remove(pos).setRemoved();
            }
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                addBlockEntity(entityBlock.newBlockEntity(pos, state));
            }
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                getBlockState(neighbor).handleNeighborChanged(this, neighbor, state.getBlock(), pos);
            }
        }
        // Always true, even when the state did not change, whereas Minecraft's setBlock returns
        // false then.
        return true;
    }

    private void addBlockEntity(BlockEntity blockEntity) {
        if (blockEntity != null) {
            blockEntity.setLevel(this);
            blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        }
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            // Only the neighbour's own signal counts, whereas Minecraft also counts signals
            // conducted through a solid neighbouring block.
            best = Math.max(best, getBlockState(neighbor).getSignal(this, neighbor, direction));
        }
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public List<Entity> entities() {
        return entities;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void tick() {
        if (!isClientSide) {
            gameTime++;
        }
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (!blockEntity.isRemoved() && blockEntity.getBlockState().getBlock() instanceof EntityBlock entityBlock) {
                tickBlockEntity(entityBlock, blockEntity);
            }
        }
        if (!isClientSide) {
            new ArrayList<>(entities).stream().filter(entity -> !(entity instanceof Player)).forEach(Entity::tick);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, blockEntity.getBlockState(), (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity);
        }
    }

    // Takes over what the server holds, as a client does from the packets it receives
    public void mirror(Level server) {
        gameTime = server.gameTime;
        blocks.clear();
        blocks.putAll(server.blocks);
        blockEntities.keySet().removeIf(pos -> server.blockEntities.get(pos) == null || server.blockEntities.get(pos).getType() != blockEntities.get(pos).getType());
        server.blockEntities.forEach((pos, source) -> {
            if (!blockEntities.containsKey(pos)) {
                addBlockEntity(source.getType().create(pos, source.getBlockState()));
            }
            BlockEntity copy = blockEntities.get(pos);
            copy.setBlockState(source.getBlockState());
            copy.handleUpdateTag(source.getUpdateTag(registryAccess()), registryAccess());
        });
        entities.removeIf(entity -> !(entity instanceof Player) && server.entities.stream().noneMatch(source -> source.getId() == entity.getId()));
        for (Entity source : server.entities) {
            if (source instanceof Player) {
                continue;
            }
            Entity copy = entities.stream().filter(entity -> entity.getId() == source.getId()).findFirst().orElseGet(() -> {
                Entity created = source.getType().create(this);
                created.setId(source.getId());
                entities.add(created);
                return created;
            });
            copy.setPos(source.position());
            if (source instanceof LivingEntity living) {
                for (EquipmentSlot slot : EquipmentSlot.values()) {
                    ((LivingEntity) copy).setItemSlot(slot, living.getItemBySlot(slot).copy());
                }
            }
        }
    }
}
