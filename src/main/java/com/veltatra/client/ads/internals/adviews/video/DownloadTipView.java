package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.veltatra.client.ads.internals.theme.ThemeColors;

/**
 * Download tip over the video; a tap hands its down and up screen coordinates to the listener.
 */
class DownloadTipView extends TextView {

    private OnDownloadListener listener;
    private int downX, downY;

    DownloadTipView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(90);
        background.setColor(ThemeColors.buttonColor);
        setBackground(background);
        setTextColor(ThemeColors.buttonTextColor);
        setTextSize(16);
        setGravity(Gravity.CENTER);
        setPadding(30, 15, 30, 15);
        setText("了解详情 >");
    }

    void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up matter. The down position is kept until the up, and every event is
        // consumed, so views below never see the tap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A listener must be set first. It gets the raw screen pixels of both the down and
                // the up point.
                listener.downloadAppNow(downX, downY, (int) event.getRawX(), (int) event.getRawY());
                break;
            default:
                break;
        }
        return true;
    }

    interface OnDownloadListener {
        void downloadAppNow(int downX, int downY, int upX, int upY);
    }
}
