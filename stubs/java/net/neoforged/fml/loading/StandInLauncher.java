// Stand-in for NeoForge's loader and Minecraft's game loop: loads the mod as NeoForge does, runs a single-player world
// whose client mirrors the server, and plays the player's input the way Minecraft does.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;
import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlock;
import dev.ryanhcode.offroad.content.blocks.wheel_mount.WheelMountBlockEntity;
import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.QuadrupedModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.joml.Quaternionf;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class StandInLauncher {
    /**
     * Every block entity and entity is drawn with this one fixed full light, unlike Minecraft,
     * which passes the light of the level at each position.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final double REACH = 5.0D;
    /**
     * A fixed 64-block radius around the eye decides what frame draws, unlike Minecraft, which
     * culls by the view frustum and the render distance set in its options.
     */
    private static final double RENDER_DISTANCE = 64.0D;
    private static StandInLauncher instance;
    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft minecraft = Minecraft.getInstance();
    public final Map<String, ModContainer> mods = new LinkedHashMap<>();
    public ServerLevel level;
    public ServerPlayer player;
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private final Map<BlockEntity, BlockEntityVisual<?>> visuals = new HashMap<>();

    private StandInLauncher() {
    }

    public static synchronized StandInLauncher load() {
        if (instance == null) {
            instance = new StandInLauncher();
            try {
                instance.start();
            } catch (Exception e) {
                throw new IllegalStateException("Loading the mod failed", e);
            }
        }
        return instance;
    }

    public static StandInLauncher get() {
        return instance;
    }

    private void start() throws Exception {
        URL descriptor = StandInLauncher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Config toml;
        try (InputStream in = descriptor.openStream()) {
            toml = new TomlParser().parse(in);
        }
        List<String> modIds = toml.<List<Config>>get("mods").stream().map(mod -> mod.<String>get("modId")).toList();
        StandInMixinService.apply(toml.<List<Config>>getOrElse("mixins", List.of()).stream().map(mixin -> mixin.<String>get("config")).toList());
        bootstrap();
        loadLanguage(modIds);
        modIds.forEach(modId -> mods.put(modId, new ModContainer(modId, new EventBus())));
        List<ClassNode> classes = scan(Path.of(descriptor.toURI()).getParent().getParent());
        for (ClassNode node : classes) {
            AnnotationNode mod = annotation(node, "Lnet/neoforged/fml/common/Mod;");
            if (mod != null && forClient(mod, "dist")) {
                construct(Class.forName(node.name.replace('/', '.')), mods.get((String) value(mod, "value")));
            }
        }
        for (ClassNode node : classes) {
            AnnotationNode subscriber = annotation(node, "Lnet/neoforged/fml/common/EventBusSubscriber;");
            if (subscriber != null && forClient(subscriber, "value")) {
                String[] bus = (String[]) value(subscriber, "bus");
                IEventBus target = bus != null && bus[1].equals("MOD") ? mods.get((String) value(subscriber, "modid")).getEventBus() : NeoForge.EVENT_BUS;
                target.register(Class.forName(node.name.replace('/', '.')));
            }
        }
        // Only these four registries get a RegisterEvent, in this order, whereas NeoForge posts
        // one for every registry.
        for (var registry : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB)) {
            postToMods(new RegisterEvent(registry));
        }
        postToMods(new RegisterPayloadHandlersEvent());
        postToMods(new FMLCommonSetupEvent()).runEnqueuedWork();
        postToMods(new FMLClientSetupEvent()).runEnqueuedWork();
        postToMods(new EntityRenderersEvent.RegisterRenderers());
        // Only sheep and cats get an entity renderer, each with a plain quadruped model, so
        // AddLayers sees just these two and frame skips every other entity; in Minecraft each
        // entity type has a renderer.
        entityRenderers.put(EntityType.SHEEP, new LivingEntityRenderer<Sheep, QuadrupedModel<Sheep>>(new QuadrupedModel<>(new ModelPart(0, 6, -8, Map.of()))));
        entityRenderers.put(EntityType.CAT, new LivingEntityRenderer<Cat, QuadrupedModel<Cat>>(new QuadrupedModel<>(new ModelPart(0, 15, -9, Map.of()))));
        postToMods(new EntityRenderersEvent.AddLayers(entityRenderers));
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.entries().values()) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            postToMods(new BuildCreativeModeTabContentsEvent(tab, BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(tab)));
        }
        level = server.createLevel();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        player = new ServerPlayer(server, level);
        level.addFreshEntity(player);
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.level.addFreshEntity(minecraft.player);
        sync();
    }

    // Vanilla's registries (reading a field of each registering class runs its registration), then what Create and Offroad
    // add that the mod works with: the wrench (in c:tools/wrench), the tire and the wheel mount
    private static void bootstrap() {
        List.of(Blocks.AIR, Items.AIR, CreativeModeTabs.BUILDING_BLOCKS);
        Item wrench = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "wrench"), new Item(new Item.Properties().stacksTo(1)));
        BuiltInRegistries.ITEM.bindTag(Tags.Items.TOOLS_WRENCH, wrench);
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("offroad", "tire"), new Item(new Item.Properties()));
        Block wheelMount = Registry.register(BuiltInRegistries.BLOCK, WheelMountBlock.ID, new WheelMountBlock(BlockBehaviour.Properties.of()));
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, WheelMountBlock.ID, BlockEntityType.Builder.of(WheelMountBlockEntity::new, wheelMount).build(null));
    }

    private static void loadLanguage(List<String> modIds) throws Exception {
        List<String> namespaces = new ArrayList<>(List.of("minecraft", "create"));
        namespaces.addAll(modIds);
        for (String namespace : namespaces) {
            try (InputStream in = StandInLauncher.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
                if (in != null) {
                    Language.inject(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        }
    }

    private static List<ClassNode> scan(Path root) throws Exception {
        List<ClassNode> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted(Comparator.comparing(Path::toString)).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                classes.add(node);
            }
        }
        return classes;
    }

    private static AnnotationNode annotation(ClassNode node, String descriptor) {
        return node.visibleAnnotations == null ? null
                : node.visibleAnnotations.stream().filter(annotation -> annotation.desc.equals(descriptor)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) {
                return annotation.values.get(i + 1);
            }
        }
        return null;
    }

    private static boolean forClient(AnnotationNode annotation, String name) {
        List<?> dists = (List<?>) value(annotation, name);
        return dists == null || dists.stream().anyMatch(dist -> ((String[]) dist)[1].equals(Dist.CLIENT.name()));
    }

    private static void construct(Class<?> modClass, ModContainer container) throws ReflectiveOperationException {
        // Takes the first public constructor and passes the mod bus for IEventBus, the container
        // for ModContainer and Dist.CLIENT for any other parameter type; NeoForge instead looks
        // for a constructor whose parameters it can all supply and fails when there is none.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            args[i] = type == IEventBus.class ? container.getEventBus() : type == ModContainer.class ? container : Dist.CLIENT;
        }
        constructor.newInstance(args);
    }

    private <T extends Event> T postToMods(T event) {
        mods.values().forEach(mod -> mod.getEventBus().post(event));
        return event;
    }

    // NeoForge's file watcher: reads the config files again after they were edited
    public void reloadConfigs() {
        mods.values().forEach(mod -> mod.getConfigs().forEach(ModConfig::load));
    }

    // The client takes over what the server holds, as the packets of a running game would bring it
    public void sync() {
        minecraft.level.mirror(level);
        Inventory from = player.getInventory();
        Inventory to = minecraft.player.getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            to.setItem(slot, from.getItem(slot).copy());
        }
        to.selected = from.selected;
        minecraft.player.getAbilities().instabuild = player.getAbilities().instabuild;
    }

    public void tick() {
        level.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        sync();
        minecraft.level.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Outliner.getInstance().tickOutlines();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    // A rendered frame: block entity renderers (or their Flywheel visuals) and entity layers within render distance, the HUD, then any open screen
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Frame frame() {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        Vec3 camera = minecraft.player.getEyePosition();
        minecraft.gameRenderer.getMainCamera().setPosition(camera);
        for (BlockEntity blockEntity : List.copyOf(minecraft.level.blockEntities().values())) {
            if (Sable.HELPER.projectOutOfSubLevel(minecraft.level, Vec3.atCenterOf(blockEntity.getBlockPos())).distanceToSqr(camera) > RENDER_DISTANCE * RENDER_DISTANCE) {
                continue;
            }
            SimpleBlockEntityVisualizer visualizer = SimpleBlockEntityVisualizer.forType(blockEntity.getType());
            if (visualizer != null) {
                visuals.computeIfAbsent(blockEntity, be -> visualizer.createVisual(null, be, 0.0F));
                if (visualizer.skipVanillaRender(blockEntity)) {
                    continue;
                }
            }
            BlockEntityRendererProvider provider = BlockEntityRenderers.PROVIDERS.get(blockEntity.getType());
            if (provider != null) {
                BlockEntityRenderer renderer = blockEntityRenderers.computeIfAbsent(blockEntity.getType(),
                        type -> provider.create(new BlockEntityRendererProvider.Context()));
                // The partial tick is always 0, so renderers see the state of the last tick with
                // no interpolation between ticks as in Minecraft's frames.
                renderer.render(blockEntity, 0.0F, posedAt(blockEntity.getBlockPos(), camera), buffers, FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            }
        }
        for (Entity entity : minecraft.level.entities()) {
            EntityRenderer renderer = entityRenderers.get(entity.getType());
            if (renderer != null && entity.position().distanceToSqr(camera) <= RENDER_DISTANCE * RENDER_DISTANCE) {
                renderer.render(entity, 0.0F, poseAt(entity.position(), camera), buffers, FULL_BRIGHT);
            }
        }
        GuiGraphics gui = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        if (minecraft.screen != null) {
            minecraft.screen.render(gui, 0, 0, 0.0F);
        }
        return new Frame(buffers.draws, gui.drawn);
    }

    private static PoseStack poseAt(Vec3 pos, Vec3 camera) {
        PoseStack poseStack = new PoseStack();
        poseStack.translate(pos.x - camera.x, pos.y - camera.y, pos.z - camera.z);
        return poseStack;
    }

    // A block of a sub-level's plot is drawn where Sable poses it: from its posed corner, turned by the sub-level's orientation
    private static PoseStack posedAt(BlockPos pos, Vec3 camera) {
        Vec3 corner = Vec3.atLowerCornerOf(pos);
        for (SubLevel subLevel : Sable.HELPER.getAll()) {
            if (subLevel.contains(corner)) {
                PoseStack poseStack = poseAt(subLevel.toWorld(corner), camera);
                poseStack.mulPose(new Quaternionf(subLevel.orientation));
                return poseStack;
            }
        }
        return poseAt(corner, camera);
    }

    // Puts both sides' player's eyes at the point, looking at the target, and picks what the look hits
    public void lookAt(Vec3 eye, Vec3 target) {
        Vec3 direction = target.subtract(eye).normalize();
        for (Player each : List.of(player, minecraft.player)) {
            each.setPos(eye.subtract(each.getEyePosition().subtract(each.position())));
            each.setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
            each.setXRot((float) Math.toDegrees(-Math.asin(direction.y)));
        }
        Vec3 end = eye.add(direction.scale(REACH));
        HitResult hit = null;
        double t = 0.0D;
        picking:
        for (; t <= REACH; t += 0.01D) {
            Vec3 point = eye.add(direction.scale(t));
            if ((hit = blockHit(eye, end, point)) != null) {
                break;
            }
            // Sable's picks also take the ray into each sub-level's plot by its inverse pose, and report the plot's block and face
            for (SubLevel subLevel : Sable.HELPER.getAll()) {
                Vec3 inPlot = subLevel.toPlot(point);
                if (subLevel.contains(inPlot) && (hit = blockHit(subLevel.toPlot(eye), subLevel.toPlot(end), inPlot)) != null) {
                    break picking;
                }
            }
        }
        if (hit == null) {
            hit = new BlockHitResult(end, Direction.getNearest(-direction.x, -direction.y, -direction.z), BlockPos.containing(end.x, end.y, end.z), true);
        }
        double blockDistance = t * t;
        for (Entity entity : minecraft.level.entities()) {
            if (entity != minecraft.player && entity.getBoundingBox().clip(eye, end).map(p -> p.distanceToSqr(eye) < blockDistance).orElse(false)) {
                hit = new EntityHitResult(entity);
            }
        }
        minecraft.hitResult = hit;
    }

    private BlockHitResult blockHit(Vec3 from, Vec3 to, Vec3 point) {
        BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
        if (minecraft.level.getBlockState(pos).isAir()) {
            return null;
        }
        Vec3 entry = new AABB(pos).clip(from, to).orElse(point);
        Vec3 fromCenter = entry.subtract(Vec3.atCenterOf(pos));
        return new BlockHitResult(entry, Direction.getNearest(fromCenter.x, fromCenter.y, fromCenter.z), pos, false);
    }

    // Right click: each hand in turn, on the looked-at entity or block, then the item itself, on the client and then the server
    public void use() {
        for (InteractionHand hand : InteractionHand.values()) {
            if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(false, hand)).isCanceled()) {
                break;
            }
            if (minecraft.hitResult instanceof EntityHitResult entityHit) {
                Entity serverEntity = level.entities().stream().filter(entity -> entity.getId() == entityHit.getEntity().getId()).findFirst().orElseThrow();
                InteractionResult result = interactOn(minecraft.player, entityHit.getEntity(), hand);
                interactOn(player, serverEntity, hand);
                if (result.consumesAction()) {
                    break;
                }
            } else if (minecraft.hitResult instanceof BlockHitResult blockHit && blockHit.getType() == HitResult.Type.BLOCK) {
                InteractionResult result = useItemOn(minecraft.player, minecraft.level, hand, blockHit);
                useItemOn(player, level, hand, blockHit);
                if (result.consumesAction() || result == InteractionResult.FAIL) {
                    break;
                }
            }
            if (!minecraft.player.getItemInHand(hand).isEmpty()) {
                InteractionResult result = useItem(minecraft.player, minecraft.level, hand);
                useItem(player, level, hand);
                if (result.consumesAction()) {
                    break;
                }
            }
        }
        sync();
    }

    private static InteractionResult interactOn(Player player, Entity entity, InteractionHand hand) {
        InteractionResult result = entity.interact(player, hand);
        ItemStack stack = player.getItemInHand(hand);
        if (!result.consumesAction() && !stack.isEmpty() && entity instanceof LivingEntity living) {
            return stack.interactLivingEntity(player, living, hand);
        }
        return result;
    }

    private static InteractionResult useItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean bypassBlock = player.isShiftKeyDown() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!bypassBlock) {
            ItemInteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) {
                return InteractionResult.sidedSuccess(level.isClientSide);
            }
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult withoutItem = state.useWithoutItem(level, player, hit);
                if (withoutItem.consumesAction()) {
                    return withoutItem;
                }
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hit));
    }

    private static InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        if (result.getObject() != stack) {
            player.setItemInHand(hand, result.getObject());
        }
        return result.getResult();
    }

    // Left click: the mod may take it; the stand-in breaks no blocks
    public void attack() {
        NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(true, InteractionHand.MAIN_HAND));
        sync();
    }

    /**
     * Only the Key event is posted and no key mapping changes state, unlike Minecraft, whose
     * keyboard handler also presses the mapping bound to the key.
     */
    public void pressKey(int key) {
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, InputConstants.PRESS));
        sync();
    }

    public record Frame(List<String> draws, List<String> gui) {
    }

    public static void main(String[] args) throws Exception {
        StandInLauncher launcher = load();
        for (String modId : launcher.mods.keySet()) {
            System.out.println("Loaded mod " + modId);
            for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.CREATIVE_MODE_TAB)) {
                registry.entries().keySet().stream().filter(id -> id.getNamespace().equals(modId))
                        .forEach(id -> System.out.println("  " + registry.key().location().getPath() + " " + id));
            }
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.entries().values()) {
            System.out.println("Tab " + tab.getDisplayName().getString() + " (icon " + tab.getIconItem() + "): " + tab.getDisplayItems());
        }
        PayloadRegistrar.TO_SERVER.keySet().forEach(type -> System.out.println("Client-to-server packet " + type.id()));
        for (ModContainer mod : launcher.mods.values()) {
            for (ModConfig config : mod.getConfigs()) {
                System.out.println("Config " + config.getFullPath().toAbsolutePath() + ":\n" + Files.readString(config.getFullPath()));
            }
        }
        launcher.tick(20);
        System.out.println("Ticked the world to game time " + launcher.level.getGameTime());
    }
}
