/*
 * Wraps the greenDAO message table with static reads and writes, keyed by server messageId, local
 * tempId, thread tempId or status. It also turns a message's numeric type and status into preview
 * text and an icon. Every call fetches the DAO from the shared DatabaseManager session, so
 * setupDatabase must already have run. A message is identified by messageId when that is positive
 * and by tempId otherwise, which is why deletes and lookups try both keys.
 */
package com.lorrimex.dataaccess;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.lorrimex.R;
import com.lorrimex.db.ADMessageDao;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;

import java.util.List;

public class MessageHelper {
    
	public static void insertOrUpdate(Context context, Message message) {
        // insertOrReplace overwrites any row with the same primary key instead of failing on a
        // duplicate.
        getMessageDao(context).insertOrReplace(message);
    }

    public static void insertOrUpdateMessages(Context context, List<Message> messages) {
        // All rows are written in one transaction, so the batch is committed together.
        getMessageDao(context).insertOrReplaceInTx(messages);
    }

    public static void deleteMessage(Context context, Message message) {
        ADMessageDao dao = getMessageDao(context);

        // A positive messageId wins, and a null or non-positive one falls back to tempId. For
        // example, messageId 0 with tempId 17 deletes the rows whose tempId is 17. Every matching
        // row is removed, not just one.
        if (message.getMessageId() != null && message.getMessageId() > 0) {
            dao.deleteInTx(dao.queryBuilder().where(ADMessageDao.Properties.messageId.eq(message.getMessageId())).list());
        } else {
            dao.deleteInTx(dao.queryBuilder().where(ADMessageDao.Properties.tempId.eq(message.getTempId())).list());
        }
    }

    public static void deleteMessages(Context context, List<Message> messages) {
        // Each message runs its own query and delete transaction, so a failure midway leaves the
        // earlier deletions in place.
        for (Message message : messages) {
            deleteMessage(context, message);
        }
    }

    public static void deleteMessageWithTempId(Context context, Long tempId) {
        ADMessageDao dao = getMessageDao(context);
        List<Message> objectList = dao.queryBuilder().where(ADMessageDao.Properties.tempId.eq(tempId)).list();
        // Only the first row with this tempId is removed, and any other rows sharing it stay.
        if (objectList.size() > 0) {
            dao.delete(objectList.get(0));
        }
    }

    public static List<Message> getAllMessagesInThread(Context context, ADThread thread) {
        List<Message> objectList = null;
        if (thread != null) {
            Long threadTempId = thread.getTempId();
            // A null or zero thread tempId counts as no key. The method then returns null rather
            // than an empty list, as it also does for a null thread.
            if (threadTempId != null && !threadTempId.equals(0L)) {

                ADMessageDao dao = getMessageDao(context);
                // Sorted oldest first by createdAt.
                objectList = dao
                        .queryBuilder()
                        .where(ADMessageDao.Properties.threadTempId.eq(threadTempId))
                        .orderAsc(ADMessageDao.Properties.createdAt).list();
            }
        }
        return objectList;
    }

    public static List<Message> getAllPendingMessages(Context context) {
        ADMessageDao dao = getMessageDao(context);
        // Matches status 0, the Pending code, oldest first by createdAt.
        List<Message> objectList = dao
                .queryBuilder()
                .where(ADMessageDao.Properties.status.eq(MessageStatus.ADMessageStatusPending.getValue()))
                .orderAsc(ADMessageDao.Properties.createdAt).list();
        return objectList;
    }

    public static Message getMessageForIdOrTempId(Context context, Long identifier) {
        // The same number is tried as a server messageId first and only then as a tempId. With
        // identifier 42, a row whose messageId is 42 is returned even if another row has tempId
        // 42.
        Message message = getMessageForId(context, identifier);
        if (message == null) {
            message = getMessageForTempId(context, identifier);
        }
        return message;
    }

    public static Message getMessageForId(Context context, Long messageId) {
        ADMessageDao dao = getMessageDao(context);
        // limit(1) fetches at most one row, and null means no match.
        List<Message> objectList = dao.queryBuilder().where(ADMessageDao.Properties.messageId.eq(messageId)).limit(1).list();
        return objectList.size() > 0 ? objectList.get(0) : null;
    }

    public static Message getMessageForTempId(Context context, Long tempId) {
        ADMessageDao dao = getMessageDao(context);
        List<Message> objectList = dao.queryBuilder().where(ADMessageDao.Properties.tempId.eq(tempId)).limit(1).list();
        return objectList.size() > 0 ? objectList.get(0) : null;
    }

    public static Message getLastMessageInThread(Context context, ADThread thread) {
        ADMessageDao dao = getMessageDao(context);
        // thread must not be null because its tempId is read directly. Sorting by createdAt
        // descending with limit(1) yields the newest message, or null.
        List<Message> objectList = dao.queryBuilder()
                .where(ADMessageDao.Properties.threadTempId.eq(thread.getTempId()))
                .orderDesc(ADMessageDao.Properties.createdAt).limit(1).list();
        return objectList.size() > 0 ? objectList.get(0) : null;
    }

    public static void deleteAllMessagesInThread(Context context, ADThread thread) {
        ADMessageDao dao = getMessageDao(context);
        // Removes every message whose threadTempId matches, in one transaction. ThreadHelper calls
        // this before deleting the thread row.
        dao.deleteInTx(dao.queryBuilder().where(ADMessageDao.Properties.threadTempId.eq(thread.getTempId())).list());
    }

    private static ADMessageDao getMessageDao(Context context) {
        // Resolves the DAO from the DatabaseManager singleton's session on each call.
        return DatabaseManager.getInstance().getDaoSession().getADMessageDao();
    }

    public static String getLastMessageText(Message message) {
        String additionalMessage = "";
        // Types 0 and 8 to 11 show the message's own text, 1 to 7 a fixed label, and any other
        // type an empty string. For example, type 3 yields "Attached location".
        switch (message.getType()) {
            case 0:
                additionalMessage = message.getText();
                break;
            case 1:
                additionalMessage = "Attached photo";
                break;
            case 2:
                additionalMessage = "Attached audio";
                break;
            case 3:
                additionalMessage = "Attached location";
                break;
            case 4:
                additionalMessage = "Attached gify";
                break;
            case 5:
                additionalMessage = "Attached doodle";
                break;
            case 6:
                additionalMessage = "Attached sticker";
                break;
            case 7:
                additionalMessage = "Attached video";
                break;
            case 8:
                additionalMessage = message.getText();
                break;
            case 9:
                additionalMessage = message.getText();
                break;
            case 10:
                additionalMessage = message.getText();
                break;
            case 11:
                additionalMessage = message.getText();
                break;
        }
        return additionalMessage;
    }

    public static Drawable getLastMessageIcon(Message message) {
        Resources res = BoloApplication.getInstance().getResources();

        Drawable icon = null;
        // A failed status overrides the type, so any failed message gets the error icon tinted
        // red.
        if (message.getStatus() == MessageStatus.ADMessageStatusFailed.getValue()) {
            // Failed
            icon = AppUtils.changeIconColor(res.getDrawable(R.drawable.ic_error), BoloApplication.getInstance().getResources().getColor(R.color.red));
        }
        else {
            // If not failed
            switch (message.getType()) {
                case 1:
                    // Photo
                    icon = res.getDrawable(R.drawable.ic_camera);
                    break;
                case 2:
                    // Audio
                    icon = res.getDrawable(R.drawable.ic_music_note);
                    break;
                case 3:
                    // Location
                    icon = res.getDrawable(R.drawable.ic_location);
                    break;
                // Types 4 and 6 set no icon. Like 0, 8 and unknown types, they return null.
                case 4:
                    // Gify
                    break;
                case 5:
                    // Doodle
                    icon = res.getDrawable(R.drawable.ic_brush);
                    break;
                case 6:
                    // Sticker
                    break;
                case 7:
                    // Video
                    icon = res.getDrawable(R.drawable.ic_video);
                    break;
                // Types 9, 10 and 11 share the phone icon, while 8 falls to default and gets none.
                case 9:
                case 10:
                case 11:
                    // Call
                    icon = res.getDrawable(R.drawable.ic_phone);
                    break;
                default:
                    break;
            }

            // Only an icon that was found is tinted grey, so changeIconColor never receives null
            // here.
            if (icon != null) {
                icon = AppUtils.changeIconColor(icon, BoloApplication.getInstance().getResources().getColor(R.color.medium_grey));
            }
        }
        return icon;
    }

}
