/*
 * Produces the frames of slideshow transitions from a first image to a second. For each step from
 * 0 to STEPS - 1, mapped by progress onto 0 to 1, a MaskEffect draws a mask that covers more of
 * the frame as the step grows. The default apply erases the mask area from a copy of the first
 * image and lays that over a copy of the second; SLIDE overrides apply to shift both images
 * instead. CIRCLE reads the static centre that init moves, so calling init in the middle of a
 * transition moves the circle midway.
 */
package com.video.editing.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.Random;

/**
 * The transitions of the slideshow themes.
 */
public class MaskUtils {

    /** Frames per transition (with the 14 extra copies of each end frame, 50 paths). */
    public static final int STEPS = 22;

    private static final Random random = new Random();
    // Where the circle reveal starts, as a share of the frame; picked anew for each transition.
    private static float centerX = 0.5f;
    private static float centerY = 0.5f;

    /** Prepares the next transition. */
    public static void init() {
        // Keeps the centre in the middle half of each axis, since nextFloat lies in [0, 1). For
        // example, 0.6 gives 0.25 + 0.3 = 0.55.
        centerX = 0.25f + random.nextFloat() / 2;
        centerY = 0.25f + random.nextFloat() / 2;
    }

    private static float progress(int step) {
        // Step 0 gives 0, step 11 gives 11/21 ≈ 0.524 and step 21 gives 1.
        return (float) step / (STEPS - 1);
    }

    /**
     * A transition from a first image to a second. Its mask for a step is opaque where the second
     * image shows: clear at step 0, full at STEPS - 1.
     */
    public enum MaskEffect {
        FADE(true) {
            @Override
            void drawMask(Canvas canvas, int width, int height, float t, Paint paint) {
                // Fills evenly with an alpha scaled by t. For example, t = 0.5 gives alpha 128, so
                // the cut leaves the first image about half transparent.
                canvas.drawColor(Color.argb(Math.round(255 * t), 0, 0, 0));
            }
        },
        WIPE(false) {
            @Override
            void drawMask(Canvas canvas, int width, int height, float t, Paint paint) {
                canvas.drawRect(0, 0, width * t, height, paint);
            }
        },
        CIRCLE(false) {
            @Override
            void drawMask(Canvas canvas, int width, int height, float t, Paint paint) {
                float cx = width * centerX;
                float cy = height * centerY;
                // Distance to the farthest corner plus 1, so at t = 1 the circle covers every
                // pixel. For example, a 100 by 100 frame with centre (30, 40) gives hypot(70, 60)
                // + 1 ≈ 93.2.
                float radius = (float) Math.hypot(Math.max(cx, width - cx), Math.max(cy, height - cy)) + 1;
                canvas.drawCircle(cx, cy, radius * t, paint);
            }
        },
        SLIDE(true) {
            @Override
            void drawMask(Canvas canvas, int width, int height, float t, Paint paint) {
                canvas.drawRect(width * (1 - t), 0, width, height, paint);
            }

            /** The second image pushes the first out to the left. */
            @Override
            public Bitmap apply(Bitmap img1, Bitmap img2, int step) {
                int width = img2.getWidth();
                // For example, width 720 at step 11 gives an offset of about 377, so the first
                // image is drawn at x -377 and the second at 343.
                float offset = width * progress(step);
                Bitmap result = Bitmap.createBitmap(width, img2.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(img1, -offset, 0, null);
                canvas.drawBitmap(img2, width - offset, 0, null);
                return result;
            }
        };

        private final boolean enabled;

        MaskEffect(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * True when the effect draws its frames with apply; false when the caller cuts the first
         * image with createMask and lays it over the second.
         */
        public boolean isEnabled() {
            return enabled;
        }

        abstract void drawMask(Canvas canvas, int width, int height, float t, Paint paint);

        public Bitmap createMask(int width, int height, int step) {
            Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawMask(new Canvas(mask), width, height, progress(step), new Paint(Paint.ANTI_ALIAS_FLAG));
            return mask;
        }

        /** The frame halfway through the transition. */
        public Bitmap apply(Bitmap img1, Bitmap img2) {
            // STEPS / 2 is 11 by integer division, so this is the frame at progress 11/21, a
            // little past half.
            return apply(img1, img2, STEPS / 2);
        }

        /** Frame step: the first image, with the step's mask cut out of it, over the second. */
        public Bitmap apply(Bitmap img1, Bitmap img2, int step) {
            Bitmap top = img1.copy(Bitmap.Config.ARGB_8888, true);
            Paint cut = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_OUT keeps the first image only where the mask is clear, scaling its alpha by one
            // minus the mask's alpha.
            cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The mask and the result both take the second image's size, so the two images are
            // expected to match.
            new Canvas(top).drawBitmap(createMask(img2.getWidth(), img2.getHeight(), step), 0, 0, cut);
            Bitmap result = img2.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(result).drawBitmap(top, 0, 0, null);
            return result;
        }
    }
}
