// Stand-in for xUtils 2 (com.lidroid.xutils) Selector: a SELECT over one entity's table.
package com.lidroid.xutils.db.sqlite;

import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        this.where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (where == null) return where(columnName, op, value);
        where.and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder whereBuilder) {
        if (where == null) return where(whereBuilder);
        where.append("AND", whereBuilder);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        if (where == null) return where(columnName, op, value);
        where.or(columnName, op, value);
        return this;
    }

    public Selector or(WhereBuilder whereBuilder) {
        if (where == null) return where(whereBuilder);
        where.append("OR", whereBuilder);
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) orderBy.append(", ");
        orderBy.append('"').append(columnName).append('"').append(desc ? " DESC" : " ASC");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SELECT statement for the given table; its parameters come from getArgs(). */
    public String toSql(String tableName) {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
        if (where != null && where.getSql().length() > 0) sql.append(" WHERE ").append(where.getSql());
        if (orderBy.length() > 0) sql.append(" ORDER BY ").append(orderBy);
        if (limit >= 0) sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        return sql.toString();
    }

    public List<Object> getArgs() {
        return where == null ? java.util.Collections.emptyList() : where.getArgs();
    }
}
