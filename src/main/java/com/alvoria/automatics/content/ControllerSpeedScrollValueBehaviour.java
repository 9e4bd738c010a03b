/*
 * A Create scroll-value setting for a controller's speed in RPM, bounded by a maximum read from
 * the mod config. Both opening the value board and applying a chosen value refresh the range
 * first.
 */
package com.alvoria.automatics.content;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsFormatter;
import com.simibubi.create.foundation.blockEntity.behaviour.scrollValue.ScrollValueBehaviour;
import com.alvoria.automatics.Config;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public class ControllerSpeedScrollValueBehaviour extends ScrollValueBehaviour {

    public ControllerSpeedScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(label, be, slot);
    }

    public void refreshConfiguredRange() {
        // The config maximum is read on every call, so a changed maximum takes effect the next
        // time the board opens or a value is set.
        between(1, Config.controllerMaxRpm());
    }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        refreshConfiguredRange();
        // The board's maximum comes from the same config value as the range, with a step marker of
        // 1.
        return new ValueSettingsBoard(label, Config.controllerMaxRpm(), 1,
                List.of(Component.literal("RPM")),
                new ValueSettingsFormatter(settings -> Component.literal(String.valueOf(settings.value()))));
    }

    @Override
    public void setValueSettings(Player player, ValueSettingsBehaviour.ValueSettings settings, boolean ctrlHeld) {
        refreshConfiguredRange();
        int value = settings.value();
        if (player.isShiftKeyDown() || ctrlHeld) {
            // Shift or ctrl snaps the value to the nearest value of the form 1 plus a multiple of
            // 5. For example, 8 gives 1 + round(7/5)*5 = 6, and 14 gives 1 + round(2.6)*5 = 16.
            value = 1 + (Math.round((value - 1) / 5F) * 5);
        }
        // The value is clamped to between 1 and the configured maximum, so a snapped value past
        // the limit falls back to that limit.
        setValue(Math.max(1, Math.min(Config.controllerMaxRpm(), value)));
        playFeedbackSound(this);
    }
}
