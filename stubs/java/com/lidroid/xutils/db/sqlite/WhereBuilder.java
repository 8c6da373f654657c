// Stand-in for xUtils 2 (com.lidroid.xutils) WhereBuilder: a WHERE clause whose values are bound
// as parameters. Ops: =, !=, <>, <, <=, >, >=, like, not like, in, not in, between, not between.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    WhereBuilder append(String connector, WhereBuilder other) {
        if (sql.length() > 0) sql.append(' ').append(connector).append(' ');
        sql.append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    private WhereBuilder append(String connector, String columnName, String op, Object value) {
        if (sql.length() > 0 && connector != null) sql.append(' ').append(connector).append(' ');
        String o = op.trim().toUpperCase();
        sql.append('"').append(columnName).append("\" ");
        if (value == null && ("=".equals(o) || "IS".equals(o))) {
            sql.append("IS NULL");
        } else if (value == null && ("!=".equals(o) || "<>".equals(o) || "IS NOT".equals(o))) {
            sql.append("IS NOT NULL");
        } else if ("IN".equals(o) || "NOT IN".equals(o)) {
            List<Object> values = toList(value);
            sql.append(o).append(" (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(values.get(i));
            }
            sql.append(')');
        } else if ("BETWEEN".equals(o) || "NOT BETWEEN".equals(o)) {
            List<Object> values = toList(value);
            if (values.size() != 2) throw new IllegalArgumentException("between needs two values");
            sql.append(o).append(" ? AND ?");
            args.add(values.get(0));
            args.add(values.get(1));
        } else {
            sql.append(o).append(" ?");
            args.add(value);
        }
        return this;
    }

    private static List<Object> toList(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Iterable) {
            for (Object v : (Iterable<?>) value) list.add(v);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) list.add(Array.get(value, i));
        } else {
            list.add(value);
        }
        return list;
    }

    String getSql() {
        return sql.toString();
    }

    List<Object> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
