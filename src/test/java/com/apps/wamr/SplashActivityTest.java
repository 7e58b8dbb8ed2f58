/*
 * Runs SplashActivity under Robolectric through three launch paths: a first run that shows the
 * consent panel, a later run that goes straight to MainActivity, and a device without WhatsApp
 * that gets an install dialog. WhatsApp counts as installed only after installWhatsApp registers
 * com.whatsapp with the shadow package manager, and a set first-open flag in Preferences marks a
 * later run.
 */
package com.apps.wamr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * A bare PackageInfo with only the package name set; the tests that call this get past the
     * WhatsApp check.
     */
    private static void installWhatsApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void firstRunAsksConsentThenOpensMainWithThreeTabs() {
        installWhatsApp();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layot_bottom).getVisibility());

        // The privacy link ends with the app's package name.
        splash.findViewById(R.id.privacy).performClick();
        assertEquals("https://privacy.example/com.apps.wamr", shadowOf(splash).getNextStartedActivity().getDataString());

        splash.findViewById(R.id.next).performClick();
        assertTrue(new Preferences(splash).getFirstopen());
        assertEquals("Load data", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the very intent the splash screen sent, so the handoff is
        // tested end to end; its pager holds three tabs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Prints the tab titles for whoever reads the test log; only the count is asserted.
        System.out.println("SplashActivity -> MainActivity, tabs: " + pager.getAdapter().getPageTitle(0) + ", "
                + pager.getAdapter().getPageTitle(1) + ", " + pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void laterRunSkipsConsent() {
        installWhatsApp();
        // Set before the activity is built, the flag makes setup hide the consent panel and start
        // MainActivity without any click.
        new Preferences(RuntimeEnvironment.getApplication()).setFirstopen(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.layot_bottom).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutWhatsAppOffersTheInstall() {
        // WhatsApp is not installed here, so the launch shows a dialog instead of starting
        // MainActivity.
        new Preferences(RuntimeEnvironment.getApplication()).setFirstopen(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.whatsapp", shadowOf(splash).getNextStartedActivity().getDataString());
        // The negative button of the same dialog closes the splash screen instead.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
