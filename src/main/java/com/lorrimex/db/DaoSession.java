/*
 * Holds one DAO for each of the seven tables, built from per-session copies of the configurations
 * DaoMaster registered. The constructor clones each config, gives the copy the requested identity
 * scope and wraps it in a DAO tied to this session. It then registers that DAO under its entity
 * class so the session's generic operations can find it. The getters return the same DAO objects
 * for the session's lifetime.
 */
package com.lorrimex.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoClone;
    private final DaoConfig messageDaoClone;
    private final DaoConfig threadDaoClone;
    private final DaoConfig threadUserDaoClone;
    private final DaoConfig textQuickyDaoClone;
    private final DaoConfig audioQuickyDaoClone;
    private final DaoConfig notificationDaoClone;

    private final ADUserDao userDao;
    private final ADMessageDao messageDao;
    private final ADThreadDao threadDao;
    private final ADThreadUserDao threadUserDao;
    private final ADTextQuickyDao textQuickyDao;
    private final ADAudioQuickyDao audioQuickyDao;
    private final ADNotificationDao notificationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each DAO class must be present in daoConfigMap, or get returns null and clone throws.
        // The identity scope is initialised on this session's copy, not on the config DaoMaster
        // keeps.
        userDaoClone = daoConfigMap.get(ADUserDao.class).clone();
        userDaoClone.initIdentityScope(type);

        messageDaoClone = daoConfigMap.get(ADMessageDao.class).clone();
        messageDaoClone.initIdentityScope(type);

        threadDaoClone = daoConfigMap.get(ADThreadDao.class).clone();
        threadDaoClone.initIdentityScope(type);

        threadUserDaoClone = daoConfigMap.get(ADThreadUserDao.class).clone();
        threadUserDaoClone.initIdentityScope(type);

        textQuickyDaoClone = daoConfigMap.get(ADTextQuickyDao.class).clone();
        textQuickyDaoClone.initIdentityScope(type);

        audioQuickyDaoClone = daoConfigMap.get(ADAudioQuickyDao.class).clone();
        audioQuickyDaoClone.initIdentityScope(type);

        notificationDaoClone = daoConfigMap.get(ADNotificationDao.class).clone();
        notificationDaoClone.initIdentityScope(type);

        userDao = new ADUserDao(userDaoClone, this);
        messageDao = new ADMessageDao(messageDaoClone, this);
        threadDao = new ADThreadDao(threadDaoClone, this);
        threadUserDao = new ADThreadUserDao(threadUserDaoClone, this);
        textQuickyDao = new ADTextQuickyDao(textQuickyDaoClone, this);
        audioQuickyDao = new ADAudioQuickyDao(audioQuickyDaoClone, this);
        notificationDao = new ADNotificationDao(notificationDaoClone, this);

        // Not every entity class shares its DAO's name: Message, Suggestion, Snippet and
        // Notification2 go through ADMessageDao, ADTextQuickyDao, ADAudioQuickyDao and
        // ADNotificationDao.
        registerDao(ADUser.class, userDao);
        registerDao(Message.class, messageDao);
        registerDao(ADThread.class, threadDao);
        registerDao(ADThreadUser.class, threadUserDao);
        registerDao(Suggestion.class, textQuickyDao);
        registerDao(Snippet.class, audioQuickyDao);
        registerDao(Notification2.class, notificationDao);
    }

    public ADUserDao getADUserDao() {
        return userDao;
    }

    public ADMessageDao getADMessageDao() {
        return messageDao;
    }

    public ADThreadDao getADThreadDao() {
        return threadDao;
    }

    public ADThreadUserDao getADThreadUserDao() {
        return threadUserDao;
    }

    public ADTextQuickyDao getADTextQuickyDao() {
        return textQuickyDao;
    }

    public ADAudioQuickyDao getADAudioQuickyDao() {
        return audioQuickyDao;
    }

    public ADNotificationDao getADNotificationDao() {
        return notificationDao;
    }

}
