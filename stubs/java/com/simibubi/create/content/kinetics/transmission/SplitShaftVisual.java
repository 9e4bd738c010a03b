// Stand-in for Create's SplitShaftVisual: Flywheel's visual of a split shaft, kept without drawing.
package com.simibubi.create.content.kinetics.transmission;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

public class SplitShaftVisual implements BlockEntityVisual<SplitShaftBlockEntity> {
    public SplitShaftVisual(VisualizationContext context, SplitShaftBlockEntity blockEntity, float partialTick) {
    }
}
