package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round countdown over the video: shows the whole seconds played (COUNT) or left (COUNT_BACK).
 */
class CircleProgressView extends TextView {

    /**
     * COUNT_BACK is the default, so until a type is chosen the view counts down.
     */
    private ProgressType type = ProgressType.COUNT_BACK;
    private int max;
    private int progress;

    CircleProgressView(Context context) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x99000000);
        circle.setStroke(3, Color.WHITE);
        setBackground(circle);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /**
     * Length of the video in whole seconds.
     */
    void setMax(int seconds) {
        // Both setters refresh the text at once, so the number follows whichever of max and
        // progress changed last.
        max = seconds;
        setText(String.valueOf(getCurrentLength()));
    }

    void setProgress(int seconds) {
        progress = seconds;
        setText(String.valueOf(getCurrentLength()));
    }

    /**
     * Seconds played for COUNT, seconds left for COUNT_BACK: with max 15 and progress 4, COUNT
     * shows 4 and COUNT_BACK shows 11.
     */
    int getCurrentLength() {
        switch (type) {
            case COUNT:
                return progress;
            case COUNT_BACK:
                return max - progress;
            default:
                return 0;
        }
    }

    enum ProgressType {
        COUNT, COUNT_BACK
    }
}
