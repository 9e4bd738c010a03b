/*
 * Draws the controller block entity: a start and a stop button that sink by a press offset read
 * from client state, and, only while the block is on a contraption, two orange nixie-style digits
 * showing its display speed. Button corners are defined in pixel space on a panel tilted −22.5°
 * about X. They are tilted, scaled to blocks and rotated to the block's horizontal facing, so they
 * line up with the models drawn through the pose stack. Each frame the eight corners are also
 * projected to world space, and the resulting box and corners go to CreateAutomaticsClient for hit
 * testing and outlining. Vertical facings are drawn as north.
 */
package com.alvoria.automatics.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.content.kinetics.base.DirectionalKineticBlock;
import com.simibubi.create.content.redstone.nixieTube.NixieTubeRenderer;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;
import com.alvoria.automatics.CreateAutomatics;
import com.alvoria.automatics.CreateAutomaticsClient;
import com.alvoria.automatics.content.ControllerBlockEntity;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class ControllerRenderer extends SafeBlockEntityRenderer<ControllerBlockEntity> {

    /**
     * Partial models are loaded from the mod namespace under block/, one for each button.
     */
    private static final PartialModel START_BUTTON =
            PartialModel.of(ResourceLocation.fromNamespaceAndPath(CreateAutomatics.MODID, "block/controller_start_button"));
    private static final PartialModel STOP_BUTTON =
            PartialModel.of(ResourceLocation.fromNamespaceAndPath(CreateAutomatics.MODID, "block/controller_stop_button"));

    public ControllerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @SuppressWarnings("EmptyMethod")
    public static void initModels() {
    }

    @Override
    protected void renderSafe(ControllerBlockEntity blockEntity, float partialTicks,
            PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
        // Every placement and rotation table below handles only horizontal facings, so up and down
        // fall back to the north layout.
        BlockState state = blockEntity.getBlockState();
        Direction facing = state.getValue(DirectionalKineticBlock.FACING);
        if (facing.getAxis().isVertical()) {
            facing = Direction.NORTH;
        }

        // Buttons are drawn and their hit boxes refreshed even when the digits are skipped.
        renderButtons(blockEntity, partialTicks, poseStack, bufferSource, light, facing);

        if (!blockEntity.isOnContraption()) {
            return;
        }

        // Speed 7 gives "07": substring(1,2) is the ones digit "7", placed at x 0.625, and
        // substring(0,1) is the tens digit "0", placed at x 0.875 in the north frame.
        String digits = speedDigits(blockEntity.getDisplaySpeed());
        RandomSource random = renderRandom(blockEntity);
        renderDigit(poseStack, bufferSource, digits.substring(1, 2), digitPlacement(facing, 0.625f, 1.125f, 0.965f), random);
        renderDigit(poseStack, bufferSource, digits.substring(0, 1), digitPlacement(facing, 0.875f, 1.125f, 0.965f), random);
    }

    /**
     * Anything above 99 shows "--", negative speeds show "00", and %02d pads single digits with a
     * leading zero.
     */
    private static String speedDigits(int speed) {
        if (speed > 99) {
            return "--";
        }
        return String.format("%02d", Math.max(0, speed));
    }

    /**
     * Maps a point given in the north frame to the block's facing by rotating about the block
     * centre; for EAST, (0.625, y, 0.965) becomes (0.035, y, 0.625) with a 270° yaw.
     */
    private static DigitPlacement digitPlacement(Direction facing, float x, float y, float z) {
        return switch (facing) {
            case EAST -> new DigitPlacement(1 - z, y, x, 270);
            case SOUTH -> new DigitPlacement(1 - x, y, 1 - z, 0);
            case WEST -> new DigitPlacement(z, y, 1 - x, 90);
            default -> new DigitPlacement(x, y, z, 180);
        };
    }

    private static RandomSource renderRandom(ControllerBlockEntity blockEntity) {
        Level level = blockEntity.getLevel();
        // Falls back to a fresh random source when the block entity has no level yet.
        return level == null ? RandomSource.create() : level.getRandom();
    }

    private static void renderDigit(PoseStack poseStack, MultiBufferSource bufferSource, String digit,
            DigitPlacement placement, RandomSource random) {
        poseStack.pushPose();
        poseStack.translate(placement.x(), placement.y(), placement.z());
        // Adding 180 makes the north yaw 360, which is a full turn, so north digits face along the
        // unrotated frame.
        poseStack.mulPose(Axis.YP.rotationDegrees(placement.yRotation() + 180));
        // Scales glyph units to 0.028 block each; the negative Y mirrors the vertical axis for the
        // tube's text coordinates.
        poseStack.scale(0.028f, -0.028f, 0.028f);
        NixieTubeRenderer.drawTube(poseStack, bufferSource, digit, 4, DyeColor.ORANGE, random);
        poseStack.popPose();
    }

    private static void renderButtons(ControllerBlockEntity blockEntity, float partialTicks,
            PoseStack poseStack, MultiBufferSource bufferSource, int light, Direction facing) {
        // Arguments are the min and max corners of each button's box in pixels (1/16 block) before
        // the tilt; START and STOP differ only in their Z range.
        renderButton(blockEntity, partialTicks, poseStack, bufferSource, light, facing,
                "START", START_BUTTON, 11.92, 14.09, 12.98, 14.08, 15.14, 15.11);
        renderButton(blockEntity, partialTicks, poseStack, bufferSource, light, facing,
                "STOP", STOP_BUTTON, 11.92, 14.09, 9.98, 14.08, 15.14, 12.11);
    }

    private static void renderButton(ControllerBlockEntity blockEntity, float partialTicks,
            PoseStack poseStack, MultiBufferSource bufferSource, int light, Direction facing,
            String name, PartialModel model, double minX, double minY, double minZ,
            double maxX, double maxY, double maxZ) {
        // The press offset is in pixels along the panel's local Y and is added to both Y bounds,
        // so the whole box moves.
        double press = CreateAutomaticsClient.getControllerButtonPressOffset(name, partialTicks);
        // The corners go through the same tilt and facing rotation as the model, giving
        // block-local coordinates for the box.
        Vec3d b000 = transformButtonPoint(minX, minY + press, minZ, facing);
        Vec3d b001 = transformButtonPoint(minX, minY + press, maxZ, facing);
        Vec3d b010 = transformButtonPoint(minX, maxY + press, minZ, facing);
        Vec3d b011 = transformButtonPoint(minX, maxY + press, maxZ, facing);
        Vec3d b100 = transformButtonPoint(maxX, minY + press, minZ, facing);
        Vec3d b101 = transformButtonPoint(maxX, minY + press, maxZ, facing);
        Vec3d b110 = transformButtonPoint(maxX, maxY + press, minZ, facing);
        Vec3d b111 = transformButtonPoint(maxX, maxY + press, maxZ, facing);

        poseStack.pushPose();
        // The model is turned with the pose stack; rotateToFacing and rotateButtonPoint must
        // describe the same rotation or the hit box drifts away from the drawn button.
        rotateToFacing(poseStack, facing);
        double angle = Math.toRadians(-22.5);
        // Moves the model by the press vector (0, press, 0) rotated −22.5° about X and divided by
        // 16, matching the tilt applied to the corner points.
        poseStack.translate(0, press * Math.cos(angle) / 16.0, press * Math.sin(angle) / 16.0);
        SuperByteBuffer buffer = CachedBuffers.partial(model, blockEntity.getBlockState());
        buffer.light(light).renderInto(poseStack, bufferSource.getBuffer(RenderType.cutoutMipped()));
        poseStack.popPose();
        // Runs after popPose, so the matrix is the block's base pose and the block-local corners
        // are not rotated a second time.
        registerButtonBox(blockEntity, poseStack, name, b000, b001, b010, b011, b100, b101, b110, b111);
    }

    /**
     * Rotates about the block's vertical centre line; north needs no rotation, so it returns
     * early.
     */
    private static void rotateToFacing(PoseStack poseStack, Direction facing) {
        float yRotation = switch (facing) {
            case EAST -> -90;
            case SOUTH -> 180;
            case WEST -> 90;
            default -> 0;
        };
        if (yRotation == 0) {
            return;
        }
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(yRotation));
        poseStack.translate(-0.5, 0.0, -0.5);
    }

    private static Vec3d transformButtonPoint(double x, double y, double z, Direction facing) {
        Vec3d tilted = tiltButtonPoint(x, y, z);
        return rotateButtonPoint(tilted.x / 16.0, tilted.y / 16.0, tilted.z / 16.0, facing);
    }

    // Rotates a point in pixel space about the X axis through the tilted panel's pivot.
    private static Vec3d tiltButtonPoint(double x, double y, double z) {
        // Rotating about (pivotY, pivotZ) = (7.09, 10.02) by −22.5° (cos ≈ 0.924, sin ≈ −0.383)
        // moves a point one pixel above the pivot to Y +0.924 and Z −0.383.
        double pivotY = 7.09;
        double pivotZ = 10.02;
        double angle = Math.toRadians(-22.5);
        double localY = y - pivotY;
        double localZ = z - pivotZ;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3d(x, pivotY + localY * cos - localZ * sin,
                pivotZ + localY * sin + localZ * cos);
    }

    /**
     * Uses the same quarter-turn mapping as digitPlacement, so buttons and digits share one
     * orientation per facing.
     */
    private static Vec3d rotateButtonPoint(double x, double y, double z, Direction facing) {
        return switch (facing) {
            case EAST -> new Vec3d(1 - z, y, x);
            case SOUTH -> new Vec3d(1 - x, y, 1 - z);
            case WEST -> new Vec3d(z, y, 1 - x);
            default -> new Vec3d(x, y, z);
        };
    }

    /**
     * The pose matrix puts block-local points in camera-relative space, and adding the camera
     * position turns them into world coordinates. The axis-aligned box encloses all eight tilted
     * corners, and the corners themselves are kept for the outline.
     */
    private static void registerButtonBox(ControllerBlockEntity blockEntity, PoseStack poseStack, String name, Vec3d... points) {
        Matrix4f matrix = poseStack.last().pose();
        // Starting at ±Double.MAX_VALUE lets the first corner set both the min and the max.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        Vec3[] worldCorners = new Vec3[points.length];
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        for (int i = 0; i < points.length; i++) {
            Vec3d point = points[i];
            Vector3f transformed = matrix.transformPosition((float) point.x, (float) point.y, (float) point.z, new Vector3f());
            double x = transformed.x + camera.x;
            double y = transformed.y + camera.y;
            double z = transformed.z + camera.z;
            worldCorners[i] = new Vec3(x, y, z);
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            maxZ = Math.max(maxZ, z);
        }

        CreateAutomaticsClient.registerRenderedControllerButton(blockEntity.getBlockPos(), name,
                new AABB(minX, minY, minZ, maxX, maxY, maxZ));
        CreateAutomaticsClient.showControllerButtonOutline(blockEntity.getBlockPos(), name, worldCorners);
    }

    /**
     * A small double-precision point for the button geometry, kept apart from Minecraft's Vec3.
     */
    private record Vec3d(double x, double y, double z) {
    }

    /**
     * A block-local digit position together with its yaw in degrees before renderDigit adds 180.
     */
    private record DigitPlacement(float x, float y, float z, float yRotation) {
    }
}
