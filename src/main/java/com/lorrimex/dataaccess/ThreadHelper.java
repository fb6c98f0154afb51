/*
 * Stores and queries conversation threads, keyed by a server threadID or a local tempId, and lists
 * them with the latest activity first. Deleting a thread first clears its messages through
 * MessageHelper and its ThreadUserRepository entries, then removes the thread row itself.
 */
package com.lorrimex.dataaccess;

import android.content.Context;

import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADThreadDao;

import java.util.LinkedList;
import java.util.List;

public class ThreadHelper {
	
	public static void insertOrUpdate(Context context, ADThread thread) {
		getThreadDao(context).insertOrReplace(thread);
	}

    public static void deleteThreadWithTempId(Context context, long tempId) {
        ADThreadDao dao = getThreadDao(context);
        List<ADThread> objectList = dao.queryBuilder().where(ADThreadDao.Properties.tempId.eq(tempId)).limit(1).list();
        if (objectList.size() > 0) {
            ADThread thread = objectList.get(0);
            // Child rows go first, so no messages or thread-user rows are left pointing at a
            // deleted thread's tempId. An unknown tempId deletes nothing.
            MessageHelper.deleteAllMessagesInThread(context, thread);
            ThreadUserRepository.clearAllForThread(context, thread);
            dao.delete(thread);
        }
    }

    public static List<ADThread> getAllThreads(Context context) {
        return getThreadDao(context).queryBuilder().orderDesc(ADThreadDao.Properties.lastActivityDate).list();
    }

    public static List<ADThread> getAllGroupThreads(Context context) {
        // Null names are filtered in SQL and empty names in Java. Only threads with a non-empty
        // name are returned, still in lastActivityDate order.
        List<ADThread> threads = getThreadDao(context).queryBuilder().where(ADThreadDao.Properties.name.isNotNull()).orderDesc(ADThreadDao.Properties.lastActivityDate).list();
        List<ADThread> result = new LinkedList<ADThread>();
        for (ADThread thread : threads) {
            if (thread.getName().length() > 0) {
                result.add(thread);
            }
        }
        return result;
    }

    public static ADThread getThreadForID(Context context, long threadID) {
        ADThreadDao dao = getThreadDao(context);
        // Looks up by threadID, a different column from tempId, and returns the first match or
        // null.
        List<ADThread> objectList = dao.queryBuilder().where(ADThreadDao.Properties.threadID.eq(threadID)).limit(1).list();
        return objectList.size() > 0 ? objectList.get(0) : null;
    }

    public static ADThread getThreadForTempId(Context context, long tempThreadID) {
        ADThreadDao dao = getThreadDao(context);
        List<ADThread> objectList = dao.queryBuilder().where(ADThreadDao.Properties.tempId.eq(tempThreadID)).limit(1).list();
        return objectList.size() > 0 ? objectList.get(0) : null;
    }

    private static ADThreadDao getThreadDao(Context context) {
        return DatabaseManager.getInstance().getDaoSession().getADThreadDao();
    }

}
