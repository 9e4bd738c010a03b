// Stand-in for Blaze3D's VertexConsumer: takes what is drawn, with the transform it is drawn at.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /**
     * Blaze3D's VertexConsumer takes vertex data instead.
     */
    void draw(String what, Matrix4f pose);
}
