/*
 * A thin subclass of DatabaseUpgradeHelper that passes the context, database name and cursor
 * factory up, and keeps a reference to the DatabaseManager that created it.
 */
package com.lorrimex.dataaccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorrimex.db.DatabaseUpgradeHelper;

class SessionOpenHelper extends DatabaseUpgradeHelper {

    final DatabaseManager owner;

    SessionOpenHelper(DatabaseManager owner, Context appContext, String dbName, SQLiteDatabase.CursorFactory factory) {
        super(appContext, dbName, factory);
        this.owner = owner;
    }

}
