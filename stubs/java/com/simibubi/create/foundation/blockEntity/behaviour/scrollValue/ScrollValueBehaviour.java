// Stand-in for Create's ScrollValueBehaviour: a bounded value whose change calls back into its block entity.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public abstract class ScrollValueBehaviour extends BlockEntityBehaviour implements ValueSettingsBehaviour {
    public int value;
    protected Component label;
    protected final ValueBoxTransform slotPositioning;
    private int min;
    private int max = 1;
    private Consumer<Integer> callback = value -> {
    };
    private Function<Integer, String> formatter = String::valueOf;

    protected ScrollValueBehaviour(Component label, SmartBlockEntity blockEntity, ValueBoxTransform slot) {
        super(blockEntity);
        this.label = label;
        this.slotPositioning = slot;
    }

    public ScrollValueBehaviour between(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public ScrollValueBehaviour withFormatter(Function<Integer, String> formatter) {
        this.formatter = formatter;
        return this;
    }

    public ScrollValueBehaviour withCallback(Consumer<Integer> callback) {
        this.callback = callback;
        return this;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        value = Math.max(min, Math.min(max, value));
        if (value == this.value) {
            return;
        }
        this.value = value;
        callback.accept(value);
        blockEntity.setChanged();
        blockEntity.sendData();
    }
}
