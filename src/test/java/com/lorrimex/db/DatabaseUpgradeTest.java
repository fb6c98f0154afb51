/*
 * Builds a schema 1 database file by hand, with one user and one notification, then lets
 * DatabaseManager open it and checks that the upgrade to version 2 keeps the user row while the
 * notification does not survive. The singleton is cleared and the file closed at version 1 before
 * setupDatabase, so the open goes through the upgrade path.
 */
package com.lorrimex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorrimex.dataaccess.DatabaseManager;
import com.lorrimex.dataaccess.NotificationHelper;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.ui.activity.BoloApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void versionOneDatabaseKeepsAllButTheNotificationTable() throws Exception {
        Context context = BoloApplication.getInstance();
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A cached manager would keep its old session and never open the file again.
        instance.set(null, null);
        context.deleteDatabase("bolo-db");

        // A schema 1 file with a user and a notification in it.
        SQLiteDatabase old = context.openOrCreateDatabase("bolo-db", Context.MODE_PRIVATE, null);
        // false: the tables are created without an if-not-exists guard, which is why the file is
        // deleted just before.
        DaoMaster.createAllTables(old, false);
        DaoSession session = new DaoMaster(old).newSession();
        ADUser user = new ADUser();
        user.setUserId(2L);
        user.setPhoneNo(200L);
        session.getADUserDao().insert(user);
        Notification2 notification = new Notification2();
        notification.setUserId(2L);
        notification.setNotificationType(1);
        notification.setNotificationDate(new Date());
        session.getADNotificationDao().insert(notification);
        // Version 1 is what makes the next open an upgrade.
        old.setVersion(1);
        old.close();

        DatabaseManager.getInstance().setupDatabase();

        assertEquals(2, DatabaseManager.getInstance().getDaoSession().getDatabase().getVersion());
        assertEquals(Long.valueOf(200L), UserRepository.getUserForId(context, 2L).getPhoneNo());
        assertTrue(NotificationHelper.getSortedNotifications(context).isEmpty());
    }
}
