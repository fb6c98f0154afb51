/*
 * Static queries over the user table through the DAO from the DatabaseManager session. A UserId of
 * 0 marks users not on Bolo and a positive id marks those on it. The friend lists drop blocked
 * users and the session user, and the lists are sorted by name.
 */
package com.lorrimex.dataaccess;

import android.content.Context;

import com.lorrimex.db.ADUser;
import com.lorrimex.db.ADUserDao;
import com.lorrimex.helper.UserSession;

import java.util.List;

public class UserRepository {
    public static void insertOrUpdate(Context context, ADUser user) {
        ADUserDao dao = getDao(context);
        dao.insertOrReplace(user);
    }

    public static List<ADUser> getAllUsers(Context context) {
        ADUserDao dao = getDao(context);
        // All conditions are combined with AND: unblocked, friend, and not the current session
        // user, so the session must hold a user id.
        List<ADUser> users = dao.queryBuilder()
                .where(ADUserDao.Properties.IsBlocked.eq(false),
                ADUserDao.Properties.Friend.eq(true), ADUserDao.Properties.UserId
                .notEq(UserSession.getInstance().getUserId()))
                .orderAsc(ADUserDao.Properties.Name).list();
        return users;
    }

    public static ADUser getUserForId(Context context, long userId) {
        ADUserDao dao = getDao(context);
        List<ADUser> users = dao.queryBuilder()
                .where(ADUserDao.Properties.UserId.eq(userId)).limit(1).list();
        if (users.size() > 0) {
            return users.get(0);
        }
        return null;
    }

    public static ADUser getUserForPhoneNo(Context context, Long phoneNo) {
        ADUserDao dao = getDao(context);
        List<ADUser> users = dao.queryBuilder()
                .where(ADUserDao.Properties.PhoneNo.eq(phoneNo)).limit(1).list();
        if (users.size() > 0) {
            return users.get(0);
        }
        return null;
    }

    public static List<ADUser> getBlockedUsers(Context context) {
        ADUserDao dao = getDao(context);
        // Blocked users are listed whatever their friend flag or id, including the session user if
        // flagged.
        List<ADUser> users = dao.queryBuilder()
                .where(ADUserDao.Properties.IsBlocked.eq(true)).
                orderAsc(ADUserDao.Properties.Name).list();
        return users;
    }

    public static List<ADUser> getUsersNotOnBolo(Context context) {
        ADUserDao dao = getDao(context);
        // Matches users whose UserId is exactly 0, in name order, with no blocked or friend
        // filter.
        List<ADUser> users = dao.queryBuilder()
                .where(ADUserDao.Properties.UserId.eq(0)).orderAsc(ADUserDao.Properties.Name).list();
        return users;
    }

    public static List<ADUser> getUsersOnBolo(Context context) {
        ADUserDao dao = getDao(context);
        // Same filter as getAllUsers plus UserId > 0, so a user with id 0 appears only in
        // getUsersNotOnBolo.
        List<ADUser> users = dao.queryBuilder()
                .where(ADUserDao.Properties.UserId.gt(0),
                ADUserDao.Properties.IsBlocked.eq(false), ADUserDao.Properties.Friend.eq(true),
                ADUserDao.Properties.UserId.notEq(UserSession.getInstance().getUserId())).
                orderAsc(ADUserDao.Properties.Name).list();
        return users;
    }

    private static ADUserDao getDao(Context context) {
        return DatabaseManager.getInstance().getDaoSession().getADUserDao();
    }
}
