/*
 * Part of the ActiveAndroid stand-in (see ActiveAndroid): the table name and columns of a model
 * class, read from its annotations, and the conversion of rows to and from its fields (the app's
 * models hold int and String columns).
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class TableInfo {
    final String name;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<?> type) {
        name = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    static TableInfo of(Class<?> type) {
        // A new TableInfo is read from the annotations on every call; the real library keeps one
        // per model class.
        return new TableInfo(type);
    }

    private static String column(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
                + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            // Only int becomes INTEGER and every other field type becomes TEXT; the real library
            // maps many more types, such as long, boolean, dates and model references.
            sql.append(", ").append(column(field)).append(field.getType() == int.class ? " INTEGER" : " TEXT");
        }
        return sql.append(")").toString();
    }

    ContentValues toValues(Model model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Object value = field.get(model);
            if (value instanceof Integer) {
                values.put(column(field), (Integer) value);
            } else {
                // Any non-Integer value is cast to String here, so a field of another type throws
                // ClassCastException at save.
                values.put(column(field), (String) value);
            }
        }
        return values;
    }

    void fill(Model model, Cursor cursor) throws IllegalAccessException {
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
        for (Field field : fields) {
            int i = cursor.getColumnIndexOrThrow(column(field));
            if (field.getType() == int.class) {
                field.set(model, cursor.getInt(i));
            } else {
                field.set(model, cursor.getString(i));
            }
        }
    }
}
