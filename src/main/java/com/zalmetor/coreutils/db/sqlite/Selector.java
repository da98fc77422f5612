/*
 * Builds the part of a SELECT that follows the table name for one entity type; each setter returns
 * this so calls chain. toSqlTail and getArgs belong together: the clause has one "?" for each
 * argument, in the same order.
 */
package com.zalmetor.coreutils.db.sqlite;

/**
 * A query on the table of one entity class: where, order, limit and offset.
 */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy;
	/**
	 * SQLite treats a negative LIMIT as no limit, so toSqlTail can always write LIMIT and OFFSET.
	 */
	private int limit = -1;
	private int offset = 0;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector and(String columnName, String op, Object value) {
		where.and(columnName, op, value);
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		// The column name is double-quoted as an SQL identifier; only the direction is left
		// unquoted.
		orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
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

	/** The statement after "SELECT * FROM table"; its values are getArgs(). */
	public String toSqlTail() {
		StringBuilder sb = new StringBuilder();
		if (where != null)
			sb.append(" WHERE ").append(where.getClause());
		if (orderBy != null)
			sb.append(" ORDER BY ").append(orderBy);
		// For example, where("age", ">", 18) plus orderBy("age", true) with the default limit and
		// offset gives ' WHERE "age" > ? ORDER BY "age" DESC LIMIT -1 OFFSET 0', with args ["18"].
		sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
		return sb.toString();
	}

	public String[] getArgs() {
		// Never null: with no where terms it is an empty array.
		return where == null ? new String[0] : where.getArgs();
	}
}
