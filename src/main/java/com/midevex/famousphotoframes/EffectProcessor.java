/*
 * Applies colour effects to bitmaps through one of two paths. Most effects hand filter() an
 * anonymous PixelFilter, which maps each packed ARGB pixel on its own. The sharpen and engrave
 * effects go through convolve(), which reads the eight neighbours of each pixel and so writes into
 * a separate result array. clamp() keeps each computed channel within 0..255. Greyscale is sepia
 * toning with depth 0.
 */
package com.midevex.famousphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The photo effects. Each returns a new bitmap of the source's size, computed from the source's
 * pixels; the source is left untouched. Alpha is kept.
 */
public class EffectProcessor {

    public EffectProcessor(Context context) {
    }

    private interface PixelFilter {
        int apply(int color);
    }

    /**
     * Reads with stride width, so the array is row-major with index y * width + x. The result is
     * ARGB_8888 whatever the source's config.
     */
    private static Bitmap filter(Bitmap source, PixelFilter filter) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = filter.apply(pixels[i]);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Clamps, then truncates toward zero: 254.9 gives 254 and -3.2 gives 0.
     */
    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }

    /**
     * Truncated weighted sum: (100, 150, 200) gives 29.9 + 88.05 + 22.8 = 140.75, so 140.
     */
    private static int luminance(int color) {
        return (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
    }

    /** A 3x3 convolution, row by row, plus offset; edge pixels repeat outwards. */
    private static Bitmap convolve(Bitmap source, int[] kernel, int offset) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height], result = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int red = 0, green = 0, blue = 0;
                for (int k = 0; k < 9; k++) {
                    // k walks the kernel row by row: k % 3 - 1 is the column offset and k / 3 - 1
                    // is the row offset, so k = 0 is the top left and k = 4 is the centre. At x =
                    // 0 the left column is clamped back to x = 0.
                    int sx = Math.max(0, Math.min(width - 1, x + k % 3 - 1));
                    int sy = Math.max(0, Math.min(height - 1, y + k / 3 - 1));
                    int color = pixels[sy * width + sx];
                    red += kernel[k] * Color.red(color);
                    green += kernel[k] * Color.green(color);
                    blue += kernel[k] * Color.blue(color);
                }
                // The int sums can leave 0..255 (the sharpen kernel spans -2040 to 2295), so
                // offset is added before clamping. Alpha is taken from the centre pixel only.
                result[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]),
                        clamp(red + offset), clamp(green + offset), clamp(blue + offset));
            }
        }
        return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Adds value to red, green and blue. */
    public Bitmap applyBrightnessEffect(Bitmap source, final int value) {
        return filter(source, new PixelFilter() {
            @Override
            public int apply(int c) {
                return Color.argb(Color.alpha(c), clamp(Color.red(c) + value),
                        clamp(Color.green(c) + value), clamp(Color.blue(c) + value));
            }
        });
    }

    /** Keeps only the colour's channels: each pixel ANDed with it. */
    public Bitmap applyShadingFilter(Bitmap source, final int color) {
        return filter(source, new PixelFilter() {
            @Override
            public int apply(int c) {
                // An opaque colour has all alpha bits set, so the pixel's alpha passes through.
                // YELLOW clears blue: (100, 150, 200) becomes (100, 150, 0).
                return c & color;
            }
        });
    }

    /** Turns the hue by degree degrees. */
    public Bitmap applyTintEffect(Bitmap source, final int degree) {
        return filter(source, new PixelFilter() {
            @Override
            public int apply(int c) {
                float[] hsv = new float[3];
                Color.colorToHSV(c, hsv);
                // Java's % keeps the sign, so adding 360 keeps the sum non-negative before the
                // last modulo. For example, hue 10 turned by -30 gives (10 - 30 + 360) % 360 =
                // 340.
                hsv[0] = (hsv[0] + degree % 360 + 360) % 360;
                return Color.HSVToColor(Color.alpha(c), hsv);
            }
        });
    }

    /** Moves each channel away from mid-grey by ((100 + value) / 100) squared. */
    public Bitmap applyContrastEffect(Bitmap source, int value) {
        // Worked out once per call: value 0 gives 1 (no change), 100 gives 4, and -100 gives 0,
        // which turns every channel to mid-grey.
        final double factor = Math.pow((100 + value) / 100.0, 2);
        return filter(source, new PixelFilter() {
            @Override
            public int apply(int c) {
                return Color.argb(Color.alpha(c), contrast(Color.red(c)), contrast(Color.green(c)), contrast(Color.blue(c)));
            }

            private int contrast(int channel) {
                // Centres the channel on 0, scales it and maps it back. With factor 4, 128 gives
                // about 129.5, truncated to 129.
                return clamp(((channel / 255.0 - 0.5) * factor + 0.5) * 255);
            }
        });
    }

    public Bitmap applyGreyscaleEffect(Bitmap source) {
        return createSepiaToningEffect(source, 0, 0, 0, 0);
    }

    /** Sharpens: 9 at the centre, -1 on the eight around it. */
    public Bitmap applyMeanRemovalEffect(Bitmap source) {
        return convolve(source, new int[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 0);
    }

    public Bitmap applySepiaToningEffect(Bitmap source, int depth, double red, double green, double blue) {
        return createSepiaToningEffect(source, depth, red, green, blue);
    }

    /** Grey, plus depth times each channel's factor. */
    public static Bitmap createSepiaToningEffect(Bitmap source, final int depth, final double red, final double green, final double blue) {
        return filter(source, new PixelFilter() {
            @Override
            public int apply(int c) {
                // All three channels start from the same luminance, so only the factors tint the
                // result. Depth 10 with factors 1.5, 0.6 and 0.12 turns grey 140 into (155, 146,
                // 141).
                int grey = luminance(c);
                return Color.argb(Color.alpha(c), clamp(grey + depth * red), clamp(grey + depth * green), clamp(grey + depth * blue));
            }
        });
    }

    /** Raises one channel (1 red, 2 green, 3 blue) by percent. */
    public Bitmap applyBoostEffect(Bitmap source, final int type, int percent) {
        // Percent 25 gives 1.25: blue 200 becomes 250, and red 250 becomes 312.5, which clamps to
        // 255. A type other than 1, 2 or 3 changes nothing.
        final double factor = 1 + percent / 100.0;
        return filter(source, new PixelFilter() {
            @Override
            public int apply(int c) {
                int red = Color.red(c), green = Color.green(c), blue = Color.blue(c);
                return Color.argb(Color.alpha(c), type == 1 ? clamp(red * factor) : red,
                        type == 2 ? clamp(green * factor) : green, type == 3 ? clamp(blue * factor) : blue);
            }
        });
    }

    /** -2 at the top left and 2 at the centre, plus 95, as grey. */
    public Bitmap applyEngraveEffect(Bitmap source) {
        // Greying first makes the three sums equal. A flat area gives 2p - 2p + 95 = 95, so only a
        // change from the top-left neighbour moves a pixel off 95: centre 100 over 50 gives 195.
        return convolve(applyGreyscaleEffect(source), new int[]{-2, 0, 0, 0, 2, 0, 0, 0, 0}, 95);
    }
}
