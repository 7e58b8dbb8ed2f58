/*
 * Hands built notifications to a created NotificationListener and checks what reaches the
 * database. Messages from the two messaging packages are saved with chat and sender split out of
 * the title, while other apps and the app's own summary titles are ignored. A deletion notice
 * becomes an alert instead of a row.
 */
package com.apps.wamr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    private final NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
    /**
     * The service is a Context and DBHandler always opens wamr.db, so this reads the same database
     * the listener writes.
     */
    private final DBHandler db = new DBHandler(listener);

    /**
     * Only title and text extras are set, and the post time 1700000000000 is what the saved
     * posttime must equal.
     */
    private void post(String pkg, String title, String text) {
        Notification notification = new Notification();
        notification.extras.putString("android.title", title);
        notification.extras.putCharSequence("android.text", text);
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, 1700000000000L));
    }

    @Test
    public void savesAWhatsAppMessageWithGroupAndSender() {
        // Title form "chat (count): sender": the count is dropped, Family becomes the chat and Ann
        // the sender.
        post("com.whatsapp", "Family (2 messages): Ann", "hi");
        List<Object> saved = db.getMessage("Family");
        assertEquals(1, saved.size());
        Messages message = (Messages) saved.get(0);
        assertEquals("Ann", message.name);
        assertEquals("hi", message.message);
        assertEquals("1700000000000", message.posttime);
    }

    @Test
    public void titleWithoutSenderIsBothGroupAndSender() {
        // Without a sender, the title minus its count is both chat and sender; a lone trailing
        // colon is dropped too, giving Team.
        post("com.whatsapp.w4b", "Bob (3 messages)", "see you");
        Messages message = (Messages) db.getMessage("Bob").get(0);
        assertEquals("Bob", message.name);
        post("com.whatsapp", "Team:", "later");
        assertEquals("Team", ((Messages) db.getMessage("Team").get(0)).name);
    }

    @Test
    public void ignoresOtherAppsAndWhatsAppsOwnTitles() {
        post("org.other", "Family: Ann", "hi");
        // A title equal to the app's own name, as on a summary notification, is not a message and
        // saves nothing.
        post("com.whatsapp", "WhatsApp", "3 new messages");
        assertEquals(0, db.jumlah());
    }

    @Test
    public void deletedMessagePostsTheAlertThatOpensSplash() {
        // The deletion notice saves no row; instead notification id 100 is posted on the
        // com.apps.wamr channel, its text ends with the chat and sender, and its tap opens
        // SplashActivity.
        post("com.whatsapp", "Family: Ann", "This message was deleted");
        NotificationManager manager = (NotificationManager) listener.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("com.apps.wamr"));
        Notification alert = shadowOf(manager).getNotification(100);
        assertEquals("com.apps.wamr", alert.getChannelId());
        assertTrue(alert.extras.getString(Notification.EXTRA_TEXT).endsWith("from Family: Ann"));
        assertEquals(SplashActivity.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(0, db.jumlah());
    }
}
