/*
 * Bridges JavaScript in the owner's landing page to native code. playAd turns the page's JSON into
 * a Bundle and sends it to the owner's handler as message 99, and supportPlay reports the owner's
 * playSupported flag as 1 or 0. WebView runs JavaScript-interface calls off the main thread.
 * playAd therefore only posts a message and touches no views. Both methods read the owner's fields
 * directly.
 */
package com.veltatra.client.ads.internals.adviews.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.veltatra.client.ads.internals.utils.DeviceUtil;
import com.veltatra.client.ads.internals.utils.LogUtil;

import org.json.JSONObject;

class AdJsInterface {
    final Context context;
    final LandingPageView owner;

    AdJsInterface(LandingPageView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @JavascriptInterface
    public void playAd(String json) {
        // getInt and getString throw if a key is missing or has the wrong type. For example,
        // {"game_id":7,"game_ori":1,"app_id":"a"} has no app_key, so the catch below only logs it
        // and no message is sent.
        try {
            JSONObject object = new JSONObject(json);
            int gameId = object.getInt("game_id");
            int gameOrientation = object.getInt("game_ori");
            String appId = object.getString("app_id");
            String appKey = object.getString("app_key");
            Message message = Message.obtain();
            message.what = 99;
            Bundle bundle = new Bundle();
            bundle.putInt("_GAME_ID", gameId);
            bundle.putInt("_GAME_ORI", gameOrientation);
            bundle.putString("_APP_ID", appId);
            bundle.putString("_APP_KEY", appKey);
            bundle.putString("_THIRD_APP_ID", "pa-demo-app-id");
            bundle.putString("_THIRD_APP_NAME", "pa-demo-app-name");
            bundle.putString("_THIRD_APP_PKG_NAME", "pa-demo-app-pkg-name");
            bundle.putString("_DEVICE_ID", DeviceUtil.getDeviceId(this.context));
            bundle.putString("_NOTIFY_URL", "");
            bundle.putString("adKey", this.owner.adKey);
            message.setData(bundle);
            // Sending through the owner's handler moves the work onto that handler's thread.
            this.owner.handler.sendMessage(message);
        } catch (Exception e) {
            LogUtil.debug(String.format("playAd exception %s", e.getMessage()));
        }
    }

    @JavascriptInterface
    public int supportPlay() {
        return this.owner.playSupported ? 1 : 0;
    }
}
