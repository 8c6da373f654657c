// Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils: entities stored in SQLite. The table is named
// by @Table (default: class name with '.' as '_'); columns are the non-static, non-transient fields
// of simple types (the class's and its superclasses'); the key is the @Id field, else a field named
// "id" or "_id", auto-incremented when it is an int or long. As in xUtils 2, save() does not write
// the generated key back into the entity.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> existingTables = new HashSet<>();

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db != null && db.database.isOpen()) return db;
        SQLiteDatabase database = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        db = new DbUtils(database);
        INSTANCES.put(path, db);
        int oldVersion = database.getVersion();
        if (oldVersion != dbVersion) {
            if (oldVersion != 0) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, dbVersion);
                } else {
                    try {
                        db.dropDb();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            database.setVersion(dbVersion);
        }
        return db;
    }

    public synchronized void save(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        createTableIfNotExist(t);
        try {
            database.insertOrThrow(quoted(t.name), null, values(t, entity, !t.autoIncrement));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        database.beginTransaction();
        try {
            for (Object e : entities) save(e);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void update(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        if (!tableIsExist(t)) return;
        requireId(t);
        try {
            database.update(quoted(t.name), values(t, entity, false), quoted(t.idColumn) + " = ?",
                    new String[]{argString(get(t.id, entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void updateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        database.beginTransaction();
        try {
            for (Object e : entities) update(e);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void delete(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        if (!tableIsExist(t)) return;
        requireId(t);
        try {
            database.delete(quoted(t.name), quoted(t.idColumn) + " = ?", new String[]{argString(get(t.id, entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        database.beginTransaction();
        try {
            for (Object e : entities) delete(e);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        TableInfo t = table(entityType);
        if (!tableIsExist(t)) return;
        try {
            database.delete(quoted(t.name), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** All rows of the class's table, or null when the table does not exist yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The rows the selector picks, or null when the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo t = table(selector.getEntityType());
        if (!tableIsExist(t)) return null;
        List<Object> args = selector.getArgs();
        String[] sqlArgs = new String[args.size()];
        for (int i = 0; i < sqlArgs.length; i++) sqlArgs[i] = argString(args.get(i));
        List<T> result = new ArrayList<>();
        try (Cursor c = database.rawQuery(selector.toSql(t.name), sqlArgs)) {
            while (c.moveToNext()) result.add((T) read(t, c));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Drops every table of this database. */
    public synchronized void dropDb() throws DbException {
        List<String> names = new ArrayList<>();
        try (Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name <> 'sqlite_sequence' AND name <> 'android_metadata'", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        try {
            for (String name : names) database.execSQL("DROP TABLE IF EXISTS " + quoted(name));
        } catch (Exception e) {
            throw new DbException(e);
        }
        existingTables.clear();
    }

    private boolean tableIsExist(TableInfo t) {
        if (existingTables.contains(t.name)) return true;
        try (Cursor c = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{t.name})) {
            if (c.moveToFirst() && c.getInt(0) > 0) {
                existingTables.add(t.name);
                return true;
            }
        }
        return false;
    }

    private void createTableIfNotExist(TableInfo t) throws DbException {
        if (tableIsExist(t)) return;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quoted(t.name)).append(" (");
        boolean first = true;
        if (t.id != null) {
            sql.append(quoted(t.idColumn)).append(t.autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                    : " " + sqlType(t.id.getType()) + " PRIMARY KEY");
            first = false;
        }
        for (Field f : t.columns) {
            if (!first) sql.append(", ");
            sql.append(quoted(f.getName())).append(' ').append(sqlType(f.getType()));
            first = false;
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
        } catch (Exception e) {
            throw new DbException(e);
        }
        existingTables.add(t.name);
    }

    private static void requireId(TableInfo t) throws DbException {
        if (t.id == null) throw new DbException("no id field in " + t.type.getName());
    }

    private static ContentValues values(TableInfo t, Object entity, boolean withId) throws DbException {
        ContentValues v = new ContentValues();
        if (withId && t.id != null) put(v, quoted(t.idColumn), get(t.id, entity));
        for (Field f : t.columns) put(v, quoted(f.getName()), get(f, entity));
        return v;
    }

    private static void put(ContentValues v, String key, Object value) {
        if (value == null) v.putNull(key);
        else if (value instanceof Integer || value instanceof Short || value instanceof Byte) v.put(key, ((Number) value).intValue());
        else if (value instanceof Long) v.put(key, (Long) value);
        else if (value instanceof Float || value instanceof Double) v.put(key, ((Number) value).doubleValue());
        else if (value instanceof Boolean) v.put(key, (Boolean) value ? 1 : 0);
        else if (value instanceof Date) v.put(key, ((Date) value).getTime());
        else if (value instanceof byte[]) v.put(key, (byte[]) value);
        else v.put(key, value.toString());
    }

    private static Object read(TableInfo t, Cursor c) throws Exception {
        java.lang.reflect.Constructor<?> ctor = t.type.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object entity = ctor.newInstance();
        if (t.id != null) readField(t.id, t.idColumn, entity, c);
        for (Field f : t.columns) readField(f, f.getName(), entity, c);
        return entity;
    }

    private static void readField(Field f, String column, Object entity, Cursor c) throws IllegalAccessException {
        int i = c.getColumnIndex(column);
        if (i < 0) return;
        Class<?> type = f.getType();
        if (c.isNull(i)) {
            if (!type.isPrimitive()) f.set(entity, null);
            return;
        }
        Object value;
        if (type == int.class || type == Integer.class) value = c.getInt(i);
        else if (type == long.class || type == Long.class) value = c.getLong(i);
        else if (type == short.class || type == Short.class) value = c.getShort(i);
        else if (type == byte.class || type == Byte.class) value = (byte) c.getInt(i);
        else if (type == float.class || type == Float.class) value = c.getFloat(i);
        else if (type == double.class || type == Double.class) value = c.getDouble(i);
        else if (type == boolean.class || type == Boolean.class) value = c.getInt(i) != 0;
        else if (type == char.class || type == Character.class) {
            String s = c.getString(i);
            value = s.isEmpty() ? '\0' : s.charAt(0);
        } else if (type == Date.class) value = new Date(c.getLong(i));
        else if (type == byte[].class) value = c.getBlob(i);
        else value = c.getString(i);
        f.set(entity, value);
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static String argString(Object value) {
        if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
        if (value instanceof Date) return String.valueOf(((Date) value).getTime());
        return String.valueOf(value);
    }

    private static String quoted(String name) {
        return '"' + name + '"';
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) return "INTEGER";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == byte[].class) return "BLOB";
        return "TEXT";
    }

    private static boolean isColumnType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Float.class || type == Double.class
                || type == Boolean.class || type == Character.class || type == Date.class || type == byte[].class;
    }

    private static synchronized TableInfo table(Class<?> type) {
        TableInfo t = TABLES.get(type);
        if (t != null) return t;
        t = new TableInfo();
        t.type = type;
        Table table = type.getAnnotation(Table.class);
        t.name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !isColumnType(f.getType())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        for (Field f : fields) {
            Id id = f.getAnnotation(Id.class);
            if (id != null) {
                t.id = f;
                t.idColumn = id.column().length() > 0 ? id.column() : f.getName();
                break;
            }
        }
        if (t.id == null) {
            for (Field f : fields) {
                if (f.getName().equals("id") || f.getName().equals("_id")) {
                    t.id = f;
                    t.idColumn = f.getName();
                    break;
                }
            }
        }
        Set<String> seen = new HashSet<>();
        if (t.id != null) {
            Class<?> it = t.id.getType();
            t.autoIncrement = it == int.class || it == Integer.class || it == long.class || it == Long.class;
            seen.add(t.idColumn);
        }
        for (Field f : fields) {
            if (f != t.id && seen.add(f.getName())) t.columns.add(f);
        }
        TABLES.put(type, t);
        return t;
    }

    private static final class TableInfo {
        Class<?> type;
        String name;
        Field id;
        String idColumn;
        boolean autoIncrement;
        final List<Field> columns = new ArrayList<>();
    }
}
