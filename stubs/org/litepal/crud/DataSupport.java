// Stand-in for LitePal's DataSupport (LitePal is not served): a small object store over
// android.database.sqlite with the members the app calls. A model class gets the table named as
// its simple name in lower case, with an auto "id" column and one column per non-static,
// non-transient field of a plain type (int, long, short, byte, boolean, float, double, their
// boxes, String) that is not @Column(ignore = true). A field named "id" mirrors the row id.
// Tables are made on first use and gain columns for new fields. Where strings go in as written,
// their values as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    private static final String TAG = "DataSupport";

    /** Row id of this object, 0 while it is not stored. */
    long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    // ---------------------------------------------------------------- instance

    /** Inserts this object, or rewrites its row when it is already stored. false on failure. */
    public boolean save() {
        try {
            Model m = model(getClass());
            SQLiteDatabase db = db(m);
            if (baseObjId > 0 && write(db, m, values(false), "id=?", new String[]{String.valueOf(baseObjId)}) > 0) {
                return true;
            }
            insert(db, m);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "save failed", e);
            return false;
        }
    }

    /** Rewrites every row matching the conditions with this object's values, or inserts it if none. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        try {
            Model m = model(getClass());
            SQLiteDatabase db = db(m);
            List<Long> ids = new ArrayList<>();
            Cursor c = db.rawQuery("SELECT id FROM " + q(m.table) + whereSql(conditions), args(conditions));
            try {
                while (c.moveToNext()) {
                    ids.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
            if (ids.isEmpty()) {
                insert(db, m);
                return true;
            }
            Map<String, Object> values = values(false);
            for (long id : ids) {
                write(db, m, values, "id=?", new String[]{String.valueOf(id)});
            }
            assignId(m, ids.get(0));
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "saveOrUpdate failed", e);
            return false;
        }
    }

    /** Writes the fields that differ from their type's default (0, false, null) to row id. */
    public int update(long id) {
        Model m = model(getClass());
        return write(db(m), m, values(true), "id=?", new String[]{String.valueOf(id)});
    }

    /** Writes the fields that differ from their type's default to every row matching the conditions. */
    public int updateAll(String... conditions) {
        Model m = model(getClass());
        return write(db(m), m, values(true), cond(conditions), args(conditions));
    }

    // ---------------------------------------------------------------- statics

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    /** Deletes the rows matching the conditions, all rows when none are given; returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Model m = model(modelClass);
        SQLiteStatement st = db(m).compileStatement("DELETE FROM " + q(m.table) + whereSql(conditions));
        try {
            bindAll(st, 1, args(conditions));
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** Sets the given column values on every row matching the conditions; returns how many. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        Model m = model(modelClass);
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : values.keySet()) {
            map.put(key, values.get(key));
        }
        return write(db(m), m, map, cond(conditions), args(conditions));
    }

    /** All rows in id order, or the rows with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        ClusterQuery query = new ClusterQuery();
        if (ids != null && ids.length > 0) {
            StringBuilder in = new StringBuilder("id in (");
            for (int i = 0; i < ids.length; i++) {
                in.append(i > 0 ? "," : "").append(ids[i]);
            }
            query.where(in.append(')').toString());
        }
        return query.order("id").find(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new ClusterQuery().findFirst(modelClass);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return new ClusterQuery().where(conditions).count(modelClass) > 0;
    }

    /** Runs sql[0] with sql[1..] as its parameters. The caller closes the cursor. */
    public static Cursor findBySQL(String... sql) {
        return LitePal.getDatabase().rawQuery(sql[0], args(sql));
    }

    // ---------------------------------------------------------------- mapping

    static final class Model {
        final String table;
        final List<Field> columns = new ArrayList<>();
        final Map<String, Field> byColumn = new HashMap<>();
        Field idField;

        Model(Class<?> cls) {
            table = cls.getSimpleName().toLowerCase(Locale.US);
            for (Class<?> k = cls; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    Column col = f.getAnnotation(Column.class);
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || (col != null && col.ignore()) || sqlType(f.getType()) == null) {
                        continue;
                    }
                    String name = f.getName().toLowerCase(Locale.US);
                    if (byColumn.containsKey(name)) {
                        continue;
                    }
                    f.setAccessible(true);
                    byColumn.put(name, f);
                    if (name.equals("id")) {
                        idField = f;
                    } else {
                        columns.add(f);
                    }
                }
            }
        }
    }

    private static final Map<Class<?>, Model> MODELS = new HashMap<>();
    private static final Set<String> READY = new HashSet<>();
    private static SQLiteDatabase sReadyDb;

    static synchronized Model model(Class<?> cls) {
        Model m = MODELS.get(cls);
        if (m == null) {
            m = new Model(cls);
            MODELS.put(cls, m);
        }
        return m;
    }

    /** The database, with m's table made and given any missing columns on first use. */
    static synchronized SQLiteDatabase db(Model m) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != sReadyDb) {
            READY.clear();
            sReadyDb = db;
        }
        if (!READY.contains(m.table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(m.table))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : m.columns) {
                sql.append(", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
            Set<String> have = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + q(m.table) + ")", null);
            try {
                while (c.moveToNext()) {
                    have.add(c.getString(1).toLowerCase(Locale.US));
                }
            } finally {
                c.close();
            }
            for (Field f : m.columns) {
                if (!have.contains(f.getName().toLowerCase(Locale.US))) {
                    db.execSQL("ALTER TABLE " + q(m.table) + " ADD COLUMN " + q(f.getName()) + " " + sqlType(f.getType()));
                }
            }
            READY.add(m.table);
        }
        return db;
    }

    /**
     * Only these types get a column here. A Date field, or a field holding another model or a list
     * of models, is neither stored nor loaded by this stub. LitePal itself stores Date fields and
     * treats model-typed fields as associations.
     */
    static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return t == String.class ? "TEXT" : null;
    }

    static String q(String name) {
        return "\"" + name + "\"";
    }

    static String cond(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String whereSql(String[] conditions) {
        String c = cond(conditions);
        return c == null ? "" : " WHERE " + c;
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Column values of this object; with skipDefaults only those not at their type's default. */
    private Map<String, Object> values(boolean skipDefaults) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field f : model(getClass()).columns) {
            Object v;
            try {
                v = f.get(this);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // Here a field left at 0, false or null is never written by update or updateAll.
            // LitePal also has setToDefault for writing such a field, and this stub does not offer
            // it.
            if (skipDefaults && (v == null || Boolean.FALSE.equals(v)
                    || (v instanceof Number && ((Number) v).doubleValue() == 0))) {
                continue;
            }
            map.put(f.getName(), v);
        }
        return map;
    }

    private void insert(SQLiteDatabase db, Model m) {
        Map<String, Object> values = values(false);
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(q(m.table));
        if (values.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (String col : values.keySet()) {
                sql.append(marks.length() > 0 ? "," : "").append(q(col));
                marks.append(marks.length() > 0 ? ",?" : "?");
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        SQLiteStatement st = db.compileStatement(sql.toString());
        try {
            int i = 1;
            for (Object v : values.values()) {
                bind(st, i++, v);
            }
            long id = st.executeInsert();
            if (id < 0) {
                throw new IllegalStateException("insert into " + m.table + " failed");
            }
            assignId(m, id);
        } finally {
            st.close();
        }
    }

    private void assignId(Model m, long id) {
        baseObjId = id;
        if (m.idField != null) {
            setNumber(m.idField, this, id);
        }
    }

    private static int write(SQLiteDatabase db, Model m, Map<String, Object> values, String where, String[] whereArgs) {
        if (values.isEmpty()) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(m.table)).append(" SET ");
        int n = 0;
        for (String col : values.keySet()) {
            sql.append(n++ > 0 ? ", " : "").append(q(col)).append("=?");
        }
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        SQLiteStatement st = db.compileStatement(sql.toString());
        try {
            int i = 1;
            for (Object v : values.values()) {
                bind(st, i++, v);
            }
            bindAll(st, i, whereArgs);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private static void bindAll(SQLiteStatement st, int from, String[] args) {
        if (args != null) {
            for (String a : args) {
                bind(st, from++, a);
            }
        }
    }

    private static void bind(SQLiteStatement st, int i, Object v) {
        if (v == null) {
            st.bindNull(i);
        } else if (v instanceof Boolean) {
            st.bindLong(i, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            st.bindDouble(i, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            st.bindLong(i, ((Number) v).longValue());
        } else {
            st.bindString(i, v.toString());
        }
    }

    /** A new object of cls filled from the cursor's current row (columns matched ignoring case). */
    static <T> T fromCursor(Class<T> cls, Model m, Cursor c) {
        T obj;
        try {
            Constructor<T> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            obj = ctor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + cls.getName(), e);
        }
        for (int i = 0; i < c.getColumnCount(); i++) {
            String name = c.getColumnName(i).toLowerCase(Locale.US);
            if (name.equals("id")) {
                ((DataSupport) obj).baseObjId = c.getLong(i);
            }
            Field f = m.byColumn.get(name);
            if (f == null || c.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            try {
                if (t == String.class) {
                    f.set(obj, c.getString(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(obj, c.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(obj, c.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(obj, c.getDouble(i));
                } else {
                    setNumber(f, obj, c.getLong(i));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return obj;
    }

    private static void setNumber(Field f, Object obj, long v) {
        Class<?> t = f.getType();
        try {
            if (t == int.class || t == Integer.class) {
                f.set(obj, (int) v);
            } else if (t == long.class || t == Long.class) {
                f.set(obj, v);
            } else if (t == short.class || t == Short.class) {
                f.set(obj, (short) v);
            } else if (t == byte.class || t == Byte.class) {
                f.set(obj, (byte) v);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
