/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * replacement over Android's SQLite, with only the members this app calls. Tables are made from
 * the model classes (@Table, @Column) the first time each class is used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (database != null) {
            database.close();
        }
        database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        created.clear();
    }

    /** The open database, with the table of the given model class made if it is missing. */
    static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        // Tables exist only once each model class has been used through this method after
        // initialize(); calling it before initialize() fails here, since the database is still
        // null.
        if (created.add(type)) {
            database.execSQL(TableInfo.of(type).createSql());
        }
        return database;
    }
}
