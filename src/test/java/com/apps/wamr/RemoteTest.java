/*
 * Runs SplashActivity and MainActivity under Robolectric against a local HTTPS server whose
 * replies are files in a per-test temporary folder. It checks what the config fetch stores in
 * Preferences and what the offer fetch shows on the main tab. The server reads a file at each
 * request, so each test writes its reply with serve before building an activity. Fetches run in
 * the background, so tests call finishBackgroundTasks before asserting, and stopping the server
 * early makes a fetch fail.
 */
package com.apps.wamr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The config and offer fetches, against the stand-in server of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpsServer server;
    private final Preferences pref = new Preferences(RuntimeEnvironment.getApplication());

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(folder.getRoot().toPath());
    }

    @After
    public void stopServer() throws InterruptedException {
        // Drains pending fetches so that one started by this test finishes before its server goes
        // away.
        finishBackgroundTasks();
        server.stop(0);
    }

    private void serve(String file, String body) throws Exception {
        Files.write(folder.getRoot().toPath().resolve(file), body.getBytes("UTF-8"));
    }

    /**
     * Only versi and ad_open vary; the package, show_ads and the five other ad ids are fixed
     * values that the first test checks one by one.
     */
    private static String config(int versi, String adOpen) {
        return "{\"versi\": " + versi + ", \"package\": \"com.apps.wamr.new\", \"show_ads\": \"off\", \"ad_open\": \"" + adOpen
                + "\", \"ad_exit\": \"exit-1\", \"ad_interstitial\": \"inter-1\", \"ad_banner\": \"banner-1\","
                + " \"ad_splash\": \"splash-1\", \"ad_native\": \"native-1\"}";
    }

    /** Waits for the AsyncTasks started so far, then delivers their answers on the main thread. */
    private static void finishBackgroundTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in order, so this countdown runs only after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Then delivers the results those tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storesANewConfigAndGatesTheNextLaunch() throws Exception {
        serve("config.json", config(27, "open-2"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        finishBackgroundTasks();
        assertEquals(27, (int) pref.versi());
        assertEquals("com.apps.wamr.new", pref.paket());
        assertEquals("off", pref.status());
        assertEquals("open-2", pref.ad_open());
        assertEquals("exit-1", pref.ad_exit());
        assertEquals("inter-1", pref.ad_interstitial());
        assertEquals("banner-1", pref.ad_banner());
        assertEquals("splash-1", pref.ad_splash());
        assertEquals("native-1", pref.ad_native());

        // With this config stored, the next launch shows an update dialog that cannot be
        // cancelled, and its positive button opens the Play Store page of com.apps.wamr, not the
        // package named in the config.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.apps.wamr", shadowOf(next).getNextStartedActivity().getDataString());
    }

    @Test
    public void keepsTheConfigForTheSameAdOpenOrNoServer() throws Exception {
        pref.setAds(26, "com.apps.wamr", "on", "open-1", "", "", "", "", "");
        serve("config.json", config(27, "open-1"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        finishBackgroundTasks();
        // The stored ad_open is open-1, the same as the reply's, so versi stays 26 even though the
        // reply says 27.
        assertEquals(26, (int) pref.versi());

        // With the server down, the open-2 reply is never fetched and the stored open-1 stays.
        server.stop(0);
        serve("config.json", config(27, "open-2"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        finishBackgroundTasks();
        assertEquals("open-1", pref.ad_open());
    }

    private View mainTab() throws InterruptedException {
        FragmentMainTest.allowNotificationAccess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer fetch starts with the activity, so it is drained before the tab's view is
        // read.
        finishBackgroundTasks();
        return FragmentMainTest.tab(activity, FragmentMain.class).getView();
    }

    @Test
    public void offerCardShowsTheOfferAndOpensItsLink() throws Exception {
        // The reply is five fields split by ~: image URL, name, description, timestamp and link;
        // the middle three fill the card's text views and the last is opened on click.
        serve("offer.txt", "https://x.example/i.png~Offer~Try it~now~https://x.example/go");
        View root = mainTab();
        View offer = root.findViewById(R.id.offer);
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals("Offer", ((TextView) root.findViewById(R.id.name)).getText().toString());
        assertEquals("Try it", ((TextView) root.findViewById(R.id.deskripsi)).getText().toString());
        assertEquals("now", ((TextView) root.findViewById(R.id.timestamp)).getText().toString());
        offer.performClick();
        assertEquals("https://x.example/go", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void offerCardHiddenOnAShortReplyOrNoServer() throws Exception {
        // Two fields are too few for the card, so it stays gone, as it also does when no server
        // answers.
        serve("offer.txt", "a~b");
        assertEquals(View.GONE, mainTab().findViewById(R.id.offer).getVisibility());
        server.stop(0);
        assertEquals(View.GONE, mainTab().findViewById(R.id.offer).getVisibility());
    }
}
