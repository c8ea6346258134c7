package com.veltatra.client.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veltatra.client.ads.internals.sdkbridge.ActivityCallback;
import com.veltatra.client.ads.internals.sdkbridge.ActivityEventProxy;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * The host's video activity (named as videoActivityClass): forwards its lifecycle to the SDK's
 * bridge, which calls the super methods back through an ActivityEventProxy.
 */
public class VideoAdActivity extends Activity {

    private ActivityCallback bridge;

    /**
     * Super is not called here directly. The bridge must call it back through id 1, or Android
     * throws SuperNotCalledException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // HostActivity must have set VIDEO_ADS before this activity is created.
        bridge = HostActivity.VIDEO_ADS.getActivityBridge(this);
        bridge.onCreate(savedInstanceState, new ActivityEventProxy(new SuperCalls()));
    }

    @Override
    protected void onStart() {
        bridge.onStart();
    }

    @Override
    protected void onResume() {
        bridge.onResume();
    }

    @Override
    protected void onPause() {
        bridge.onPause();
    }

    @Override
    protected void onStop() {
        bridge.onStop();
    }

    @Override
    protected void onDestroy() {
        bridge.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The answer comes from the bridge, which takes it from id 8's return below.
        return bridge.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        bridge.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    /** Runs the super call for each ActivityEventProxy id. */
    private class SuperCalls extends AbstractMap<Object, Object> {
        @Override
        public Object put(Object id, Object value) {
            // Every id expects an Object[]. Any other value fails the cast.
            Object[] args = (Object[]) value;
            // The ids follow ActivityEventProxy's numbering that CoreCallbacksTest checks. An
            // unknown id does nothing and returns null.
            switch (((Number) id).intValue()) {
                case 1: VideoAdActivity.super.onCreate((Bundle) args[0]); break;
                case 2: VideoAdActivity.super.onDestroy(); break;
                case 3: VideoAdActivity.super.onStart(); break;
                case 4: VideoAdActivity.super.onStop(); break;
                case 5: VideoAdActivity.super.onPause(); break;
                case 6: VideoAdActivity.super.onResume(); break;
                // A null code would fail on unboxing.
                case 7: VideoAdActivity.super.onActivityResult((Integer) args[0], (Integer) args[1], (Intent) args[2]); break;
                // Only key-down returns a value. Every other id answers null.
                case 8: return VideoAdActivity.super.onKeyDown((Integer) args[0], (KeyEvent) args[1]);
                case 9: VideoAdActivity.super.onBackPressed(); break;
            }
            return null;
        }

        @Override
        public Set<Entry<Object, Object>> entrySet() {
            return Collections.emptySet();
        }
    }
}
