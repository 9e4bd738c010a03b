// Stand-in for Flywheel's PartialModel: a block model loaded by id; a model that is not there fails loudly.
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.resources.ResourceLocation;

public final class PartialModel {
    private final ResourceLocation modelLocation;

    private PartialModel(ResourceLocation modelLocation) {
        this.modelLocation = modelLocation;
    }

    public static PartialModel of(ResourceLocation modelLocation) {
        String path = "assets/" + modelLocation.getNamespace() + "/models/" + modelLocation.getPath() + ".json";
        if (PartialModel.class.getClassLoader().getResource(path) == null) {
            throw new IllegalStateException("Missing partial model " + path);
        }
        return new PartialModel(modelLocation);
    }

    public ResourceLocation modelLocation() {
        return modelLocation;
    }
}
