/*
 * Static queries over the thread-user link table, each using the DAO from the shared
 * DatabaseManager session. Threads are matched by temp id. Two lookups find an existing one-to-one
 * chat, meaning an unnamed thread with exactly two link rows, and getUsers lists a thread's
 * members other than the session user.
 */
package com.lorrimex.dataaccess;

import android.content.Context;

import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADThreadUser;
import com.lorrimex.db.ADThreadUserDao;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ThreadUserRepository {
    public static void insertOrUpdate(Context context, ADThreadUser threadUser) {
        ADThreadUserDao dao = getDao(context);
        // insertOrReplace overwrites a row with the same key instead of failing on a duplicate.
        dao.insertOrReplace(threadUser);
    }

    public static void clearAllForThread(Context context, ADThread thread) {
        ADThreadUserDao threadUserDao = getDao(context);
        List<ADThreadUser> threadUsers = threadUserDao.queryBuilder().
                where(ADThreadUserDao.Properties.ThreadTempId.eq(thread.getId()))
                .list();
        // Rows are loaded first and then deleted together in one transaction; an empty list
        // deletes nothing.
        threadUserDao.deleteInTx(threadUsers);
    }

    public static List<ADUser> getUsers(Context context, ADThread thread) {
        ADThreadUserDao threadUserDao = getDao(context);
        List<ADThreadUser> threadUsers = threadUserDao.queryBuilder().
                where(ADThreadUserDao.Properties.ThreadTempId.eq(thread.getId())).list();

        // A set merges repeated users as ADUser equality defines them, so the returned order is
        // not the query order.
        Set<ADUser> users = new HashSet<>();
        Long meId = UserSession.getInstance().getUserId();
        for (ADThreadUser threadUser : threadUsers) {
            ADUser user = threadUser.getADUser();
            // The session user id must be non-null, or equals throws; the current user is left out
            // of the result.
            if (!meId.equals(user.getUserId())) {
                users.add(user);
            }
        }
        return new LinkedList<>(users);
    }

    public static ADThread getThreadWithUser(Context context, ADUser user) {
        ADThreadUserDao threadUserDao = getDao(context);
        List<ADThreadUser> threadUsers = threadUserDao.queryBuilder().
                where(ADThreadUserDao.Properties.UserId.eq(user.getPhoneNo())).list();

        // For each of the user's link rows, the thread's member rows are queried again, and only
        // threads with exactly two rows, this user plus one other, are kept.
        for (ADThreadUser threadUser : threadUsers) {
            List<ADThreadUser> allThreadUsers = threadUserDao.queryBuilder().
                    where(ADThreadUserDao.Properties.ThreadTempId.eq(threadUser.getThreadTempId())).list();
            if (allThreadUsers.size() != 2) {
                continue;
            }

            ADThread thread = threadUser.getADThread();
            // A null or empty name marks a direct chat rather than a named group; the first such
            // thread is returned, and null means none matched.
            if (thread.getName() == null || thread.getName().length() == 0) {
                return threadUser.getADThread();
            }
        }
        return null;
    }

    public static ADThread getThreadWithPhoneNumber(Context context, Long phoneNumber) {
        ADThreadUserDao threadUserDao = getDao(context);
        List<ADThreadUser> threadUsers = threadUserDao.queryBuilder().
                where(ADThreadUserDao.Properties.UserId.eq(phoneNumber)).list();

        // Same unnamed two-member thread search as getThreadWithUser, matched on the number passed
        // in.
        for (ADThreadUser threadUser : threadUsers) {
            List<ADThreadUser> allThreadUsers = threadUserDao.queryBuilder().
                    where(ADThreadUserDao.Properties.ThreadTempId.eq(threadUser.getThreadTempId())).list();
            if (allThreadUsers.size() != 2) {
                continue;
            }

            ADThread thread = threadUser.getADThread();
            if (thread.getName() == null || thread.getName().length() == 0) {
                return threadUser.getADThread();
            }
        }
        return null;
    }

    private static ADThreadUserDao getDao(Context context) {
        return DatabaseManager.getInstance().getDaoSession().getADThreadUserDao();
    }
}
