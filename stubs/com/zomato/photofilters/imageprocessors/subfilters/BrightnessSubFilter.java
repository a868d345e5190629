// Stand-in for Zomato photo filters' BrightnessSubFilter (see SubFilter): adds the brightness to
// red, green and blue of every pixel (clamped to 0..255), alpha kept, in Java.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth();
        int h = inputImage.getHeight();
        int[] pixels = new int[w * h];
        inputImage.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = Math.min(255, Math.max(0, ((p >> 16) & 0xFF) + brightness));
            int g = Math.min(255, Math.max(0, ((p >> 8) & 0xFF) + brightness));
            int b = Math.min(255, Math.max(0, (p & 0xFF) + brightness));
            pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        inputImage.setPixels(pixels, 0, w, 0, 0, w, h);
        return inputImage;
    }
}
