/*
 * Keeps one lazily created instance that opens the local SQLite database through SessionOpenHelper
 * and holds the resulting DaoSession. The helpers here all read that session through
 * getInstance().getDaoSession().
 */
package com.lorrimex.dataaccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorrimex.db.DaoMaster;
import com.lorrimex.db.DaoSession;
import com.lorrimex.ui.activity.BoloApplication;

public class DatabaseManager {
    private static DatabaseManager instance = null;
    private static Context appContext;

    public DaoSession daoSession;

    protected DatabaseManager() {
        // Takes the application context from BoloApplication, so that instance must exist before
        // the first getInstance call.
        appContext = BoloApplication.getInstance();
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Must run before any helper call. Until then daoSession is null and the helpers'
     * getDaoSession().getXDao() chains throw NullPointerException.
     */
    public void setupDatabase() {
        SQLiteDatabase db = new SessionOpenHelper(this, appContext, "bolo-db", null).getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }



}
