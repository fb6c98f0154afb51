/*
 * Sets up the greenDAO schema for the seven entity tables at version 2 and hands out sessions that
 * share the registered DAO configurations.
 */
package com.lorrimex.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are created in the listed order; ifNotExists true adds IF NOT EXISTS, so existing
        // tables are kept.
        ADUserDao.createTable(db, ifNotExists);
        ADMessageDao.createTable(db, ifNotExists);
        ADThreadDao.createTable(db, ifNotExists);
        ADThreadUserDao.createTable(db, ifNotExists);
        ADTextQuickyDao.createTable(db, ifNotExists);
        ADAudioQuickyDao.createTable(db, ifNotExists);
        ADNotificationDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // 2 is the schema version, matching DatabaseOpenHelper. Each registered class gets a
        // config in daoConfigMap, which DaoSession clones.
        super(db, 2);
        registerDaoClass(ADUserDao.class);
        registerDaoClass(ADMessageDao.class);
        registerDaoClass(ADThreadDao.class);
        registerDaoClass(ADThreadUserDao.class);
        registerDaoClass(ADTextQuickyDao.class);
        registerDaoClass(ADAudioQuickyDao.class);
        registerDaoClass(ADNotificationDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so one row maps to one object within
        // it.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
