package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * What VideoAdManager.getActivityBridge hands the host: forwards each lifecycle call to the video
 * activity's controller.
 */
public class ActivityCallbackWrapper implements ActivityCallback {

    private final VideoActivityController controller;

    public ActivityCallbackWrapper(VideoActivityController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, ActivityCallback delegate) {
        controller.onCreate(savedInstanceState, delegate);
    }

    @Override
    public void onDestroy() {
        controller.onDestroy();
    }

    @Override
    public void onStart() {
        controller.onStart();
    }

    @Override
    public void onStop() {
        controller.onStop();
    }

    @Override
    public void onPause() {
        controller.onPause();
    }

    @Override
    public void onResume() {
        controller.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return controller.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        controller.onBackPressed();
    }
}
