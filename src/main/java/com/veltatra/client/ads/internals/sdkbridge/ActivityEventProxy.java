/*
 * Forwards each activity lifecycle and input callback to a BridgeDispatcher built over the given
 * map, as a numbered function id plus the call's arguments. The ids are onCreate 1, onDestroy 2,
 * onStart 3, onStop 4, onPause 5, onResume 6, onActivityResult 7, onKeyDown 8 and onBackPressed 9.
 */
package com.veltatra.client.ads.internals.sdkbridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veltatra.client.ads.internals.utils.BridgeDispatcher;

import java.util.Map;

public class ActivityEventProxy implements ActivityCallback {

    private final BridgeDispatcher dispatcher;

    public ActivityEventProxy(Map activityListener) {
        this.dispatcher = new BridgeDispatcher(activityListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatcher.dispatch(7, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, ActivityCallback delegate) {
        // A non-null delegate reaches the other side wrapped in an ActivityCallbackProxy, and a
        // null one is passed on as null.
        ActivityCallbackProxy proxy = delegate != null ? new ActivityCallbackProxy(delegate) : null;
        dispatcher.dispatch(1, savedInstanceState, proxy);
    }

    @Override
    public void onDestroy() {
        dispatcher.dispatch(2);
    }

    @Override
    public void onStart() {
        dispatcher.dispatch(3);
    }

    @Override
    public void onStop() {
        dispatcher.dispatch(4);
    }

    @Override
    public void onPause() {
        dispatcher.dispatch(5);
    }

    @Override
    public void onResume() {
        dispatcher.dispatch(6);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The dispatcher's result is cast and unboxed into the boolean that onKeyDown must return.
        return (Boolean) dispatcher.dispatch(8, keyCode, event);
    }

    @Override
    public void onBackPressed() {
        dispatcher.dispatch(9);
    }
}
