// Stand-in for LitePal's ClusterQuery (LitePal is not served): a query built by
// DataSupport.where/select, then order/limit, ended by find, findFirst, findLast, count or sum on a
// model class. The where string and the order string go into the SQL as written.
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {

    private String[] columns;
    private String[] conditions;
    private String order;
    private String limit;

    ClusterQuery() {
    }

    ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        order = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return run(modelClass, order, limit, false);
    }

    /** The first row in the given order (id order when none). null when nothing matches. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = run(modelClass, order != null ? order : "id", "1", false);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The last row in the given order (id order when none). null when nothing matches. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> list = order != null ? run(modelClass, order, limit, true) : run(modelClass, "id desc", "1", false);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int count(Class<?> modelClass) {
        Cursor c = aggregate(modelClass, "count(*)");
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Sum of the column over the matching rows as columnType (int, long, float, double); 0 for none. */
    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        Cursor c = aggregate(modelClass, "sum(" + columnName + ")");
        try {
            boolean has = c.moveToFirst() && !c.isNull(0);
            Object v;
            if (columnType == long.class || columnType == Long.class) {
                v = has ? c.getLong(0) : 0L;
            } else if (columnType == float.class || columnType == Float.class) {
                v = has ? c.getFloat(0) : 0f;
            } else if (columnType == double.class || columnType == Double.class) {
                v = has ? c.getDouble(0) : 0d;
            } else {
                v = has ? c.getInt(0) : 0;
            }
            return (T) v;
        } finally {
            c.close();
        }
    }

    private Cursor aggregate(Class<?> modelClass, String what) {
        DataSupport.Model m = DataSupport.model(modelClass);
        return DataSupport.db(m).rawQuery("SELECT " + what + " FROM " + DataSupport.q(m.table)
                + DataSupport.whereSql(conditions), DataSupport.args(conditions));
    }

    /** Rows in the given order; onlyLast keeps just the final one. */
    private <T> List<T> run(Class<T> modelClass, String order, String limit, boolean onlyLast) {
        DataSupport.Model m = DataSupport.model(modelClass);
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            sql.append("id");
            for (String col : columns) {
                sql.append(", ").append(col);
            }
        }
        sql.append(" FROM ").append(DataSupport.q(m.table)).append(DataSupport.whereSql(conditions));
        if (order != null) {
            sql.append(" ORDER BY ").append(order);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        Cursor c = DataSupport.db(m).rawQuery(sql.toString(), DataSupport.args(conditions));
        List<T> list = new ArrayList<>();
        try {
            if (onlyLast) {
                if (c.moveToLast()) {
                    list.add(DataSupport.fromCursor(modelClass, m, c));
                }
            } else {
                while (c.moveToNext()) {
                    list.add(DataSupport.fromCursor(modelClass, m, c));
                }
            }
        } finally {
            c.close();
        }
        return list;
    }
}
