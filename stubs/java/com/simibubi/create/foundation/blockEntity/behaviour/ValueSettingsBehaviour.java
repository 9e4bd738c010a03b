// Stand-in for Create's ValueSettingsBehaviour: the value box board and the setting a player picks on it.
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

public interface ValueSettingsBehaviour {
    ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult);

    void setValueSettings(Player player, ValueSettings settings, boolean ctrlHeld);

    // The stand-in has no audio
    default void playFeedbackSound(BlockEntityBehaviour origin) {
    }

    record ValueSettings(int row, int value) {
    }
}
