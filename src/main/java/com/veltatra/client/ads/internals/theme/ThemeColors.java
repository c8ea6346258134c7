package com.veltatra.client.ads.internals.theme;

/**
 * Colours of the SDK's prompts: a white card, dark title, orange button with white text.
 */
public class ThemeColors {

    public static final int panelColor = 0xFFFFFFFF;
    public static final int titleColor = 0xFF333333;
    public static final int buttonColor = 0xFFE65100;
    public static final int buttonTextColor = 0xFFFFFFFF;
}
