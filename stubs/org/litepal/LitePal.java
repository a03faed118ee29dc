// Stand-in for the LitePal ORM (not served by a registry): one table per model class in a SQLite
// database of the app, named after the class, with an "id" key and a column for each public
// non-static, non-transient long, int, boolean or String field. Tables are made on first use.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LitePal {
    public static final LitePal INSTANCE = new LitePal();

    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();

    private LitePal() {
    }

    /** Gives the database its Context; a later call (each new app, as in each test) reopens it. */
    public static synchronized void initialize(Context appContext) {
        if (database != null) {
            database.close();
            database = null;
        }
        tables.clear();
        context = appContext;
    }

    public static synchronized <T> List<T> findAll(Class<T> type) {
        List<Field> fields = columns(type);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = table(type).query(quote(type.getSimpleName()), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> kind = field.getType();
                    if (kind == long.class) {
                        field.setLong(row, cursor.getLong(column));
                    } else if (kind == int.class) {
                        field.setInt(row, cursor.getInt(column));
                    } else if (kind == boolean.class) {
                        field.setBoolean(row, cursor.getInt(column) != 0);
                    } else {
                        field.set(row, cursor.getString(column));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
        return rows;
    }

    public static synchronized int delete(Class<?> type, long id) {
        return table(type).delete(quote(type.getSimpleName()), "id = ?", new String[]{String.valueOf(id)});
    }

    /** For LitePalSupport.save(): writes the model's row (a new one while its id is 0) and its id. */
    public static synchronized boolean save(Object model) {
        Class<?> type = model.getClass();
        ContentValues values = new ContentValues();
        try {
            Field idField = type.getField("id");
            for (Field field : columns(type)) {
                Object value = field.get(model);
                if (field.equals(idField)) {
                    if ((Long) value > 0) {
                        values.put(quote("id"), (Long) value);
                    }
                } else if (value instanceof Boolean) {
                    values.put(quote(field.getName()), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(quote(field.getName()), ((Number) value).longValue());
                } else {
                    values.put(quote(field.getName()), (String) value);
                }
            }
            long rowId = table(type).insertWithOnConflict(quote(type.getSimpleName()), null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                return false;
            }
            idField.setLong(model, rowId);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot save " + type.getName(), e);
        }
    }

    private static SQLiteDatabase table(Class<?> type) {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (database == null) {
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        if (tables.add(type)) {
            // IF NOT EXISTS leaves a table from an earlier run as it was, so a field added since
            // then has no column and findAll throws on it. The library instead alters its tables
            // when the version in litepal.xml rises.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(type.getSimpleName())
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                if (!field.getName().equals("id")) {
                    sql.append(", ").append(quote(field.getName()))
                            .append(field.getType() == String.class ? " TEXT" : " INTEGER");
                }
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            Class<?> kind = field.getType();
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                    && (kind == long.class || kind == int.class || kind == boolean.class || kind == String.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
