package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltatra.client.ads.internals.theme.ThemeColors;

/**
 * Card in NetPromptView's style asking whether to leave the playable ad: a message on top, close
 * and continue buttons side by side below.
 */
public class CloseVideoPromptView extends LinearLayout {

    private final TextView titleView;
    private final Button closeButton;
    private final Button continueButton;

    public CloseVideoPromptView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        GradientDrawable rootGradient = new GradientDrawable();
        rootGradient.setCornerRadius(30f);
        rootGradient.setColor(ThemeColors.panelColor);
        setBackground(rootGradient);

        // Weight 1 with zero height gives the message and the button row half of the card's height
        // each, whatever their content.
        LayoutParams half = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        half.weight = 1f;

        titleView = new TextView(context);
        titleView.setTextColor(ThemeColors.titleColor);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, half);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        addView(buttons, half);

        // One params object serves both buttons; the 20-pixel side margins keep them apart and off
        // the card's edges.
        LayoutParams bp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bp.setMargins(20, 0, 20, 0);
        closeButton = createButton(context);
        buttons.addView(closeButton, bp);
        continueButton = createButton(context);
        buttons.addView(continueButton, bp);
    }

    /**
     * Pill-shaped button in the theme's button colours. A radius of 90 rounds the ends fully for
     * any button up to 180 pixels high.
     */
    private static Button createButton(Context context) {
        Button button = new Button(context);
        GradientDrawable grd = new GradientDrawable();
        grd.setCornerRadius(90);
        grd.setColor(ThemeColors.buttonColor);
        button.setBackground(grd);
        button.setTextColor(ThemeColors.buttonTextColor);
        button.setTextSize(16);
        return button;
    }

    /**
     * Sets the message above the buttons; the card itself has no text.
     */
    public void setText(String text) {
        titleView.setText(text);
    }

    public void setCloseButtonText(String text) {
        closeButton.setText(text);
    }

    public void setContinueButtonText(String text) {
        continueButton.setText(text);
    }

    public void setCloseButtonClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setContinueButtonClickListener(OnClickListener listener) {
        continueButton.setOnClickListener(listener);
    }
}
