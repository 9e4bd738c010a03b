// Stand-in for Catnip's Outline: a line or box with its colour, width and face textures.
package net.createmod.catnip.outliner;

import net.createmod.catnip.render.BindableTexture;

public class Outline {
    public final Object shape;
    public final OutlineParams params = new OutlineParams();
    int ticksLeft = 2;

    Outline(Object shape) {
        this.shape = shape;
    }

    public static class OutlineParams {
        public int color = 0xFFFFFF;
        public float lineWidth = 1.0F / 32.0F;
        public BindableTexture faceTexture;
        public BindableTexture highlightedFaceTexture;
        public boolean lineNormals = true;

        public OutlineParams colored(int color) {
            this.color = color;
            return this;
        }

        public OutlineParams lineWidth(float width) {
            lineWidth = width;
            return this;
        }

        // Binding a texture that is not there fails, as it would in the game
        public OutlineParams withFaceTextures(BindableTexture texture, BindableTexture highlightTexture) {
            // Reads each texture's location, so a null texture throws here; Catnip stores both
            // textures as they are, null included.
            for (BindableTexture bound : new BindableTexture[] {texture, highlightTexture}) {
                String path = "assets/" + bound.getLocation().getNamespace() + "/" + bound.getLocation().getPath();
                if (Outline.class.getClassLoader().getResource(path) == null) {
                    throw new IllegalStateException("Missing texture " + path);
                }
            }
            faceTexture = texture;
            highlightedFaceTexture = highlightTexture;
            return this;
        }

        public OutlineParams disableLineNormals() {
            lineNormals = false;
            return this;
        }
    }
}
