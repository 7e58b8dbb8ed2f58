/*
 * Checks DBHandler's chat list on a Robolectric SQLite database: one row per chat, built from its
 * newest message, newest chat first, cut into PAGE_SIZE pages. save is shared with the other tests
 * to insert a single message.
 */
package com.apps.wamr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    private final DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());

    static void save(DBHandler db, String group, String name, String text, long time) {
        Messages m = new Messages();
        m.group = group;
        m.name = name;
        m.message = text;
        // saveNotification parses posttime as a long, so it is stored as a decimal string.
        m.posttime = String.valueOf(time);
        db.saveNotification(m);
    }

    @Test
    public void chatsComeOnePerChatNewestFirstInPages() {
        // Chats chat0 to chat24 each get one message at 1000 to 1024, so chat24 is newest until
        // chat0 gains its 5000 message.
        for (int i = 0; i < DBHandler.PAGE_SIZE + 5; i++) {
            save(db, "chat" + i, "Ann", "old", 1000 + i);
        }
        save(db, "chat0", "Bob", "newest", 5000);

        assertEquals(DBHandler.PAGE_SIZE + 5, db.jumlah());
        // Page 1 holds rows 0 to 19; page 2 (OFFSET 20) holds the last 5, and page 3 (OFFSET 40)
        // is empty.
        List<Object> first = db.getNotification(1);
        assertEquals(DBHandler.PAGE_SIZE, first.size());
        // The top row's name and text must come from chat0's message at 5000, not from its older
        // Ann row.
        Messages top = (Messages) first.get(0);
        assertEquals("chat0", top.group);
        assertEquals("newest", top.message);
        assertEquals("Bob", top.name);
        assertEquals("chat24", ((Messages) first.get(1)).group);
        assertEquals(5, db.getNotification(2).size());
        assertEquals(0, db.getNotification(3).size());
    }
}
