package com.veltatra.client.ads.internals.graphics;

import android.graphics.Color;

/**
 * Colour strings ("#RRGGBB", "#AARRGGBB" or a colour name) to colour ints.
 */
public class ColorParser {

    public static int parseColor(String color) {
        // Color.parseColor throws IllegalArgumentException on an unknown or malformed string.
        return Color.parseColor(color);
    }
}
