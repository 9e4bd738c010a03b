// Stand-in for Minecraft's MultiBufferSource; its BufferSource records every draw as a line with the drawn position.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        public final List<String> draws = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // The render type is ignored here, while Minecraft keeps a buffer per type.
            return (what, pose) -> {
                Vector3f at = pose.getTranslation(new Vector3f());
                draws.add(String.format("%s at %.3f %.3f %.3f", what, at.x, at.y, at.z));
            };
        }
    }
}
