/*
 * Opens the app database at schema version 2 and, on a fresh database, creates every table;
 * upgrades are left to subclasses.
 */
package com.lorrimex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class DatabaseOpenHelper extends SQLiteOpenHelper {

  public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
    super(context, name, factory, 2);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    Log.i("greenDAO", "Creating tables for schema version 2");
    // ifNotExists is false because onCreate runs only on an empty database.
    DaoMaster.createAllTables(db, false);
  }
}
