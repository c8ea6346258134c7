package com.veltatra.client.ads.internals.sdkbridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.veltatra.client.ads.internals.AdManager;
import com.veltatra.client.ads.internals.download.DownloadController;
import com.veltatra.client.ads.internals.proto.MobileAdProto530;
import com.veltatra.client.example.Waits;
import com.veltatra.client.stub.AdServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;

/** Job 9: DownloadLauncher to the host's service, or AdUtilsProxy fetches and installs. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
    private static final String APK = "http://cdn.example/game.apk";
    /**
     * Each test gets its own cache directory, deleted afterwards.
     */
    @Rule
    public TemporaryFolder cache = new TemporaryFolder();
    private Activity activity;
    private ShadowApplication app;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = shadowOf(activity.getApplication());
    }

    @After
    public void tearDown() {
        // serviceClass lives on the singleton, so it is reset; otherwise a later test would not
        // take the in-app fetch path.
        AdManager.getInstance().serviceClass = null;
    }

    private void startDownload() {
        MobileAdProto530.Ad ad = MobileAdProto530.Ad.newBuilder().setAdKey("apk-1").build();
        DownloadLauncher.getInstance().startDownload(activity, "com.example.game", "Game", APK, ad, "click-1");
    }

    @Test
    public void withoutServiceClassTheApkIsFetchedAndTheInstallerOpens() throws Exception {
        AdManager.getInstance().cacheDir = cache.getRoot().getPath();
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The stub is closed as soon as the installer intent appears. By then the file has been
        // written, and the checks below read only the file.
        try (AdServiceStub stub = AdServiceStub.start()) {
            stub.putFile(APK, new byte[]{1, 2, 3});
            startDownload();
            Waits.until(() -> app.peekNextStartedActivity() != null);
        }
        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // The file is named after the app name plus ".apk".
        assertEquals("Game.apk", new File(install.getData().getPath()).getName());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(DownloadController.CHANNEL_ID, shadowOf(manager).getAllNotifications().get(0).getChannelId());
    }

    @Test
    public void theHostServiceGetsTheExtras() {
        AdManager.getInstance().serviceClass = Service.class;
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startDownload();
        // When serviceClass is set, the download is handed to that service with the details as
        // extras instead of being fetched here.
        Intent service = app.getNextStartedService();
        assertEquals(APK, service.getStringExtra("downloadUrl"));
        assertEquals("Game", service.getStringExtra("downloadAppName"));
        assertEquals("apk-1", service.getStringExtra("downloadAdKey"));
    }

    @Test
    public void withoutPermissionItIsRequestedAndNothingStarts() {
        AdManager.getInstance().serviceClass = Service.class;
        // Without the permission nothing starts, even with a service class set; only the request
        // is made.
        startDownload();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(app.getNextStartedService());
    }
}
