/*
 * Checks the local database as the screens and network tasks reach it through the dataaccess
 * helpers. setUp first nulls the DatabaseManager and UserSession singletons by reflection, reopens
 * the database and records user 1 (phone 100) as signed in, so every test starts from that one
 * stored user. Each test then writes rows through one helper and reads them back through others,
 * checking sort order, filters, counts and cascading deletes.
 */
package com.lorrimex.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADThreadUser;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.db.Notification2;
import com.lorrimex.db.Snippet;
import com.lorrimex.db.Suggestion;
import com.lorrimex.helper.QuickyTextManager;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The local database through the dataaccess helpers, as the screens and network tasks call them. */
@RunWith(RobolectricTestRunner.class)
public class DataAccessTest {

    private Context context;

    /** The database BoloApplication.onCreate opened, with the signed-in user 1 (phone 100). */
    @Before
    public void setUp() throws Exception {
        context = BoloApplication.getInstance();
        // Singletons outlive the Application of an earlier test in this JVM.
        forget(DatabaseManager.class, "instance");
        // Both UserSession fields are cleared so the current user is loaded again for this
        // sign-in, not kept from an earlier test.
        forget(UserSession.class, "instance");
        forget(UserSession.class, "cachedUser");
        DatabaseManager.getInstance().setupDatabase();
        // Signed-in identity: user id 1, a token, phone 100, country US.
        AppUtils.updateUserInfo(1L, "token", 100L, "US");
        // Its row is stored with friend false, and the friend lists below expect it to be left
        // out.
        UserRepository.insertOrUpdate(context, user(1L, 100L, "Me", false));
    }

    /**
     * Sets a static field to null so the next getInstance or lookup starts over; field.set with a
     * null target works only on static fields, and a wrong name throws NoSuchFieldException.
     */
    static void forget(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static ADUser user(Long userId, Long phoneNo, String name, boolean friend) {
        ADUser user = new ADUser();
        user.setUserId(userId);
        user.setPhoneNo(phoneNo);
        user.setName(name);
        user.setFriend(friend);
        return user;
    }

    /**
     * Keeps the list order, so comparing with Arrays.asList checks order as well as content.
     */
    private static List<String> names(List<ADUser> users) {
        List<String> names = new ArrayList<>();
        for (ADUser user : users) names.add(user.getName());
        return names;
    }

    @Test
    public void threadWithMembersAndMessagesIsReadBackInOrder() {
        ADUser bob = user(2L, 200L, "Bob", true);
        UserRepository.insertOrUpdate(context, bob);
        // The thread gets both a local temp id (5000) and a server id (77); later lookups use each
        // of them.
        ADThread thread = new ADThread();
        thread.setTempId(5000L);
        thread.setThreadID(77L);
        thread.setLastActivityDate(new Date());
        ThreadHelper.insertOrUpdate(context, thread);
        // Both the signed-in user and the peer become members, yet getUsers below is expected to
        // return only the peer.
        for (ADUser member : new ADUser[]{UserSession.getInstance().currentUser(), bob}) {
            ADThreadUser threadUser = new ADThreadUser();
            threadUser.setADThread(thread);
            threadUser.setADUser(member);
            ThreadUserRepository.insertOrUpdate(context, threadUser);
        }
        // Messages get temp ids now, now+1 and now+2 and are inserted out of time order: the first
        // one stored has the latest time.
        long now = System.currentTimeMillis();
        String[] texts = {"third", "first", "second"};
        long[] times = {now + 3000, now + 1000, now + 2000};
        for (int i = 0; i < 3; i++) {
            Message message = new Message();
            message.setTempId(now + i);
            message.setType(0);
            message.setText(texts[i]);
            message.setCreatedAt(new Date(times[i]));
            message.setStatus(MessageStatus.ADMessageStatusDelivered.getValue());
            message.setADThread(thread);
            message.setADUser(bob);
            MessageHelper.insertOrUpdate(context, message);
        }

        // A fresh session reads the rows back from the database, not from the identity cache.
        DatabaseManager.getInstance().setupDatabase();
        // Looks the thread up by server id 77, then expects its messages sorted oldest first:
        // first (+1000), second (+2000), third (+3000).
        ADThread stored = ThreadHelper.getThreadForID(context, 77L);
        List<Message> messages = MessageHelper.getAllMessagesInThread(context, stored);
        assertEquals("first", messages.get(0).getText());
        assertEquals("second", messages.get(1).getText());
        assertEquals("third", messages.get(2).getText());
        assertEquals(messages, stored.getMessages());
        assertEquals("Bob", messages.get(0).getADUser().getName());
        assertEquals(Long.valueOf(5000L), messages.get(0).getADThread().getTempId());
        // The last message is chosen by time: third was inserted first but has the latest time.
        assertEquals("third", MessageHelper.getLastMessageInThread(context, stored).getText());
        // The signed-in member is left out, so only the peer is listed.
        assertEquals(names(ThreadUserRepository.getUsers(context, stored)), java.util.Arrays.asList("Bob"));
        assertEquals(stored, ThreadUserRepository.getThreadWithUser(context, UserRepository.getUserForId(context, 2L)));
        assertEquals(stored, ThreadUserRepository.getThreadWithPhoneNumber(context, 200L));

        // Deleting by temp id is expected to remove the thread, its messages (temp id now belongs
        // to third) and its member rows, as the three lookups below check.
        ThreadHelper.deleteThreadWithTempId(context, 5000L);
        assertNull(ThreadHelper.getThreadForTempId(context, 5000L));
        assertNull(MessageHelper.getMessageForTempId(context, now));
        assertNull(ThreadUserRepository.getThreadWithPhoneNumber(context, 200L));
    }

    @Test
    public void usersByIdPhoneFriendsAndBlocked() {
        // Rows stored as ContactSyncer and the socket handlers store them: isBlocked never set.
        UserRepository.insertOrUpdate(context, user(3L, 300L, "Ann", true));
        UserRepository.insertOrUpdate(context, user(2L, 200L, "Bob", true));
        // User id 0 marks a user not on the app: that row shows in getAllUsers and
        // getUsersNotOnBolo but not in getUsersOnBolo.
        UserRepository.insertOrUpdate(context, user(0L, 400L, "Carl", true));
        UserRepository.insertOrUpdate(context, user(5L, 600L, "Eve", false));
        ADUser dan = user(4L, 500L, "Dan", true);
        // The only blocked row, left out of every list but getBlockedUsers; the friend-false row
        // above is in none of them.
        dan.setIsBlocked(true);
        UserRepository.insertOrUpdate(context, dan);

        assertEquals("Bob", UserRepository.getUserForId(context, 2L).getName());
        assertEquals("Ann", UserRepository.getUserForPhoneNo(context, 300L).getName());
        assertNull(UserRepository.getUserForId(context, 9L));
        // Expected order puts user 3 before user 2, so this list is not ordered by user id.
        assertEquals(java.util.Arrays.asList("Ann", "Bob", "Carl"), names(UserRepository.getAllUsers(context)));
        assertEquals(java.util.Arrays.asList("Ann", "Bob"), names(UserRepository.getUsersOnBolo(context)));
        assertEquals(java.util.Arrays.asList("Carl"), names(UserRepository.getUsersNotOnBolo(context)));
        assertEquals(java.util.Arrays.asList("Dan"), names(UserRepository.getBlockedUsers(context)));
    }

    @Test
    public void notificationsSortedCountedAndMarkedRead() {
        long now = System.currentTimeMillis();
        // User 10 gets a friend request, 11 a name change and 12 an accepted request, dated one
        // second apart; only 11's is stored read, leaving two unread.
        int[] types = {NotificationType.ADNotificationTypeReceivedFriendRequest.getValue(),
                NotificationType.ADNotificationTypeProfileNameChanged.getValue(),
                NotificationType.ADNotificationTypeAcceptFriendRequest.getValue()};
        for (int i = 0; i < 3; i++) {
            Notification2 notification = new Notification2();
            notification.setUserId(10L + i);
            notification.setUserName("U" + i);
            notification.setNotificationType(types[i]);
            notification.setNotificationDate(new Date(now + i * 1000));
            if (i == 1) notification.setRead(true);
            NotificationHelper.insertOrUpdateNotification(context, notification);
        }

        List<Notification2> sorted = NotificationHelper.getSortedNotifications(context);
        // Newest first: user 12 (now+2 s) heads the list and user 10 (now) ends it.
        assertEquals(Long.valueOf(12L), sorted.get(0).getUserId());
        assertEquals(Long.valueOf(10L), sorted.get(2).getUserId());
        assertEquals(2, NotificationHelper.countOfUnreadNotifications(context));
        // True only for a user whose notification is a received friend request: 10 has one, 11
        // only a name change.
        assertTrue(NotificationHelper.friendRequestReceivedFromUser(10L, context));
        assertFalse(NotificationHelper.friendRequestReceivedFromUser(11L, context));
        // The friend-request text is built from the stored user name U0.
        assertEquals("U0 want to be your friend", NotificationHelper.getNotificationMessage(sorted.get(2)));

        NotificationHelper.markAllAsRead(context);
        assertEquals(0, NotificationHelper.countOfUnreadNotifications(context));
    }

    @Test
    public void quickiesListedByRank() {
        // Ranks are stored out of order; both lists come back highest rank first, t5, t2, t1 and
        // a5, a2, a1.
        int[] ranks = {2, 5, 1};
        for (int i = 0; i < 3; i++) {
            Suggestion text = new Suggestion();
            text.setText("t" + ranks[i]);
            text.setRank(ranks[i]);
            QuickyHelper.insertOrUpdateTextQuicky(context, text);
            Snippet audio = new Snippet();
            audio.setText("a" + ranks[i]);
            audio.setUrl("/q/" + i + ".mp3");
            audio.setRank(ranks[i]);
            audio.setDuration(3);
            QuickyHelper.insertOrUpdateAudioQuicky(context, audio);
        }

        List<Suggestion> texts = QuickyHelper.getSortedTextQuickies(context);
        assertEquals("t5", texts.get(0).getText());
        assertEquals("t1", texts.get(2).getText());
        List<Snippet> audios = QuickyHelper.getSortedAudioQuickies(context);
        assertEquals("a5", audios.get(0).getText());
        assertEquals("a2", audios.get(1).getText());

        // Removing the top entry of each list leaves t2 first and two audio quickies.
        QuickyHelper.removeTextQuicky(context, texts.get(0));
        QuickyHelper.removeAudioQuicky(context, audios.get(0));
        assertEquals("t2", QuickyHelper.getSortedTextQuickies(context).get(0).getText());
        assertEquals(2, QuickyHelper.getSortedAudioQuickies(context).size());
    }

    /** All text quickies deleted, app restarted (cache empty): adding a quicky still works. */
    @Test
    public void textQuickyAddedAfterAllWereDeleted() throws Exception {
        for (Suggestion text : QuickyHelper.getSortedTextQuickies(context)) {
            QuickyHelper.removeTextQuicky(context, text);
        }
        // Dropping the cached list makes the manager reload from the now empty table, as after a
        // restart.
        forget(QuickyTextManager.class, "quickyTexts");
        assertTrue(QuickyTextManager.getInstance().getQuickiesText().isEmpty());

        // Expected both to update the manager's list and to write the row, as the two checks below
        // show.
        QuickyTextManager.getInstance().addNewTextQuicky("on my way");
        assertEquals("on my way", QuickyTextManager.getInstance().getQuickiesText().get(0).getText());
        assertEquals(1, QuickyHelper.getSortedTextQuickies(context).size());
    }
}
