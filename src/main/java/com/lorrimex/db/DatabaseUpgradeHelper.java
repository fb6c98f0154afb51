/*
 * Upgrades the database to version 2. From version 1, only the notification table is dropped and
 * recreated, discarding its rows, while every other table and its data stay. Any other old version
 * changes nothing.
 */
package com.lorrimex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseUpgradeHelper extends DatabaseOpenHelper {

    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

        switch (oldVersion) {
            case 1:
                // Recreate the notification table.
                ADNotificationDao.dropTable(db, true);
                ADNotificationDao.createTable(db, true);
        }
    }

}
