// Stand-in for Create's accessor mixin on AgeableListModel: the model's head parts.
package com.simibubi.create.foundation.mixin.accessor;

import net.minecraft.client.model.geom.ModelPart;

public interface AgeableListModelAccessor {
    Iterable<ModelPart> create$callHeadParts();
}
