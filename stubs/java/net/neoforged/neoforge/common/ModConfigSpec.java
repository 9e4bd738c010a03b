// Stand-in for NeoForge's ModConfigSpec: values defined by path with defaults and ranges, read from a config file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

/**
 * Unlike NeoForge's spec, only integer values in a range can be defined here.
 */
public class ModConfigSpec {
    private final List<IntValue> values;

    private ModConfigSpec(List<IntValue> values) {
        this.values = values;
    }

    // Puts each value's default where the file lacks it, and a value outside its range back inside it
    public void acceptConfig(CommentedConfig config) {
        for (IntValue value : values) {
            Object stored = config.get(value.path);
            int read = stored instanceof Number number ? number.intValue() : value.defaultValue;
            value.value = Math.max(value.min, Math.min(value.max, read));
            config.set(value.path, value.value);
            config.setComment(value.path, value.comment);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<IntValue> values = new ArrayList<>();
        private String comment = "";

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> valuePath = new ArrayList<>(path);
            valuePath.add(name);
            IntValue value = new IntValue(valuePath, comment, defaultValue, min, max);
            values.add(value);
            comment = "";
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class IntValue implements IntSupplier {
        private final List<String> path;
        private final String comment;
        private final int defaultValue;
        private final int min;
        private final int max;
        /**
         * Holds the default until acceptConfig runs, while a NeoForge value throws if read before
         * its config is loaded.
         */
        private int value;

        private IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.value = defaultValue;
        }

        @Override
        public int getAsInt() {
            return value;
        }
    }
}
