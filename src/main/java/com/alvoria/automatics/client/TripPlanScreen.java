/*
 * Shows a trip plan stored on an item stack as a scrolling column of route cards: a start card,
 * one card per recorded stop, and an end card. Each frame rebuilds that list from the stack,
 * repositions the widgets, eases the drawn scroll toward the target page, and draws either the
 * route list or the stop editor overlay. Card controls, the loop, add and finish buttons, and the
 * editor confirm each send a packet to the server and apply the matching TripPlanItem call to the
 * local stack. openStopEditor loads editorOpen, selectedStop, actionMode and waitSeconds from the
 * stack, and confirmEditor writes them back.
 */
package com.alvoria.automatics.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.gui.widget.Label;
import com.simibubi.create.foundation.gui.widget.ScrollInput;
import com.simibubi.create.foundation.gui.widget.SelectionScrollInput;
import com.alvoria.automatics.content.TripPlanControlPacket;
import com.alvoria.automatics.content.TripPlanItem;
import com.alvoria.automatics.content.TripPlanStopSettingsPacket;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.gui.UIRenderHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class TripPlanScreen extends Screen {
    private static final int CARD_WIDTH = 195;
    private static final int CARD_HEADER = 22;
    /**
     * A card is ENTRY_HEIGHT pixels tall and is followed by an ENTRY_GAP dotted strip. Consecutive
     * cards therefore start 80 pixels apart, both when drawn and when hit-tested.
     */
    private static final int ENTRY_HEIGHT = 64;
    private static final int ENTRY_GAP = 16;

    private final ItemStack stack;
    /**
     * The default of 10 matches the fallback that openStopEditor and stopDetail use when a stop's
     * settings array has no wait value.
     */
    private int waitSeconds = 10;
    /**
     * Holds a stored action id, not a selector option index. Any value other than 0 shows the wait
     * input and its bar.
     */
    private int actionMode = 1;
    private boolean editorOpen;
    /**
     * A value of -1 means no stop is selected. controlStop and confirmEditor reset it to -1 after
     * use.
     */
    private int selectedStop = -1;
    /**
     * This is the integer target index of the topmost card. visualEntryScroll trails it as a
     * float, so the cards slide rather than jump.
     */
    private int entryScroll;
    private float visualEntryScroll;

    private IconButton addButton;
    private IconButton finishRouteButton;
    private IconButton loopButton;
    private IconButton confirmButton;
    private IconButton editorConfirm;
    private SelectionScrollInput actionInput;
    private Label actionLabel;
    private ScrollInput waitInput;
    private Label waitLabel;

    public TripPlanScreen(ItemStack stack) {
        super(Component.translatable("screen.createautomatics.trip_plan"));
        this.stack = stack;
    }

    @Override
    protected void init() {
        // The positions given here are provisional. layoutWidgets moves most of these widgets
        // again every frame.
        int x = left();
        int y = top();

        addButton = new IconButton(x + 43, y + 45, AllIcons.I_ADD);
        addButton.setToolTip(Component.translatable("screen.createautomatics.trip_plan.add"));
        addButton.withCallback(this::onAddButton);
        addRenderableWidget(addButton);

        // The finish button is created at the same spot as the add button. layoutWidgets shows
        // only one of them, depending on the stack's editing flag.
        finishRouteButton = new IconButton(x + 43, y + 45, AllIcons.I_CONFIRM);
        finishRouteButton.green = true;
        finishRouteButton.setToolTip(Component.translatable("screen.createautomatics.trip_plan.finish"));
        finishRouteButton.withCallback(this::finishRouteEditing);
        addRenderableWidget(finishRouteButton);

        loopButton = new IconButton(x + 21, y + 196, AllIcons.I_REFRESH);
        loopButton.setToolTip(Component.translatable("create.schedule.loop"));
        loopButton.withCallback(this::toggleLoop);
        addRenderableWidget(loopButton);

        confirmButton = new IconButton(x + AllGuiTextures.SCHEDULE.getWidth() - 42, y + AllGuiTextures.SCHEDULE.getHeight() - 30,
                AllIcons.I_CONFIRM);
        confirmButton.green = true;
        // Confirming on the main view just closes the screen. Stop edits have already been sent as
        // they happened.
        confirmButton.withCallback(this::onClose);
        addRenderableWidget(confirmButton);

        editorConfirm = new IconButton(x + 222, y + 112, AllIcons.I_CONFIRM);
        editorConfirm.green = true;
        editorConfirm.setToolTip(Component.translatable("screen.createautomatics.confirm"));
        editorConfirm.withCallback(this::confirmEditor);
        addRenderableWidget(editorConfirm);

        actionLabel = new Label(x + 80, y + 103, Component.empty()).colored(0xffffff).withShadow();
        addRenderableWidget(actionLabel);
        actionInput = new SelectionScrollInput(x + 74, y + 97, 150, 18);
        actionInput.forOptions(List.of(
                Component.translatable("screen.createautomatics.trip_plan.wait"),
                Component.translatable("screen.createautomatics.trip_plan.open_doors"),
                Component.translatable("screen.createautomatics.trip_plan.none")));
        // Option order differs from the stored action ids (0 = none, 1 = wait, 2 = open doors)
        actionInput.calling(value -> {
            // For example, picking option 0 falls to the default and stores 1. Refreshing
            // visibility right away hides the wait input as soon as the last option is chosen.
            actionMode = switch (value) {
                case 1 -> 2;
                case 2 -> 0;
                default -> 1;
            };
            updateEditorWidgetVisibility();
        });
        actionInput.writingTo(actionLabel);
        addRenderableWidget(actionInput);

        waitLabel = new Label(x + 80, y + 130, Component.empty()).colored(0xffffff).withShadow();
        addRenderableWidget(waitLabel);
        waitInput = new ScrollInput(x + 74, y + 124, 150, 18);
        // The callback writes the scrolled value straight into waitSeconds. confirmEditor later
        // reads that field, not the widget.
        waitInput.withRange(1, 601)
                .withShiftStep(5)
                .format(value -> Component.translatable("screen.createautomatics.trip_plan.time_value", value))
                .calling(value -> waitSeconds = value)
                .writingTo(waitLabel);
        addRenderableWidget(waitInput);

        // init can run again on resize while the fields keep their values. Re-syncing here
        // restores the editor widgets to the current stop settings and editor state.
        updateEditorInputs();
        updateEditorWidgetVisibility();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = left();
        int y = top();
        // The entries come fresh from the stack on every frame, so local edits show at once.
        // Widgets are laid out before drawing so their visibility matches this frame's state.
        List<RouteEntry> entries = buildEntries();
        layoutWidgets(x, y, entries);
        updateVisualScroll(entries);

        // The editor replaces the route view entirely. super.render still runs so that the visible
        // editor widgets are drawn on top.
        if (editorOpen) {
            renderEditor(graphics, x, y);
            super.render(graphics, mouseX, mouseY, partialTick);
            return;
        }

        graphics.fillGradient(0, 0, width, height, 0x66000000, 0x77000000);
        AllGuiTextures.SCHEDULE.render(graphics, x, y);
        graphics.drawString(font, title, x + (AllGuiTextures.SCHEDULE.getWidth() - 8) / 2 - font.width(title) / 2,
                y + 4, 0x505050, false);

        renderSchedule(graphics, x, y, entries);
        renderLoopState(graphics, x, y);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Left empty so the base class paints no background of its own. render draws its own gradient
     * instead.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    private void renderSchedule(GuiGraphics graphics, int x, int y, List<RouteEntry> entries) {
        UIRenderHelper.drawStretched(graphics, x + 33, y + 16, 3, 173, 200, AllGuiTextures.SCHEDULE_STRIP_DARK);

        if (entries.isEmpty()) {
            AllGuiTextures.SCHEDULE_STRIP_END.render(graphics, x + 29, y + 45);
            graphics.drawString(font,
                    trimToWidth(Component.translatable("screen.createautomatics.trip_plan.empty"), 185),
                    x + 49, y + 49, 0xffffff, true);
            return;
        }

        clampEntryScroll(entries);
        // The card list starts at the floor of the eased scroll, and the fractional part shifts
        // every card upward. For example, 1.5 gives first = 1, partial = 0.5 and ey = 31 - 40 =
        // -9. The loop draws one extra card to fill the uncovered slot, and the scissor clips
        // whatever leaves the panel.
        int first = Math.max(0, Math.min(entries.size() - 1, (int) Math.floor(visualEntryScroll)));
        float partial = visualEntryScroll - first;
        int ey = 31 - Math.round(partial * (ENTRY_HEIGHT + ENTRY_GAP));
        int visible = visibleEntrySlots();
        graphics.enableScissor(x + 20, y + 22, x + 239, y + 187);
        for (int i = first; i < entries.size() && i < first + visible + 1; i++) {
            RouteEntry entry = entries.get(i);
            // Every entry except the first gets a dotted strip in the gap above it.
            if (i > 0) {
                AllGuiTextures.SCHEDULE_STRIP_DOTTED.render(graphics, x + 29, y + ey - ENTRY_GAP);
            }
            renderScheduleEntry(graphics, x + 25, y + ey, entry);
            ey += ENTRY_HEIGHT + ENTRY_GAP;
        }
        graphics.disableScissor();

        // The indicator counts pages from 1. With 5 entries and 2 slots, max is 3, so the first
        // page reads "1/4".
        if (maxEntryScroll(entries) > 0) {
            Component page = Component.literal((entryScroll + 1) + "/" + (maxEntryScroll(entries) + 1));
            graphics.drawString(font, page, x + 214 - font.width(page), y + 178, 0x505050, false);
            AllGuiTextures.SCHEDULE_SCROLL_LEFT.render(graphics, x + 48, y + 176);
            AllGuiTextures.SCHEDULE_SCROLL_RIGHT.render(graphics, x + 221, y + 176);
        }
    }

    /**
     * The pose translation makes every coordinate below relative to the card. The stretched
     * textures are layered into a border, a dark edge and a medium body, with a light header only
     * on stop cards.
     */
    private void renderScheduleEntry(GuiGraphics graphics, int x, int y, RouteEntry entry) {
        PoseStack pose = graphics.pose();
        pose.pushPose();
        pose.translate(x, y, 0.0F);
        UIRenderHelper.drawStretched(graphics, 0, 1, CARD_WIDTH, 62, 0, AllGuiTextures.SCHEDULE_CARD_LIGHT);
        UIRenderHelper.drawStretched(graphics, 1, 0, 193, ENTRY_HEIGHT, 0, AllGuiTextures.SCHEDULE_CARD_LIGHT);
        UIRenderHelper.drawStretched(graphics, 1, 1, 193, 62, 0, AllGuiTextures.SCHEDULE_CARD_DARK);
        UIRenderHelper.drawStretched(graphics, 2, 2, 191, 60, 0, AllGuiTextures.SCHEDULE_CARD_MEDIUM);
        UIRenderHelper.drawStretched(graphics, 2, 2, 191, CARD_HEADER, 0,
                entry.stopIndex() >= 0 ? AllGuiTextures.SCHEDULE_CARD_LIGHT : AllGuiTextures.SCHEDULE_CARD_MEDIUM);
        UIRenderHelper.drawStretched(graphics, 8, 0, 3, 74, 0, AllGuiTextures.SCHEDULE_STRIP_LIGHT);
        AllGuiTextures.SCHEDULE_STRIP_TRAVEL.render(graphics, 4, 6);
        if (entry.stopIndex() >= 0) {
            AllGuiTextures.SCHEDULE_STRIP_WAIT.render(graphics, 4, 28);
        }

        // The trip plan stack itself serves as the icon on every card.
        graphics.renderItem(stack, 30, 5);
        graphics.drawString(font, trimToWidth(entry.title(), 110), 52, 9, 0x2F2F2F, false);

        renderCondition(graphics, 26, 31, entry.detail());

        // The controls are drawn only on stop cards, at the same offsets that clickCardControl
        // tests. Move up is hidden on the first stop and move down on the last.
        if (entry.stopIndex() >= 0) {
            AllGuiTextures.SCHEDULE_CARD_REMOVE.render(graphics, 181, 2);
            AllGuiTextures.SCHEDULE_CARD_DUPLICATE.render(graphics, 181, 50);
            if (entry.stopIndex() > 0) {
                AllGuiTextures.SCHEDULE_CARD_MOVE_UP.render(graphics, CARD_WIDTH, 8);
            }
            if (entry.stopIndex() < TripPlanItem.getRecordedStops(stack).size() - 1) {
                AllGuiTextures.SCHEDULE_CARD_MOVE_DOWN.render(graphics, CARD_WIDTH, CARD_HEADER);
            }
        }
        pose.popPose();
    }

    private void renderCondition(GuiGraphics graphics, int x, int y, Component text) {
        // The pill's width follows the text plus 18 pixels, clamped to between 62 and 150. For
        // example, text 80 pixels wide gives 98. The middle texture is tiled one pixel at a time
        // between the end caps.
        int width = Math.min(150, Math.max(62, font.width(text) + 18));
        AllGuiTextures.SCHEDULE_CONDITION_LEFT.render(graphics, x, y);
        for (int i = 0; i < width - 8; i++) {
            AllGuiTextures.SCHEDULE_CONDITION_MIDDLE.render(graphics, x + 6 + i, y);
        }
        AllGuiTextures.SCHEDULE_CONDITION_RIGHT.render(graphics, x + width - 2, y);
        graphics.drawString(font, trimToWidth(text, width - 12), x + 8, y + 4, 0xffffff, true);
    }

    /**
     * The editor panel sits 2 pixels left of and 40 pixels below the schedule origin. The player
     * inventory is drawn beneath it, outside the panel.
     */
    private void renderEditor(GuiGraphics graphics, int x, int y) {
        graphics.fillGradient(0, 0, width, height, 0xc0101010, 0xd0202020);
        int px = x - 2;
        int py = y + 40;
        graphics.fill(px, py, px + AllGuiTextures.SCHEDULE_EDITOR.getWidth(),
                py + AllGuiTextures.SCHEDULE_EDITOR.getHeight(), 0xff575757);
        graphics.fill(px + 8, py + 26, px + 236, py + 86, 0xff575757);
        AllGuiTextures.SCHEDULE_EDITOR.render(graphics, px, py);
        graphics.fill(px + 41, py + 21, px + 212, py + 73, 0xff575757);
        AllGuiTextures.PLAYER_INVENTORY.render(graphics, x + 38, y + 122);
        graphics.drawString(font, Component.translatable("container.inventory"), x + 46, y + 128, 0x505050, false);
        renderPlayerInventory(graphics, x + 38, y + 122);

        Component edit = Component.translatable("screen.createautomatics.trip_plan.editor");
        graphics.drawString(font, edit, px + 128 - font.width(edit) / 2, py + 3, 0x505050, false);
        renderInputBar(graphics, px + 63, py + 24, 150);
        // The second bar is drawn only when it will hold the wait input, matching the visibility
        // rule in updateEditorWidgetVisibility.
        if (actionMode != 0) {
            renderInputBar(graphics, px + 63, py + 51, 150);
        }
    }

    private void renderInputBar(GuiGraphics graphics, int x, int y, int width) {
        AllGuiTextures.SCHEDULE_CONDITION_LEFT.render(graphics, x, y);
        for (int i = 0; i < width - 8; i++) {
            AllGuiTextures.SCHEDULE_CONDITION_MIDDLE.render(graphics, x + 6 + i, y);
        }
        AllGuiTextures.SCHEDULE_CONDITION_RIGHT.render(graphics, x + width - 2, y);
    }

    /**
     * Nothing is drawn without a client player. Slots 9 to 35 fill three rows, so row 1, column 2
     * is slot 20. Hotbar slots 0 to 8 go on the bottom row at y + 76.
     */
    private void renderPlayerInventory(GuiGraphics graphics, int x, int y) {
        if (Minecraft.getInstance().player == null) {
            return;
        }
        Inventory inventory = Minecraft.getInstance().player.getInventory();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int slot = 9 + row * 9 + col;
                renderInventoryItem(graphics, inventory.getItem(slot), x + 8 + col * 18, y + 18 + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            renderInventoryItem(graphics, inventory.getItem(col), x + 8 + col * 18, y + 76);
        }
    }

    private void renderInventoryItem(GuiGraphics graphics, ItemStack itemStack, int x, int y) {
        // Empty slots are skipped, so no item or count decoration is drawn for them.
        if (itemStack.isEmpty()) {
            return;
        }
        graphics.renderItem(itemStack, x, y);
        graphics.renderItemDecorations(font, itemStack, x, y);
    }

    /**
     * The text follows the stack's loop flag each frame, so it changes as soon as toggleLoop has
     * run.
     */
    private void renderLoopState(GuiGraphics graphics, int x, int y) {
        Component loop = Component.translatable(TripPlanItem.isLoop(stack)
                ? "create.schedule.loop"
                : "screen.createautomatics.trip_plan.not_loop");
        graphics.drawString(font, trimToWidth(loop, 138), x + 45, y + 201, 0xffffff, true);
    }

    /**
     * Runs every frame from render. The add and finish buttons share a position, and the stack's
     * editing flag picks which one shows. The main-view buttons hide while the editor is open. The
     * editor confirm button shows only when there are entries and the editor is open.
     */
    private void layoutWidgets(int x, int y, List<RouteEntry> entries) {
        boolean hasEntries = !entries.isEmpty();
        boolean editing = TripPlanItem.isEditing(stack);
        // The null checks let this run harmlessly for widgets that init has not created yet.
        if (addButton != null) {
            addButton.setX(x + AllGuiTextures.SCHEDULE.getWidth() - 78);
            addButton.setY(y + AllGuiTextures.SCHEDULE.getHeight() - 30);
            addButton.visible = !editorOpen && !editing;
        }
        if (finishRouteButton != null) {
            finishRouteButton.setX(x + AllGuiTextures.SCHEDULE.getWidth() - 78);
            finishRouteButton.setY(y + AllGuiTextures.SCHEDULE.getHeight() - 30);
            finishRouteButton.visible = !editorOpen && editing;
        }
        if (loopButton != null) {
            loopButton.green = TripPlanItem.isLoop(stack);
            loopButton.visible = !editorOpen;
        }
        if (confirmButton != null) {
            confirmButton.visible = !editorOpen;
        }
        if (editorConfirm != null) {
            editorConfirm.setX(x + 222);
            editorConfirm.setY(y + 89);
            editorConfirm.visible = hasEntries && editorOpen;
        }
        if (actionInput != null) {
            actionInput.setX(x + 61);
            actionInput.setY(y + 64);
        }
        if (actionLabel != null) {
            actionLabel.setX(x + 69);
            actionLabel.setY(y + 70);
        }
        if (waitInput != null) {
            waitInput.setX(x + 61);
            waitInput.setY(y + 91);
        }
        if (waitLabel != null) {
            waitLabel.setX(x + 69);
            waitLabel.setY(y + 97);
        }
        // Ending with this call keeps the editor inputs' visibility tied to the current action
        // mode, whatever changed since the last frame.
        updateEditorWidgetVisibility();
    }

    private void onAddButton() {
        // Editing is switched on both on the server and on the local stack. The hint then goes to
        // the action bar, and the screen closes.
        PacketDistributor.sendToServer(new TripPlanControlPacket(-1, TripPlanControlPacket.START_EDITING));
        TripPlanItem.setEditing(stack, true);
        if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.displayClientMessage(Component.translatable("message.createautomatics.trip_place_points"), true);
        }
        onClose();
    }

    /**
     * The screen stays open here. On the next frame layoutWidgets swaps the finish button back to
     * the add button, because the local editing flag is now false.
     */
    private void finishRouteEditing() {
        PacketDistributor.sendToServer(new TripPlanControlPacket(-1, TripPlanControlPacket.FINISH_EDITING));
        TripPlanItem.setEditing(stack, false);
        updateEditorWidgetVisibility();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks on the route view are handled here. The order matters: scroll arrows
        // come first, then card controls, and only then opening the editor. That way a click on
        // remove or move does not also open the stop editor.
        if (button == 0 && !editorOpen) {
            List<RouteEntry> entries = buildEntries();
            if (clickScrollArrow(mouseX, mouseY, entries)) {
                return true;
            }

            RouteEntry entry = clickedEntry(mouseX, mouseY, entries);
            // Start and end cards carry a stop index of -1. Clicks on them fall through to the
            // base class.
            if (entry != null && entry.stopIndex() >= 0) {
                if (clickCardControl(mouseX, mouseY, entry.stopIndex())) {
                    return true;
                }
                openStopEditor(entry.stopIndex());
                return true;
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (editorOpen) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        List<RouteEntry> entries = buildEntries();
        int max = maxEntryScroll(entries);
        if (max <= 0 || mouseX < left() + 25 || mouseX > left() + 235 || mouseY < top() + 26 || mouseY > top() + 190) {
            return false;
        }
        entryScroll = Math.max(0, Math.min(max, entryScroll + (scrollY < 0 ? 1 : -1)));
        return true;
    }

    /**
     * The hit boxes cover the 18-pixel arrow textures drawn at x + 48 and x + 221. They are active
     * only when max is above 0, which is also when the arrows are drawn.
     */
    private boolean clickScrollArrow(double mouseX, double mouseY, List<RouteEntry> entries) {
        int max = maxEntryScroll(entries);
        if (max <= 0 || mouseY < top() + 176 || mouseY > top() + 194) {
            return false;
        }
        if (mouseX >= left() + 48 && mouseX <= left() + 66) {
            entryScroll = Math.max(0, entryScroll - 1);
            return true;
        }
        if (mouseX >= left() + 221 && mouseX <= left() + 239) {
            entryScroll = Math.min(max, entryScroll + 1);
            return true;
        }
        return false;
    }

    /**
     * Hit tests use the integer entryScroll, not the eased value, so during a slide the clickable
     * cards are those at the settled page. The 211-pixel width reaches past CARD_WIDTH to include
     * the move arrows at x + 195 to 207.
     */
    private RouteEntry clickedEntry(double mouseX, double mouseY, List<RouteEntry> entries) {
        clampEntryScroll(entries);
        int ey = 31;
        for (int i = entryScroll; i < entries.size() && i < entryScroll + visibleEntrySlots(); i++) {
            int x = left() + 25;
            int y = top() + ey;
            if (inside(mouseX, mouseY, x, y, 211, ENTRY_HEIGHT)) {
                return entries.get(i);
            }
            ey += ENTRY_HEIGHT + ENTRY_GAP;
        }
        return null;
    }

    /**
     * The visible slots are walked again to find the row of this stop, because its y offset
     * depends on where the row sits on the current page. The four 12-by-12 boxes then match the
     * remove, duplicate, move-up and move-down icons.
     */
    private boolean clickCardControl(double mouseX, double mouseY, int stopIndex) {
        RouteEntry clicked = null;
        int ey = 31;
        List<RouteEntry> entries = buildEntries();
        for (int i = entryScroll; i < entries.size() && i < entryScroll + visibleEntrySlots(); i++) {
            RouteEntry entry = entries.get(i);
            if (entry.stopIndex() == stopIndex) {
                clicked = entry;
                break;
            }
            ey += ENTRY_HEIGHT + ENTRY_GAP;
        }
        if (clicked == null) {
            return false;
        }
        int x = left() + 25;
        int y = top() + ey;
        if (inside(mouseX, mouseY, x + CARD_WIDTH - 14, y + 2, 12, 12)) {
            selectedStop = stopIndex;
            controlStop(TripPlanControlPacket.REMOVE);
            return true;
        }
        if (inside(mouseX, mouseY, x + CARD_WIDTH - 14, y + 50, 12, 12)) {
            selectedStop = stopIndex;
            controlStop(TripPlanControlPacket.DUPLICATE);
            return true;
        }
        if (inside(mouseX, mouseY, x + CARD_WIDTH, y + CARD_HEADER - 14, 12, 12)) {
            selectedStop = stopIndex;
            controlStop(TripPlanControlPacket.MOVE_UP);
            return true;
        }
        if (inside(mouseX, mouseY, x + CARD_WIDTH, y + CARD_HEADER, 12, 12)) {
            selectedStop = stopIndex;
            controlStop(TripPlanControlPacket.MOVE_DOWN);
            return true;
        }
        return false;
    }

    /**
     * The packet is built from selectedStop before the same change is applied locally. The scroll
     * is clamped afterwards because removing a stop can shrink the list. For example, 5 entries at
     * scroll 3 become 4 entries, and the scroll is clamped to max 2.
     */
    private void controlStop(int action) {
        PacketDistributor.sendToServer(new TripPlanControlPacket(selectedStop, action));
        switch (action) {
            case TripPlanControlPacket.REMOVE -> TripPlanItem.removeStopAt(stack, selectedStop);
            case TripPlanControlPacket.DUPLICATE -> TripPlanItem.duplicateStop(stack, selectedStop);
            case TripPlanControlPacket.MOVE_UP -> TripPlanItem.moveStop(stack, selectedStop, -1);
            case TripPlanControlPacket.MOVE_DOWN -> TripPlanItem.moveStop(stack, selectedStop, 1);
            default -> {
            }
        }
        selectedStop = -1;
        clampEntryScroll(buildEntries());
    }

    private void toggleLoop() {
        PacketDistributor.sendToServer(new TripPlanControlPacket(-1, TripPlanControlPacket.TOGGLE_LOOP));
        TripPlanItem.toggleLoop(stack);
    }

    private void confirmEditor() {
        // Settings are saved only when a stop is selected. The editor closes in either case.
        if (selectedStop >= 0) {
            PacketDistributor.sendToServer(new TripPlanStopSettingsPacket(selectedStop, actionMode, waitSeconds));
            TripPlanItem.setStopSettings(stack, selectedStop, actionMode, waitSeconds);
        }
        editorOpen = false;
        selectedStop = -1;
        updateEditorWidgetVisibility();
    }

    private void openStopEditor(int stopIndex) {
        List<Integer> stops = TripPlanItem.getRecordedStops(stack);
        // An index outside the recorded stops leaves the editor closed and the state unchanged.
        if (stopIndex < 0 || stopIndex >= stops.size()) {
            return;
        }
        selectedStop = stopIndex;
        int[] settings = TripPlanItem.getStopSettings(stack, selectedStop);
        // Missing array elements fall back to action 0 and a 10-second wait, the same defaults
        // stopDetail uses.
        actionMode = settings.length > 0 ? settings[0] : 0;
        waitSeconds = settings.length > 1 ? settings[1] : 10;
        editorOpen = true;
        updateEditorInputs();
        updateEditorWidgetVisibility();
    }

    private void updateEditorInputs() {
        if (actionInput != null) {
            // This is the inverse of the option-to-id mapping in init. For example, stored wait
            // (1) selects option 0, and stored none (0) selects option 2.
            actionInput.setState(switch (actionMode) {
                case 2 -> 1;
                case 0 -> 2;
                default -> 0;
            });
        }
        if (waitInput != null) {
            waitInput.setState(waitSeconds);
        }
    }

    private void updateEditorWidgetVisibility() {
        boolean visible = editorOpen;
        if (actionInput != null) {
            actionInput.visible = visible;
            actionInput.active = visible;
        }
        if (actionLabel != null) {
            actionLabel.visible = visible;
        }
        if (waitInput != null) {
            // The wait widgets are both hidden and made inactive when the action is none, so they
            // cannot receive scroll input.
            waitInput.visible = visible && actionMode != 0;
            waitInput.active = visible && actionMode != 0;
        }
        if (waitLabel != null) {
            waitLabel.visible = visible && actionMode != 0;
        }
    }

    private List<RouteEntry> buildEntries() {
        List<Vec3> route = TripPlanItem.getRecordedRoute(stack);
        List<Integer> stops = TripPlanItem.getRecordedStops(stack);
        List<RouteEntry> entries = new ArrayList<>();
        // When no route is recorded the list stays empty even if stops exist. Otherwise n stops
        // give n + 2 entries, with the start and end cards framing them.
        if (route.isEmpty()) {
            return entries;
        }

        entries.add(new RouteEntry(Component.translatable("screen.createautomatics.trip_plan.start"),
                Component.translatable("screen.createautomatics.trip_plan.startpoint"), -1));
        for (int i = 0; i < stops.size(); i++) {
            int[] settings = TripPlanItem.getStopSettings(stack, i);
            // Stop titles are numbered from 1, while stopIndex keeps the 0-based index used by
            // packets and TripPlanItem.
            entries.add(new RouteEntry(Component.literal("Stop " + (i + 1)),
                    stopDetail(settings), i));
        }
        entries.add(new RouteEntry(Component.translatable("screen.createautomatics.trip_plan.end"),
                Component.translatable("screen.createautomatics.trip_plan.endpoint"), -1));
        return entries;
    }

    /**
     * Returns the stop index of the first entry that has one, or -1 if the list holds no stop
     * cards.
     */
    private int firstVisibleStop(List<RouteEntry> entries) {
        for (RouteEntry entry : entries) {
            if (entry.stopIndex() >= 0) {
                return entry.stopIndex();
            }
        }
        return -1;
    }

    private Component actionName(int action) {
        // Any id other than 1 or 2 falls to the none label.
        return Component.translatable(switch (action) {
            case 1 -> "screen.createautomatics.trip_plan.wait";
            case 2 -> "screen.createautomatics.trip_plan.open_doors";
            default -> "screen.createautomatics.trip_plan.none";
        });
    }

    private Component stopDetail(int[] settings) {
        // For settings {1, 30} this yields the wait label followed by " - 30 sec". When the action
        // is 0, only the none label is shown and the wait value is ignored.
        int action = settings.length > 0 ? settings[0] : 0;
        int wait = settings.length > 1 ? settings[1] : 10;
        if (action == 0) {
            return actionName(0);
        }
        return Component.literal(actionName(action).getString() + " - " + wait + " sec");
    }

    /**
     * Both the target and the eased scroll are kept within 0 and the current maximum, so a
     * shrunken list never leaves the view past its end.
     */
    private void clampEntryScroll(List<RouteEntry> entries) {
        entryScroll = Math.max(0, Math.min(maxEntryScroll(entries), entryScroll));
        visualEntryScroll = Math.max(0, Math.min(maxEntryScroll(entries), visualEntryScroll));
    }

    private void updateVisualScroll(List<RouteEntry> entries) {
        clampEntryScroll(entries);
        // Each frame covers 35% of the remaining distance, so moving from 0 to 1 goes 0.35, then
        // about 0.58, then 0.73, and so on. It snaps to the target once within 0.01, so it never
        // keeps creeping.
        visualEntryScroll += (entryScroll - visualEntryScroll) * 0.35f;
        if (Math.abs(entryScroll - visualEntryScroll) < 0.01f) {
            visualEntryScroll = entryScroll;
        }
    }

    /**
     * With 2 slots, 5 entries allow scrolling up to index 3. Two or fewer entries give 0, which
     * disables the wheel, arrows and page indicator.
     */
    private int maxEntryScroll(List<RouteEntry> entries) {
        return Math.max(0, entries.size() - visibleEntrySlots());
    }

    private int visibleEntrySlots() {
        return 2;
    }

    private boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // All four edges count as inside.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    private Component trimToWidth(Component component, int maxWidth) {
        // Text that fits is returned unchanged with its styling. Longer text is cut so the added
        // "..." still fits, and it becomes a plain literal.
        String text = component.getString();
        if (font.width(text) <= maxWidth) {
            return component;
        }
        return Component.literal(font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width("...")))
                + "...");
    }

    /**
     * Centres the schedule texture on the screen. Every other coordinate in this class is an
     * offset from this point or from top.
     */
    private int left() {
        return width / 2 - AllGuiTextures.SCHEDULE.getWidth() / 2;
    }

    private int top() {
        return height / 2 - AllGuiTextures.SCHEDULE.getHeight() / 2;
    }

    /**
     * A stopIndex of -1 marks the start and end cards, which get no controls and open no editor.
     */
    private record RouteEntry(Component title, Component detail, int stopIndex) {
    }
}
