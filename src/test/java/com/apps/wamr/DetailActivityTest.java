/*
 * Opens DetailActivity for a 45-message chat beside another chat and checks, in turn, the first
 * page, an older page loaded on scroll, the show-all button, and the clear action that deletes
 * only that chat and returns to MainActivity.
 */
package com.apps.wamr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Test
    public void showsTheChatPagesOlderOnScrollAllOnRequestAndClears() {
        // Marks the listener as enabled in settings before the activity starts.
        FragmentMainTest.allowNotificationAccess();
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        // Two pages plus 5 gives 45 messages at times 1000 to 1044, so m44 is the newest.
        int total = 2 * DBHandler.PAGE_SIZE + 5;
        for (int i = 0; i < total; i++) {
            DBHandlerTest.save(db, "Family", "Ann", "m" + i, 1000 + i);
        }
        // A second chat that clearing Family must leave untouched.
        DBHandlerTest.save(db, "Work", "Bob", "other", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("NAME", "Family");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(DBHandler.PAGE_SIZE, list.getAdapter().getItemCount());
        // position 0, drawn at the bottom, is the newest message
        TextView newest = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_item_description);
        assertEquals("m" + (total - 1), newest.getText().toString());

        // In this list a negative dy scrolls toward the last item, the oldest message. Idling the
        // main looper runs the posted load-more, after which the list is expected to hold two
        // pages, 40 rows.
        list.scrollBy(0, -100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2 * DBHandler.PAGE_SIZE, list.getAdapter().getItemCount());

        // Asserted without idling the looper, so the show-all handler must fill all 45 rows
        // synchronously.
        activity.findViewById(R.id.show_all).performClick();
        assertEquals(total, list.getAdapter().getItemCount());

        // Clear first asks for confirmation; only the positive button deletes the chat, finishes
        // the activity and starts MainActivity.
        shadowOf(activity).clickMenuItem(R.id.clear);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.jumlah("Family"));
        assertEquals(1, db.jumlah("Work"));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
