package com.veltatra.client.ads.internals.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices to the user.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        // Toast needs a thread with a Looper, so call this on the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
