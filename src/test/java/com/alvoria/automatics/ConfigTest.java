/*
 * Checks that the common config file sits at config/createautomatics-common.toml with a default
 * maxRpm of 256. It then rewrites the file to 100, reloads it, and expects the speed board's
 * maximum, a configured speed asked for at 150, and the wheel speed after a tick all to stop at
 * 100. The finally block restores 256 and reloads, because the game is shared and other tests
 * expect the default.
 */
package com.alvoria.automatics;

import static com.alvoria.automatics.Play.drawPlan;
import static com.alvoria.automatics.Play.game;
import static com.alvoria.automatics.Play.player;
import static com.alvoria.automatics.Play.speed;
import static com.alvoria.automatics.Play.start;
import static com.alvoria.automatics.Play.vehicle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoria.automatics.content.ControllerBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class ConfigTest {

    @Test
    void anEditedMaxRpmBoundsTheSpeedBoxAndTheWheels() throws IOException {
        Path file = game.mods.get(CreateAutomatics.MODID).getConfigs().get(0).getFullPath();
        assertEquals(Path.of("config", "createautomatics-common.toml"), file);
        // The file is expected to be written out with the default before any edit.
        assertTrue(Files.readString(file).contains("maxRpm = 256"));
        try {
            Files.writeString(file, "[controller]\nmaxRpm = 100\n");
            game.reloadConfigs();
            BlockPos at = new BlockPos(1100, 64, 0);
            ItemStack plan = drawPlan(at.offset(0, -1, 0), at.offset(0, -1, -8), at.offset(0, -1, -16));
            ControllerBlockEntity controller = vehicle(at);
            start(plan, at, at.offset(-3, 0, 0), at.offset(3, 0, 0));
            assertEquals(100, controller.speedControl.createBoard(player, null).maxValue());
            // A setting of 150 is above the new maximum and is held at 100.
            controller.speedControl.setValueSettings(player, new ValueSettings(0, 150), false);
            assertEquals(100, controller.getConfiguredSpeed());
            game.tick();
            assertEquals(100.0F, speed(at.offset(3, 0, 0)));
        } finally {
            // This runs even when an assertion fails, so a cap of 100 never carries over into
            // other tests.
            Files.writeString(file, "[controller]\nmaxRpm = 256\n");
            game.reloadConfigs();
        }
    }
}
