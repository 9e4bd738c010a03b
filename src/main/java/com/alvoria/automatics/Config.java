/*
 * Declares one common config value, the controller's maximum RPM, inside a "controller" section,
 * and exposes it through a getter that clamps it to 1–256.
 */
package com.alvoria.automatics;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    static {
        BUILDER.push("controller");
    }

    public static final ModConfigSpec.IntValue CONTROLLER_MAX_RPM = BUILDER
            .comment("Maximum RPM selectable on the Automatics Controller.",
                    "The Controller configurator and the real wheel speed both use this limit.",
                    "Allowed range: 1-256.")
            .defineInRange("maxRpm", 256, 1, 256);

    static {
        BUILDER.pop();
    }

    static final ModConfigSpec SPEC = BUILDER.build();

    public static int controllerMaxRpm() {
        // Clamps a second time so callers always get a value from 1 to 256; for example, a stored
        // 300 gives 256 and a stored 0 gives 1.
        return Math.max(1, Math.min(256, CONTROLLER_MAX_RPM.getAsInt()));
    }
}
