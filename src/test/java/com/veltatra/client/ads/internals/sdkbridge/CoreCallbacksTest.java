package com.veltatra.client.ads.internals.sdkbridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.veltatra.client.example.HostListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreCallbacksTest {

    @Test
    public void callbacksReachHostMapUnderTheirIdsWithArguments() {
        HostListener host = new HostListener("activity");
        // HostListener answers every put with reply, so onKeyDown can only return TRUE if the
        // proxy hands the host's answer back.
        host.reply = Boolean.TRUE;
        ActivityEventProxy activity = new ActivityEventProxy(host);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        Intent data = new Intent("done");
        activity.onActivityResult(1, 2, data);
        // Key-down arrives under id 8 and the activity result under id 7, with the arguments in
        // call order.
        assertArrayEquals(new Object[]{KeyEvent.KEYCODE_BACK, back}, host.last(8));
        assertArrayEquals(new Object[]{1, 2, data}, host.last(7));

        // create hands the host a map that drives the delegate
        HostListener inner = new HostListener("delegate");
        // FALSE here tells the delegate's answer apart from the outer host's TRUE.
        inner.reply = Boolean.FALSE;
        Bundle state = new Bundle();
        activity.onCreate(state, new ActivityEventProxy(inner));
        assertSame(state, host.last(1)[0]);
        // onCreate arrives under id 1 as [state, map], and puts on that map reach the delegate.
        Map proxy = (Map) host.last(1)[1];
        assertEquals(Boolean.FALSE, proxy.put(8, new Object[]{KeyEvent.KEYCODE_BACK, back}));
        proxy.put(7, new Object[]{3, 4, data});
        proxy.put(9, new Object[0]);
        assertEquals(asList(8, 7, 9), inner.ids());
        assertArrayEquals(new Object[]{3, 4, data}, inner.last(7));

        HostListener ads = new HostListener("ad");
        AdCallbackProxy ad = new AdCallbackProxy(ads);
        ad.onAdShown();
        ad.onAdClicked();
        ad.onAdFailed("no fill");
        ad.onAdClosed();
        // AdCallbackProxy numbers shown, clicked, failed and closed as 1 to 4.
        assertEquals(asList(1, 2, 3, 4), ads.ids());
        assertArrayEquals(new Object[]{"no fill"}, ads.last(3));

        HostListener video = new HostListener("video");
        SdkListener sdk = new SdkListener(video);
        sdk.onAdLoaded(true, 0L);
        sdk.onVideoClosed(5);
        sdk.onPageDismissed(true);
        assertArrayEquals(new Object[]{true, 0L}, video.last(1));
        assertArrayEquals(new Object[]{5}, video.last(7));
        assertArrayEquals(new Object[]{true}, video.last(9));

        HostListener inter = new HostListener("interstitial");
        SdkListenerAdapter adapter = new SdkListenerAdapter(inter);
        adapter.onAdLoadStart();
        adapter.onAdFailed("expired");
        // Load start is 5 here, and a failure shares id 3 with AdCallbackProxy.
        assertEquals(asList(5, 3), inter.ids());
        assertArrayEquals(new Object[]{"expired"}, inter.last(3));
    }
}
