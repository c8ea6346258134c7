package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The lifecycle calls that a host activity forwards to the SDK (and the SDK back to a delegate).
 */
public interface ActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState, ActivityCallback delegate);

    void onDestroy();

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onBackPressed();
}
