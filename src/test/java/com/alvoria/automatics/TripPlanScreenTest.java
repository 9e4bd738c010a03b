/*
 * Checks that the trip plan screen reads and edits the plan held on the server. A plan with two
 * stops is drawn, and the screen is opened by using the item at empty air. The screen's text lines
 * are read from the rendered GUI, and the test clicks and scrolls at coordinates measured from the
 * texture corner (LEFT, TOP). The item data is checked after each step.
 */
package com.alvoria.automatics;

import static com.alvoria.automatics.Play.actionBar;
import static com.alvoria.automatics.Play.drawPlan;
import static com.alvoria.automatics.Play.game;
import static com.alvoria.automatics.Play.held;
import static com.alvoria.automatics.Play.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoria.automatics.client.TripPlanScreen;
import com.alvoria.automatics.content.TripPlanItem;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TripPlanScreenTest {
    private static final BlockPos A = new BlockPos(200, 64, 0);

    // The screen is 427 x 240 GUI pixels, the schedule texture 256 x 226: its corner is at (85, 7)
    private static final int LEFT = 85;
    private static final int TOP = 7;

    @Test
    void theScreenEditsTheServersPlan() {
        drawPlan(A, A.offset(4, 0, 0), A.offset(8, 0, 0));
        Play.addStops(A, A.offset(4, 0, 0));

        openInTheAir();
        assertEquals(List.of("Trip Plan", "Start", "Start point", "Stop 1", "Wait - 10 sec", "Stop 2", "Wait - 10 sec", "1/3", "Runs once"),
                game.frame().gui().stream().filter(line -> line.startsWith("text ")).map(line -> line.substring(5, line.indexOf(" at "))).toList());
        // Clicks at (263, 203). The first click closes the screen and turns editing on, and the
        // same spot clicked with editing on turns it off.
        click(LEFT + 178, TOP + 196);
        assertNull(mc.screen);
        assertEquals("Right-click the ground to place route points", actionBar());
        assertTrue(TripPlanItem.isEditing(held()));

        openInTheAir();
        click(LEFT + 178, TOP + 196);
        assertEquals(false, TripPlanItem.isEditing(held()));
        click(LEFT + 21, TOP + 196);
        assertTrue(TripPlanItem.isLoop(held()));

        // The top of the first stop card, 7 + 31 + 80 = 118.
        int stop1 = TOP + 31 + 80;
        // At x 310 and y 145, the stops [0, 1] become [1, 0]. The next click, at y 128, leaves
        // them unchanged.
        click(LEFT + 25 + 200, stop1 + 27);
        assertEquals(List.of(1, 0), TripPlanItem.getStops(held()));
        click(LEFT + 25 + 200, stop1 + 10);
        assertEquals(List.of(1, 0), TripPlanItem.getStops(held()));
        // At x 300, y 173 duplicates a stop to give [1, 1, 0], and y 123 removes one again.
        click(LEFT + 25 + 190, stop1 + 55);
        assertEquals(List.of(1, 1, 0), TripPlanItem.getStops(held()));
        click(LEFT + 25 + 190, stop1 + 5);
        assertEquals(List.of(1, 0), TripPlanItem.getStops(held()));

        click(LEFT + 100, stop1 + 30);
        game.frame();
        mc.screen.mouseScrolled(LEFT + 70, TOP + 70, 0, 1);
        mc.player.setShiftKeyDown(true);
        // The first stop starts at [1, 10]. A plain notch on one row takes its first value to 2,
        // and a notch with shift held takes the second to 15. Stop 1 keeps the [1, 10] it started
        // with.
        mc.screen.mouseScrolled(LEFT + 70, TOP + 97, 0, 1);
        click(LEFT + 225, TOP + 92);
        assertEquals("[2, 15]", Arrays.toString(TripPlanItem.getStopSettings(held(), 0)));
        assertEquals("[1, 10]", Arrays.toString(TripPlanItem.getStopSettings(held(), 1)));
    }

    /**
     * Using the plan straight up into empty air opens the screen. The frame then renders it so its
     * GUI lines can be read.
     */
    private static void openInTheAir() {
        game.lookAt(Vec3.atCenterOf(A.offset(0, 3, 0)), Vec3.atCenterOf(A.offset(0, 9, 0)));
        game.use();
        assertInstanceOf(TripPlanScreen.class, mc.screen);
        game.frame();
    }

    /**
     * Clicks with the left button (0). A click can close the screen, so a frame is drawn only
     * while a screen is still open.
     */
    private static void click(int x, int y) {
        mc.screen.mouseClicked(x, y, 0);
        if (mc.screen != null) {
            game.frame();
        }
    }
}
