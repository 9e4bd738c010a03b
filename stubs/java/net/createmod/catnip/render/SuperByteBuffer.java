// Stand-in for Catnip's SuperByteBuffer: a model to draw, recorded into the vertex consumer with the pose it is drawn at.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class SuperByteBuffer {
    private final String model;
    private int light;

    public SuperByteBuffer(String model) {
        this.model = model;
    }

    public SuperByteBuffer light(int light) {
        this.light = light;
        return this;
    }

    public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
        consumer.draw("model " + model + " light " + light, poseStack.last().pose());
    }
}
