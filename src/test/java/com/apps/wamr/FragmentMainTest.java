/*
 * Drives MainActivity's chats tab: chats paged in from the database as the list scrolls, a tap
 * opening the chat, the empty state, and the dialog sending the user to grant notification access.
 * allowNotificationAccess and tab are shared with the other screen tests.
 */
package com.apps.wamr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {

    /**
     * Enables this app's listener component in the enabled_notification_listeners setting; the
     * last test shows that without it an access dialog appears.
     */
    static void allowNotificationAccess() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", "com.apps.wamr/com.apps.wamr.NotificationListener");
    }

    /**
     * Finds the first attached fragment of the class, which exists only once the pager has created
     * that tab; otherwise the test fails with an AssertionError.
     */
    static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    @Test
    public void listsOneRowPerChatAndLoadsMoreOnScroll() {
        allowNotificationAccess();
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        // 25 chats, each with a newer Ann message at 1000+i and an older Bob one at 900+i, so the
        // list must show 25 rows, one per chat, not 50.
        for (int i = 0; i < DBHandler.PAGE_SIZE + 5; i++) {
            DBHandlerTest.save(db, "chat" + i, "Ann", "hello", 1000 + i);
            DBHandlerTest.save(db, "chat" + i, "Bob", "hi", 900 + i);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = tab(activity, FragmentMain.class).getView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // The first load shows one page of 20 chats.
        assertEquals(DBHandler.PAGE_SIZE, list.getAdapter().getItemCount());

        // Each pass scrolls to the last row and runs the posted load-more. The first pass reports
        // 20/20 = 1 full page and adds the last 5. The second reports 25/20 = 1 again and must add
        // nothing.
        for (int i = 0; i < 2; i++) { // the second time, all chats are shown
            list.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(DBHandler.PAGE_SIZE + 5, list.getAdapter().getItemCount());
        }

        // Position 0 is chat24, whose newest message at 1024 is the latest, so its tap must open
        // DetailActivity with chat24 as NAME.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("chat24", detail.getStringExtra("NAME"));
    }

    @Test
    public void emptyDatabaseShowsNofound() {
        allowNotificationAccess();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = tab(activity, FragmentMain.class).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.nofound).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void withoutNotificationAccessAsksForIt() {
        // No access setting is written here, so a dialog appears; its positive button must open
        // the notification listener settings screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
