/*
 * Checks the message, folder, unread-count and search-query entities against a freshly opened
 * ObjectBox store. Each test sets user id 7, initialises the store from the Robolectric
 * application, and at the end closes the store and deletes its files, so no rows reach the next
 * test. Messages enter only through the app's Gson deserializers, which parse and also put them.
 * They are then read back through the entities' companion queries. In the fixtures, ToUserID 7
 * marks the inbox cases and FromUserID 7 the sent one.
 */
package com.zenbeno.nektarapps.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset.SearchAsset;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessageFolder;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessagesUnreadCount;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.ObjectBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.objectbox.BoxStore;

/**
 * The ObjectBox store as the app opens it (real ObjectBox on x86_64, the in-memory stand-in on Arm),
 * in Robolectric's per-test files directory, written and read through the entities' own helpers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectBoxMessagesTest {
    /**
     * Id of the main folder. The expectations below treat messages with an empty, null or missing
     * FolderID as being in it.
     */
    private static final String MAIN = MessageFolder.mainFolderId;
    /**
     * The deserializers are registered under exactly this type, so passing it to fromJson is what
     * routes parsing through them.
     */
    private static final Type MESSAGE_LIST = new TypeToken<List<Message>>() {}.getType();

    @Before
    public void openStore() {
        // Set before any message is parsed or queried, so every query in the test runs for the
        // user the fixtures address.
        UserConstants.setUserId(7);
        ObjectBox.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void deleteStore() {
        // The same store is closed before its files are deleted, because ObjectBox refuses to
        // delete the files of an open store.
        BoxStore boxStore = ObjectBox.INSTANCE.getBoxStore();
        boxStore.close();
        boxStore.deleteAllFiles();
    }

    /** Parses with the app's deserializer, which also puts the messages. */
    private static void parse(Object deserializer, String json) {
        // The parsed list is discarded: the rows the deserializer puts are the only result the
        // tests use.
        new GsonBuilder().registerTypeAdapter(MESSAGE_LIST, deserializer).create().fromJson(json, MESSAGE_LIST);
    }

    /**
     * Keeps the query's order, so the assertions check the ordering as well as membership.
     */
    private static List<String> messageIds(List<Message> messages) {
        List<String> ids = new ArrayList<>();
        for (Message message : messages) ids.add(message.getMessageId());
        return ids;
    }

    @Test
    public void messagesAreStoredQueriedChangedAndCleared() {
        parse(new Message.MessageSerializer(), "["
                + "{\"MessageID\":\"AAA-1\",\"FolderID\":\"\",\"ToUserID\":7,\"FromUserID\":3,\"FromUserName\":\"ann\",\"Subject\":\"one\",\"OldMessageID\":10},"
                + "{\"MessageID\":\"AAA-2\",\"FolderID\":null,\"ToUserID\":7,\"FromUserID\":3,\"FromUserName\":\"ann\",\"IsRead\":true,\"OldMessageID\":20},"
                + "{\"MessageID\":\"AAA-3\",\"FolderID\":\"F1\",\"ToUserID\":7,\"FromUserID\":3,\"FromUserName\":\"ann\",\"Subject\":\"three\",\"OldMessageID\":30},"
                + "{\"MessageID\":\"AAA-4\",\"ToUserID\":3,\"FromUserID\":7,\"FromUserName\":\"me\",\"IsRead\":true,\"OldMessageID\":40},"
                + "{\"MessageID\":\"AAA-5\",\"ToUserID\":7,\"FromUserID\":3,\"FromUserName\":\"ann\",\"IsDeleted\":true,\"OldMessageID\":50}]");

        // Inbox: to this user, main folder, not deleted, newest oldMessageId first.
        assertEquals(Arrays.asList("AAA-2", "AAA-1"),
                messageIds(Message.Companion.getMessagesInFolderByType(MAIN, Message.MessageType_.Inbox)));
        // Only AAA-4 was sent by user 7.
        assertEquals(Arrays.asList("AAA-4"),
                messageIds(Message.Companion.getMessagesInFolderByType(MAIN, Message.MessageType_.Sent)));
        // Deleted messages come back whatever their folder. AAA-5 is excluded from the inbox above
        // even though it is addressed to user 7.
        assertEquals(Arrays.asList("AAA-5"), messageIds(Message.Companion.getDeletedMessages()));
        // Unread in the main folder: AAA-1 and the deleted AAA-5.
        assertEquals(2, Message.Companion.getMessageCountInFolder(MAIN));

        // The id is given in lower case yet finds AAA-3, so the lookup ignores letter case.
        Message found = Message.Companion.getMessage("aaa-3");
        assertEquals("three", found.getSubject());
        assertEquals("F1", found.getFolderId());

        // A change marks AAA-1 read; it is written back in place, not added.
        parse(new Message.MessageChangesSerializer(), "[{\"MessageID\":\"aaa-1\",\"FolderID\":\"\",\"IsRead\":true}]");
        // The unread count falls from 2 to 1, leaving only the deleted AAA-5.
        assertEquals(1, Message.Companion.getMessageCountInFolder(MAIN));
        // Still five rows: the change updated AAA-1 rather than inserting a copy.
        assertEquals(5, Message.Companion.getMessageBoxInstance().count());
        // MessageID is unique and replaces on conflict: AAA-2 delivered again, unread, replaces the old row.
        parse(new Message.MessageSerializer(),
                "[{\"MessageID\":\"AAA-2\",\"ToUserID\":7,\"FromUserID\":3,\"FromUserName\":\"ann\",\"OldMessageID\":20}]");
        // Still five rows. The redelivered AAA-2 has no IsRead, so it is unread again, and the
        // count returns to 2 (AAA-2 and AAA-5).
        assertEquals(5, Message.Companion.getMessageBoxInstance().count());
        assertEquals(2, Message.Companion.getMessageCountInFolder(MAIN));

        // After clearing, the lookup finds nothing and returns null.
        Message.Companion.clearAllMessages();
        assertNull(Message.Companion.getMessage("AAA-3"));
    }

    @Test
    public void foldersUnreadCountAndSearchQueryRoundTrip() {
        // Folders are parsed with plain Gson, not an app deserializer, so nothing is stored until
        // the explicit put below.
        List<MessageFolder> folders = new Gson().fromJson("["
                + "{\"FolderID\":\"F1\",\"FolderName\":\"Work\",\"ParentID\":\"" + MAIN + "\",\"UserID\":7},"
                + "{\"FolderID\":\"F2\",\"FolderName\":\"Sub\",\"ParentID\":\"F1\",\"UserID\":7}]",
                new TypeToken<List<MessageFolder>>() {}.getType());
        MessageFolder.Companion.getMessageFolderBoxInstance().put(folders);
        parse(new Message.MessageSerializer(),
                "[{\"MessageID\":\"B-1\",\"FolderID\":\"F1\",\"ToUserID\":7,\"FromUserID\":3,\"FromUserName\":\"ann\"}]");

        // A null parent yields the folders directly under the main folder: Work, but not Sub,
        // whose parent is F1.
        List<MessageFolder> top = MessageFolder.Companion.getFolderByParentId(null);
        assertEquals(1, top.size());
        assertEquals("Work", top.get(0).getFolderName());
        // The per-folder count picks up B-1, the single message filed in F1.
        assertEquals(1, top.get(0).getMessageCountForFolder());
        assertEquals("Sub", MessageFolder.Companion.getFolderByParentId("F1").get(0).getFolderName());

        // Cleared first, so that getAll().get(0) is the row put on the next line.
        MessagesUnreadCount.Companion.clearMessageUnreadCount();
        MessagesUnreadCount.Companion.getUnreadCountBoxInstance().put(new MessagesUnreadCount(4));
        assertEquals(4, MessagesUnreadCount.Companion.getUnreadCountBoxInstance().getAll().get(0).getUnreadCount());

        SearchAsset searchAsset = new SearchAsset();
        searchAsset.setQuery("pump 7");
        SearchAsset.Companion.getSearchAssetBoxInstance().put(searchAsset);
        // Reads back the query of the stored SearchAsset row.
        assertEquals("pump 7", SearchAsset.Companion.getSearchQuery());
    }
}
