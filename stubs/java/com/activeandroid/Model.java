/*
 * Part of the ActiveAndroid stand-in (see ActiveAndroid): the base class of a stored model. A
 * model is saved (inserted, or updated once it has an id), loaded by id and deleted.
 */
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    final void setId(long id) {
        mId = id;
    }

    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        try {
            if (mId == null) {
                mId = db.insert(info.name, null, info.toValues(this));
            } else {
                db.update(info.name, info.toValues(this), "Id = ?", new String[]{String.valueOf(mId)});
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return mId;
    }

    public void delete() {
        ActiveAndroid.getDatabase(getClass()).delete(TableInfo.of(getClass()).name, "Id = ?",
                new String[]{String.valueOf(mId)});
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        List<T> rows = query(type, "SELECT * FROM " + TableInfo.of(type).name + " WHERE Id = ?",
                new String[]{String.valueOf(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs a query on the table of the given class and turns each row into a model. */
    public static <T extends Model> List<T> query(Class<T> type, String sql, String[] args) {
        TableInfo info = TableInfo.of(type);
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase(type).rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // Each row always gets a fresh instance here, whereas the real ActiveAndroid first
                // looks in its entity cache, so two loads of one row there can return the same
                // object.
                T model = type.newInstance();
                info.fill(model, cursor);
                rows.add(model);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
