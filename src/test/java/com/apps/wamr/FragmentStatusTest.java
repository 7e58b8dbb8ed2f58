/*
 * Tests the status tab against files in a status folder on Robolectric's external storage. It
 * checks that only images and videos are listed, newest first, and that each opens in a viewer
 * through the app's content provider. It also checks saving a copy into WAMER, launching the
 * messaging app, rebinding a reused row, and when storage permission is asked for again.
 */
package com.apps.wamr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FragmentStatusTest {

    /**
     * Writes the name as the file's bytes, so a saved copy can be checked by content, and sets the
     * modified time the list is expected to sort by.
     */
    private static void status(File folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), name.getBytes());
        // setLastModified returns false when the time cannot be set; the assert stops the test
        // before a wrong order could mislead it.
        assertTrue(file.setLastModified(modified));
    }

    @Test
    public void listsStatusMediaNewestFirstOpensAndSavesThem() throws Exception {
        // Grants both storage permissions up front, so the tab lists files instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentStatus fragment = FragmentMainTest.tab(activity, FragmentStatus.class);
        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        // Before the folder exists, the empty view shows.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.nofound).getVisibility());

        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        // mkdirs returns false when the folder already exists, so this also proves storage starts
        // empty.
        assertTrue(statuses.mkdirs());
        status(statuses, "a.jpg", 2_000_000_000_000L);
        status(statuses, "b.mp4", 1_000_000_000_000L);
        // Newest of the three but not an image or video, so it must stay out and leave 2 rows.
        status(statuses, "notes.txt", 3_000_000_000_000L);
        // getStatus reloads the list; idling the main looper runs any work it posted before the
        // count is read.
        fragment.getStatus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getItemCount());

        // Position 0 is a.jpg, modified at 2_000_000_000_000, later than b.mp4's
        // 1_000_000_000_000.
        View image = grid.findViewHolderForAdapterPosition(0).itemView;
        image.findViewById(R.id.imageView_wa_image).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", view.getType());
        // The image is handed over as a content URI of the com.apps.wamr.provider authority, its
        // path taken under external storage, not as a file URI.
        assertEquals("content://com.apps.wamr.provider/external/WhatsApp/Media/.Statuses/a.jpg", view.getDataString());

        View video = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, video.findViewById(R.id.play).getVisibility());
        video.findViewById(R.id.play).performClick();
        assertEquals("video/*", shadowOf(activity).getNextStartedActivity().getType());

        // The image row's detail button must report success in a toast and leave a copy at
        // WAMER/a.jpg, whose bytes equal the name status wrote.
        image.findViewById(R.id.detail).performClick();
        assertEquals("Save successfully", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "WAMER/a.jpg");
        assertEquals("a.jpg", new String(Files.readAllBytes(saved.toPath())));

        // Registers a launcher activity for the messaging app's package, so the openWa tap can
        // resolve it; the started intent must name that activity.
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), whatsApp);
        fragment.getView().findViewById(R.id.openWa).performClick();
        assertEquals("com.whatsapp.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the image row's holder bound again to the video row: its thumbnail opens nothing
        grid.getAdapter().bindViewHolder(grid.getChildViewHolder(image), 1);
        // After the holder is rebound to the video row, a tap on its thumbnail must start nothing,
        // so binding must replace the listener the reused holder kept.
        image.findViewById(R.id.imageView_wa_image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void asksForStorageAgainOnlyWhileTheSystemStillAsks() {
        // Without granted permissions, creating the tab starts the system permission dialog for a
        // result.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentStatus fragment = FragmentMainTest.tab(activity, FragmentStatus.class);
        // Keeps that first request's intent so it can be answered later.
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        // asked again while the dialog shows: the system answers at once with empty results
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // A second checkPerm while the system still shows rationale records another request.
        fragment.checkPerm();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // denied for good: the system would deny a new request at once
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // The first dialog returns both permissions denied while rationale is now off; the
        // fragment must not request again.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        // The last recorded request is still the earlier one, so no new request was made after the
        // final denial.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }
}
