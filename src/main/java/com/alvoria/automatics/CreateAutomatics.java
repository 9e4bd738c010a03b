/*
 * Acts as the mod's entry point. It declares deferred registers for blocks, items, block entity
 * types and a creative tab, and fills them with the controller, automatic clutch, trip plan,
 * traffic cone and an example block. The constructor attaches those registers to the mod event
 * bus, so each supplier runs only when NeoForge fires the matching registry event. Blocks are
 * registered before items and block entity types, which is why suppliers that call a block's get()
 * can resolve it. The constructor also hooks up packet registration, setup logging, creative-tab
 * filling, the common config, and game-bus listeners for this instance and for TrafficConePhysics.
 */
package com.alvoria.automatics;

import com.mojang.logging.LogUtils;
import com.alvoria.automatics.content.AutomaticClutchBlock;
import com.alvoria.automatics.content.AutomaticClutchBlockEntity;
import com.alvoria.automatics.content.ControllerBlock;
import com.alvoria.automatics.content.ControllerBlockEntity;
import com.alvoria.automatics.content.ModPackets;
import com.alvoria.automatics.content.TrafficConeBlock;
import com.alvoria.automatics.content.TrafficConeItem;
import com.alvoria.automatics.content.TrafficConePhysics;
import com.alvoria.automatics.content.TripPlanItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * NeoForge builds this class from the id given here, which must equal MODID, and passes the mod
 * bus and container to the constructor.
 */
@Mod(CreateAutomatics.MODID)
public class CreateAutomatics {
    /**
     * Namespace shared by every register below and by the model locations in ControllerRenderer.
     */
    public static final String MODID = "createautomatics";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * These registers only collect entries until register(modEventBus) runs in the constructor;
     * calling get() on an entry before its registry event fires fails.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);

    /**
     * The example block is not listed in the mod's own tab; addCreative adds it to the vanilla
     * building-blocks tab.
     */
    public static final DeferredBlock<Block> EXAMPLE_BLOCK = BLOCKS.registerSimpleBlock("example_block", BlockBehaviour.Properties.of().mapColor(MapColor.STONE));
    public static final DeferredItem<BlockItem> EXAMPLE_BLOCK_ITEM = ITEMS.registerSimpleBlockItem("example_block", EXAMPLE_BLOCK);
    /**
     * noOcclusion and dynamicShape make the controller stop hiding neighbouring faces and let its
     * collision shape vary by state.
     */
    public static final DeferredBlock<ControllerBlock> CONTROLLER = BLOCKS.register("controller", () -> new ControllerBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_GRAY)
            .strength(3.0F, 6.0F)
            .noOcclusion()
            .dynamicShape()));
    public static final DeferredItem<BlockItem> CONTROLLER_ITEM = ITEMS.registerSimpleBlockItem("controller", CONTROLLER);
    public static final DeferredBlock<AutomaticClutchBlock> AUTOMATIC_CLUTCH = BLOCKS.register("automatic_clutch", () -> new AutomaticClutchBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.METAL)
            .strength(3.0F, 6.0F)
            .noOcclusion()));
    public static final DeferredItem<BlockItem> AUTOMATIC_CLUTCH_ITEM = ITEMS.registerSimpleBlockItem("automatic_clutch", AUTOMATIC_CLUTCH);
    /**
     * A stack size of 1 keeps each trip plan as a single item; it is also the icon of the mod's
     * tab.
     */
    public static final DeferredItem<TripPlanItem> TRIP_PLAN = ITEMS.register("trip_plan", () -> new TripPlanItem(new Item.Properties().stacksTo(1)));
    public static final DeferredBlock<TrafficConeBlock> TRAFFIC_CONE = BLOCKS.register("traffic_cone", () -> new TrafficConeBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_ORANGE)
            .strength(0.5F)
            .noOcclusion()
            .dynamicShape()));
    /**
     * TRAFFIC_CONE.get() sits inside the supplier so it resolves during item registration, after
     * the block already exists.
     */
    public static final DeferredItem<TrafficConeItem> TRAFFIC_CONE_ITEM = ITEMS.register("traffic_cone", () -> new TrafficConeItem(TRAFFIC_CONE.get(), new Item.Properties().stacksTo(16)));
    /**
     * Each block entity type is bound to exactly one block; build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ControllerBlockEntity>> CONTROLLER_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("controller",
            () -> BlockEntityType.Builder.of(ControllerBlockEntity::new, CONTROLLER.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutomaticClutchBlockEntity>> AUTOMATIC_CLUTCH_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("automatic_clutch",
            () -> BlockEntityType.Builder.of(AutomaticClutchBlockEntity::new, AUTOMATIC_CLUTCH.get()).build(null));

    /**
     * Places the tab after the vanilla combat tab; the icon supplier is lazy, so the trip plan
     * item is looked up only when the tab is drawn.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> EXAMPLE_TAB = CREATIVE_MODE_TABS.register("example_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.createautomatics"))
            .withTabsBefore(CreativeModeTabs.COMBAT)
            .icon(() -> TRIP_PLAN.get().getDefaultInstance())
            .displayItems((parameters, output) -> {
                // Items appear in the tab in the order they are accepted here.
                output.accept(CONTROLLER_ITEM.get());
                output.accept(AUTOMATIC_CLUTCH_ITEM.get());
                output.accept(TRIP_PLAN.get());
                output.accept(TRAFFIC_CONE_ITEM.get());
            }).build());

    /**
     * Listeners and registers must be attached here, during mod construction, because the registry
     * events fire after the constructor returns.
     */
    public CreateAutomatics(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(ModPackets::register);

        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Registering the instance subscribes its @SubscribeEvent instance methods; registering a
        // Class subscribes only the static @SubscribeEvent methods of TrafficConePhysics.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(TrafficConePhysics.class);

        modEventBus.addListener(this::addCreative);

        // Registering as COMMON loads the same controller limit on both client and server.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Goes through controllerMaxRpm(), so the logged value is the clamped one.
        LOGGER.info("Create: Automatics controller maximum speed: {} RPM", Config.controllerMaxRpm());
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Runs once per tab being built; every other tab is left unchanged.
        if (event.getTabKey() == CreativeModeTabs.BUILDING_BLOCKS) {
            event.accept(EXAMPLE_BLOCK_ITEM);
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }
}
