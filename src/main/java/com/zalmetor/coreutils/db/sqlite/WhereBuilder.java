/*
 * Builds the clause and its argument list in step, one "?" and one string value per term, so that
 * index i of the args binds the i-th placeholder.
 */
package com.zalmetor.coreutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause of "column op ?" terms joined by AND; the values stay bound parameters.
 */
public class WhereBuilder {
	private final StringBuilder clause = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		if (clause.length() > 0)
			clause.append(" AND ");
		clause.append('"').append(columnName).append("\" ").append(op).append(" ?");
		// String.valueOf turns numbers into their decimal text and null into the text "null", so
		// every value is bound as a string.
		args.add(String.valueOf(value));
		return this;
	}

	public String getClause() {
		return clause.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
