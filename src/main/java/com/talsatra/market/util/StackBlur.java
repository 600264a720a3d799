/*
 * Blurs a bitmap with a stack blur of radius 12 in two separable passes over a copied pixel array.
 * The horizontal pass reads packed ARGB pixels and writes per-channel results into the reds,
 * greens and blues arrays; the vertical pass reads those arrays and writes back into pixels,
 * keeping each pixel's original alpha. Both passes share one 25-slot stack, a circular window of
 * channel values, and the edgeOffsets array, which each pass refills on its first row or column.
 */
package com.talsatra.market.util;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public final class StackBlur {
    // Stack blur with a fixed radius of 12, returning a blurred mutable copy.
    public static Bitmap blur(Bitmap bitmap) {
        // Copying leaves the caller's bitmap untouched; the mutable flag is what allows setPixels
        // at the end.
        Bitmap blurred = bitmap.copy(bitmap.getConfig(), true);
        int width = blurred.getWidth();
        int height = blurred.getHeight();
        int[] pixels = new int[width * height];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        int pixelCount = width * height;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        // Sized to the longer side because it holds x positions in the first pass and row offsets
        // in the second.
        int[] edgeOffsets = new int[Math.max(width, height)];
        // Lookup table dividing a weighted sum by the total weight (13 * 13).
        int[] divTable = new int[43264];
        // Weights run 1 up to 13 and back to 1 over 25 taps and sum to 169; the largest possible
        // sum, 255 * 169 = 43095, stays below the 256 * 169 = 43264 table size.
        for (int index = 0; index < 43264; index++) {
            divTable[index] = index / 169;
        }
        // 25 window slots (radius 12 on each side plus the centre) by 3 colour channels.
        int[] stackDims = {25, 3};
        int[][] stack = (int[][]) Array.newInstance(int.class, stackDims);
        int rowStart = 0;
        int pixelIndex = 0;
        // Horizontal pass.
        for (int y = 0; y < height; y++) {
            int blueInSum = 0;
            int redInSum = 0;
            int blueOutSum = 0;
            int greenOutSum = 0;
            int redOutSum = 0;
            int blueSum = 0;
            int greenSum = 0;
            int redSum = 0;
            int greenInSum = 0;
            for (int offset = -12; offset <= 12; offset++) {
                // Taps left of the row are clamped to its first pixel and taps past its end to its
                // last, so edges repeat their border colour.
                int pixel = pixels[Math.min(widthMax, Math.max(offset, 0)) + pixelIndex];
                int[] entry = stack[offset + 12];
                entry[0] = (0xff0000 & pixel) >> 16;
                entry[1] = (0xff00 & pixel) >> 8;
                entry[2] = pixel & 0xff;
                int weight = 13 - Math.abs(offset);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += weight * entry[2];
                // The out sums hold the centre and left half (13 taps), the in sums the right half
                // (12 taps); moving the window shifts one tap between them.
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            // The centre of the window starts in slot 12.
            int stackPointer = 12;
            for (int x = 0; x < width; x++) {
                // For example, a uniform red value of 100 gives redSum 16900 and output 16900 /
                // 169 = 100.
                reds[pixelIndex] = divTable[redSum];
                greens[pixelIndex] = divTable[greenSum];
                blues[pixelIndex] = divTable[blueSum];
                int nextRedSum = redSum - redOutSum;
                int nextGreenSum = greenSum - greenOutSum;
                int nextBlueSum = blueSum - blueOutSum;
                // The slot 12 positions behind the centre holds the leftmost tap, which leaves the
                // window and is overwritten with the incoming pixel.
                int[] entry = stack[(stackPointer - 12 + 25) % 25];
                int nextRedOutSum = redOutSum - entry[0];
                int nextGreenOutSum = greenOutSum - entry[1];
                int nextBlueOutSum = blueOutSum - entry[2];
                if (y == 0) {
                    // The incoming tap is 13 pixels ahead, clamped to the row end; it is computed
                    // only on the first row and reused, since it depends on x alone.
                    edgeOffsets[x] = Math.min(x + 12 + 1, widthMax);
                }
                int pixel = pixels[edgeOffsets[x] + rowStart];
                entry[0] = (0xff0000 & pixel) >> 16;
                entry[1] = (0xff00 & pixel) >> 8;
                entry[2] = pixel & 0xff;
                int nextRedInSum = redInSum + entry[0];
                int nextGreenInSum = greenInSum + entry[1];
                int nextBlueInSum = blueInSum + entry[2];
                redSum = nextRedSum + nextRedInSum;
                greenSum = nextGreenSum + nextGreenInSum;
                blueSum = nextBlueSum + nextBlueInSum;
                stackPointer++;
                stackPointer %= 25;
                int[] current = stack[stackPointer % 25];
                // After advancing, the new centre moves from the right half into the left half.
                redOutSum = nextRedOutSum + current[0];
                greenOutSum = nextGreenOutSum + current[1];
                blueOutSum = nextBlueOutSum + current[2];
                redInSum = nextRedInSum - current[0];
                greenInSum = nextGreenInSum - current[1];
                blueInSum = nextBlueInSum - current[2];
                pixelIndex++;
            }
            rowStart += width;
        }
        // Vertical pass.
        for (int x = 0; x < width; x++) {
            int blueInSum = 0;
            int redInSum = 0;
            int blueOutSum = 0;
            int greenOutSum = 0;
            int redOutSum = 0;
            int blueSum = 0;
            int greenSum = 0;
            int redSum = 0;
            // Starts 12 rows above the top; Math.max clamps those taps to row 0, so offsets -12
            // through 0 all read the first row.
            int rowOffset = width * -12;
            int greenInSum = 0;
            for (int offset = -12; offset <= 12; offset++) {
                int index = Math.max(0, rowOffset) + x;
                int[] entry = stack[offset + 12];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                int weight = 13 - Math.abs(offset);
                redSum += reds[index] * weight;
                greenSum += greens[index] * weight;
                blueSum += blues[index] * weight;
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // Stops advancing at the last row, so with height 5 offsets 4 to 12 all read row
                // 4.
                if (offset < heightMax) {
                    rowOffset += width;
                }
            }
            int stackPointer = 12;
            int index = x;
            for (int y = 0; y < height; y++) {
                // Keeps the original alpha bits and replaces the three colour bytes.
                pixels[index] = ~0xffffff & pixels[index] | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                int nextRedSum = redSum - redOutSum;
                int nextGreenSum = greenSum - greenOutSum;
                int nextBlueSum = blueSum - blueOutSum;
                int[] entry = stack[(stackPointer - 12 + 25) % 25];
                int nextRedOutSum = redOutSum - entry[0];
                int nextGreenOutSum = greenOutSum - entry[1];
                int nextBlueOutSum = blueOutSum - entry[2];
                if (x == 0) {
                    // Stores the offset of the row 13 rows down, clamped to the last row; it is
                    // filled on the first column and reused for the rest.
                    edgeOffsets[y] = Math.min(y + 13, heightMax) * width;
                }
                int sourceIndex = edgeOffsets[y] + x;
                entry[0] = reds[sourceIndex];
                entry[1] = greens[sourceIndex];
                entry[2] = blues[sourceIndex];
                int nextRedInSum = redInSum + entry[0];
                int nextGreenInSum = greenInSum + entry[1];
                int nextBlueInSum = blueInSum + entry[2];
                redSum = nextRedSum + nextRedInSum;
                greenSum = nextGreenSum + nextGreenInSum;
                blueSum = nextBlueSum + nextBlueInSum;
                stackPointer++;
                stackPointer %= 25;
                int[] current = stack[stackPointer];
                redOutSum = nextRedOutSum + current[0];
                greenOutSum = nextGreenOutSum + current[1];
                blueOutSum = nextBlueOutSum + current[2];
                redInSum = nextRedInSum - current[0];
                greenInSum = nextGreenInSum - current[1];
                blueInSum = nextBlueInSum - current[2];
                index += width;
            }
        }
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }
}
