// Stand-in for Minecraft's client: its player, level, look, open screen, and the GUI's font, window and renderers.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    /**
     * A fixed 854 by 480 window at GUI scale 2, so screens open at 427 by 240 whatever the real
     * game window is.
     */
    private final Window window = new Window(854, 480, 2);
    private final User user = new User("Dev");
    private final ItemRenderer itemRenderer = new ItemRenderer();
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public User getUser() {
        return user;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public record Window(int width, int height, int guiScale) {
        public int getGuiScaledWidth() {
            // Rounds down here; Minecraft rounds a fractional scaled size up, so odd widths can
            // differ by one.
            return width / guiScale;
        }

        public int getGuiScaledHeight() {
            return height / guiScale;
        }
    }

    public record User(String getName) {
    }

    public static class GameRenderer {
        private final Camera camera = new Camera();

        public Camera getMainCamera() {
            return camera;
        }
    }

    public static class Camera {
        private Vec3 position = Vec3.ZERO;

        public Vec3 getPosition() {
            return position;
        }

        public void setPosition(Vec3 position) {
            this.position = position;
        }
    }
}
