/*
 * Builds a rounded prompt panel in code. A centred title fills the top half, and a rounded button
 * sits centred in the bottom half, both styled from ThemeColors. Callers fill the texts with
 * setText, size the button from the panel size with setSize, and attach the button action with
 * setConfirmViewClickListener. All three rely on initView having run in the constructor.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltatra.client.ads.internals.theme.ThemeColors;
import com.veltatra.client.ads.internals.utils.ViewIdUtil;

public class NetPromptView extends LinearLayout {

    private TextView titleView;
    private Button confirmButton;

    public NetPromptView(Context context) {
        this(context, null);
    }

    public NetPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        setOrientation(LinearLayout.VERTICAL);

        GradientDrawable rootGradient = new GradientDrawable();
        // Eight values give an x and y radius for each of the four corners, so every corner is
        // rounded by 30 px.
        rootGradient.setCornerRadii(new float[]{30f, 30f, 30f, 30f, 30f, 30f, 30f, 30f});
        rootGradient.setColor(ThemeColors.panelColor);
        // A stroke width of 0 draws no border.
        rootGradient.setStroke(0, ThemeColors.panelColor);

        applyBackground(this, rootGradient);

        // Height 0 with weight 1 for both children splits the vertical space evenly between the
        // title and the button area.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                0);
        layoutParams.weight = 1f;

        titleView = new TextView(context);
        titleView.setId(ViewIdUtil.generateViewId());
        titleView.setTextColor(ThemeColors.titleColor);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, layoutParams);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(ViewIdUtil.generateViewId());
        layout.setBackgroundColor(Color.TRANSPARENT);

        addView(layout, layoutParams);

        confirmButton = new Button(context);
        confirmButton.setId(ViewIdUtil.generateViewId());

        GradientDrawable grd = new GradientDrawable();
        grd.setCornerRadius(90);
        grd.setColor(ThemeColors.buttonColor);
        grd.setStroke(0, ThemeColors.buttonColor);

        applyBackground(confirmButton, grd);


        confirmButton.setTextColor(ThemeColors.buttonTextColor);
        confirmButton.setTextSize( 20);
        confirmButton.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.addView(confirmButton, rp);
    }

    /**
     * setBackground exists only from API 16 (JELLY_BEAN), so older devices need the deprecated
     * setBackgroundDrawable.
     */
    private void applyBackground(View view, GradientDrawable drawable) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public void setText(String title, String confirmButtonText) {
        titleView.setText(title);
        confirmButton.setText(confirmButtonText);
    }

    /**
     * Sizes the button from the panel size. For example, width 1000 and height 400 give a 700 by
     * 100 button, and multiplying before dividing keeps the integer result exact. getLayoutParams
     * is non-null because initView already added the button to its RelativeLayout.
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = confirmButton.getLayoutParams();
        params.width = width * 7 / 10;
        params.height = height / 4;

        confirmButton.setLayoutParams(params);
    }

    public void setConfirmViewClickListener(OnClickListener clickListener) {
        confirmButton.setOnClickListener(clickListener);
    }
}
