/*
 * Blurs a bitmap either in place or on a mutable ARGB_8888 copy: doBlur reads all pixels into one
 * array, runs blur along one axis and then the other, and writes the result back. blur averages
 * each 8-bit channel on its own over a sliding window of 2r+1 samples, and clamp repeats the edge
 * pixel past either end.
 */
package com.lannero.music.helper.image;

import android.graphics.Bitmap;

import java.util.Arrays;

/** A box blur, rows then columns. */
public class FastBlur {
    public static Bitmap doBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        // The source is reused only when the caller allows it and it is mutable; otherwise the
        // copy leaves the source untouched and is returned even when radius < 1.
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // First pass: lines of w pixels, neighbours 1 apart and lines w apart; the second pass
        // swaps these values so each column is walked with step w.
        blur(pixels, w, h, 1, w, radius);
        blur(pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs lines of len pixels; pixel i of line l is at l * lineStep + i * step. */
    private static void blur(int[] px, int len, int lines, int step, int lineStep, int r) {
        int[] out = new int[len];
        int n = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int o = l * lineStep;
            // out is cleared for each line because the channels are OR-ed into it.
            Arrays.fill(out, 0);
            for (int shift = 0; shift < 32; shift += 8) {
                int sum = 0;
                for (int i = -r; i <= r; i++) {
                    sum += px[o + clamp(i, len) * step] >>> shift & 255;
                }
                for (int i = 0; i < len; i++) {
                    // Running sum: after pixel i is written, the sample at i+r+1 is added and the
                    // one at i-r dropped, so each step costs O(1); e.g. with r=1, n=3, the window
                    // for i is i-1..i+1, with the ends repeated.
                    out[i] |= sum / n << shift;
                    sum += (px[o + clamp(i + r + 1, len) * step] >>> shift & 255)
                            - (px[o + clamp(i - r, len) * step] >>> shift & 255);
                }
            }
            for (int i = 0; i < len; i++) {
                px[o + i * step] = out[i];
            }
        }
    }

    private static int clamp(int i, int len) {
        return Math.max(0, Math.min(len - 1, i));
    }
}
