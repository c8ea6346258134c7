package com.veltatra.client.ads.internals.sdkbridge;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.adviews.video.play.BallLayout;
import com.veltatra.client.ads.internals.entity.AdBean;
import com.veltatra.client.example.HostListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

/** Job 8: the landing page's JavaScript playAd(json) runs the streamed game on the PA stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayAdTest {
    private Activity activity;
    private VideoActivityController controller;
    private Object js;

    @Before
    public void setUp() {
        AdBean ad = new AdBean();
        ad.setAdKey("play-1");
        ad.setLandingUrl("http://ad.example/landing");
        ad.setApkDownloadUrl("http://ad.example/game.apk");
        ad.setPackageName("com.example.game");
        ad.setBrandName("Game");
        // The ad is cached before the activity is built, under the key that the intent's
        // videoAdKey extra carries.
        AdCacheHelper.addAd(ad);
        // Cleared in tearDown because the AdManager singleton outlives the test.
        AdManager.getInstance().serviceClass = Service.class;
        activity = Robolectric.buildActivity(Activity.class, new Intent().putExtra("videoAdKey", "play-1")).setup().get();
        controller = new VideoActivityController(activity, null);
        controller.onCreate(null, new ActivityEventProxy(new HostListener("host")));
        // This is the object the landing WebView exposes to its page as AdJsInterface.
        js = shadowOf(controller.landingPage.getmLandingView()).getJavascriptInterface("AdJsInterface");
    }

    @After
    public void tearDown() {
        AdCacheHelper.clear(true, null);
        AdManager.getInstance().serviceClass = null;
    }

    /** As the WebView calls it. */
    private void playAd(String json) throws Exception {
        Method method = js.getClass().getMethod("playAd", String.class);
        // Lets the call through even when the interface's class is not public.
        method.setAccessible(true);
        method.invoke(js, json);
        // Runs what the JS call posted to the main looper, so the assertions see its effect.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView with exactly this text. It gives null when there
     * is none, which is how a removed button is checked.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void assertDownloadStarted() {
        // getNextStartedService consumes an intent, so a second call checks a second start. If
        // none was started, the null intent fails the test.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("http://ad.example/game.apk", service.getStringExtra("downloadUrl"));
    }

    @Test
    public void playAdRunsTheGameWithCountdownClosePromptAndDownloads() throws Exception {
        playAd("{\"game_id\":7,\"game_ori\":0,\"app_id\":\"pa-app\",\"app_key\":\"pa-key\"}");
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // started: the progress dialog went
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // 10780 s, which is 20 s short of three hours. The countdown must read below 30 by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3 * 60 * 60 - 20));
        // The test relies on the child order: 1 opens the prompt, 2 is the countdown, 3 is the
        // ball.
        TextView countdown = (TextView) root.getChildAt(2);
        assertTrue(Integer.parseInt(countdown.getText().toString()) < 30);

        root.getChildAt(1).performClick();
        find(root, "下载").performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(find(root, "下载"));
        assertDownloadStarted();

        BallLayout ball = (BallLayout) root.getChildAt(3);
        // A down and an up at the same point make a tap, which must start the download just as the
        // prompt's button does.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertDownloadStarted();

        root.getChildAt(1).performClick();
        find(root, "关闭").performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPaErrorShowsADialogWhoseOkCloses() throws Exception {
        // With game_id -1 the play view reports OnError code -2, and the dialog shows it.
        playAd("{\"game_id\":-1,\"game_ori\":1,\"app_id\":\"pa-app\",\"app_key\":\"pa-key\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("OnError[Code:-2]"));
        controller.playView.OnAudioData(new byte[4]); // audio before OnStart is dropped
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badJsonOnlyLogs() throws Exception {
        // Truncated JSON must fail before even the progress dialog appears.
        playAd("{\"game_id\":7");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
