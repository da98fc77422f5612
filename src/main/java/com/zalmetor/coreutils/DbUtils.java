/*
 * Maps plain objects to SQLite rows by reflection. table creates each class's table on first use,
 * values turns fields into ContentValues for save and saveOrUpdate, and query builds fresh
 * instances from cursor rows for findFirst and findAll. Every write runs between begin, success
 * and end, which open a transaction only when configAllowTransaction(true) was set. Failures of
 * any kind come out as DbException, and configDebug logs each statement through AppLog.
 */
package com.zalmetor.coreutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmetor.coreutils.db.sqlite.Selector;
import com.zalmetor.coreutils.db.sqlite.WhereBuilder;
import com.zalmetor.coreutils.exception.DbException;
import com.zalmetor.util.AppLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores entities in SQLite, one table per class (named by its simple name), one column per
 * non-static, non-transient declared field of type int, long, double, float, boolean or String.
 * The "id" field is the autoincrement key.
 */
public class DbUtils {
	private static final String TAG = "DbUtils";
	/**
	 * The key column; the entity must declare this field itself, and save writes it with setLong
	 * when it is long, else with setInt.
	 */
	private static final String ID = "id";

	private final SQLiteDatabase db;
	/**
	 * Classes whose CREATE has run on this instance, so table issues it once per class.
	 */
	private final Set<Class<?>> createdTables = new HashSet<Class<?>>();
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context, String dbName) {
		// Opens the named database in the app's private storage, creating it if absent.
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** Inserts a new row whatever id the entity holds, then sets the new id on it. */
	public void save(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			ContentValues values = values(entity);
			log("INSERT INTO " + table + " " + values);
			begin();
			try {
				// insertOrThrow raises on a failed insert instead of returning -1, so a bad id is
				// never written back.
				long id = db.insertOrThrow(table, null, values);
				Field idField = entity.getClass().getDeclaredField(ID);
				idField.setAccessible(true);
				if (idField.getType() == long.class)
					idField.setLong(entity, id);
				else
					idField.setInt(entity, (int) id);
				// Reached only if both the insert and setting the id worked; otherwise end closes
				// the transaction without success and it rolls back.
				success();
			} finally {
				end();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Updates the row of the entity's id when it is non-zero, else saves it as a new row. */
	public void saveOrUpdate(Object entity) throws DbException {
		long id;
		try {
			Field idField = entity.getClass().getDeclaredField(ID);
			idField.setAccessible(true);
			// Going through Number lets an int or a long id be read the same way.
			id = ((Number) idField.get(entity)).longValue();
		} catch (Exception e) {
			throw new DbException(e);
		}
		// Zero marks an entity never saved; any other id updates the row with that id.
		if (id == 0) {
			save(entity);
			return;
		}
		try {
			String table = table(entity.getClass());
			ContentValues values = values(entity);
			log("UPDATE " + table + " SET " + values + " WHERE id=" + id);
			begin();
			try {
				// The id is bound as a string argument; the quoted name matches the column table
				// created.
				db.update(table, values, "\"" + ID + "\" = ?", new String[] { String.valueOf(id) });
				success();
			} finally {
				end();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			String table = table(entityType);
			log("DELETE FROM " + table + " WHERE " + where.getClause() + " " + Arrays.toString(where.getArgs()));
			begin();
			try {
				db.delete(table, where.getClause(), where.getArgs());
				success();
			} finally {
				end();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The first matching row, or null when none matches. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		// Asks for at most one row, then takes the first of the list, if any.
		List<Object> list = query(selector.limit(1));
		return list.isEmpty() ? null : (T) list.get(0);
	}

	/** Every matching row; an empty list when none matches. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector);
	}

	private List<Object> query(Selector selector) throws DbException {
		List<Object> list = new ArrayList<Object>();
		try {
			Class<?> type = selector.getEntityType();
			// The selector supplies the rest of the statement and its bind arguments.
			String sql = "SELECT * FROM \"" + table(type) + "\"" + selector.toSqlTail();
			log(sql + " " + Arrays.toString(selector.getArgs()));
			// Entities need a no-argument constructor, of any access level.
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Cursor cursor = db.rawQuery(sql, selector.getArgs());
			try {
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (Field field : columns(type)) {
						int index = cursor.getColumnIndex(field.getName());
						// A column missing from the result or holding NULL leaves the field at the
						// value the constructor gave it.
						if (index >= 0 && !cursor.isNull(index))
							field.set(entity, read(cursor, index, field.getType()));
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class)
			return cursor.getInt(index);
		if (type == long.class || type == Long.class)
			return cursor.getLong(index);
		if (type == double.class || type == Double.class)
			return cursor.getDouble(index);
		if (type == float.class || type == Float.class)
			return cursor.getFloat(index);
		// Booleans are stored as integers, so any non-zero value reads back as true.
		if (type == boolean.class || type == Boolean.class)
			return cursor.getInt(index) != 0;
		// Only String fields reach this point, since columns drops every other type.
		return cursor.getString(index);
	}

	/** The column values of every field but id. */
	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			String name = field.getName();
			Object value = field.get(entity);
			// The id is left out so SQLite assigns it on insert and an update never changes it.
			if (name.equals(ID))
				continue;
			if (value == null)
				values.putNull(name);
			else if (value instanceof Integer)
				values.put(name, (Integer) value);
			else if (value instanceof Long)
				values.put(name, (Long) value);
			else if (value instanceof Double)
				values.put(name, (Double) value);
			else if (value instanceof Float)
				values.put(name, (Float) value);
			else if (value instanceof Boolean)
				values.put(name, (Boolean) value);
			else
				values.put(name, (String) value);
		}
		return values;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// getDeclaredFields returns only the class's own fields, so inherited fields are never
		// columns.
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(field.getType()) == null)
				continue;
			field.setAccessible(true);
			fields.add(field);
		}
		return fields;
	}

	/**
	 * Maps field types to column types: int, long and boolean to INTEGER, double and float to
	 * REAL, String to TEXT; null marks a field that is not stored.
	 */
	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class)
			return "INTEGER";
		if (type == double.class || type == Double.class || type == float.class || type == Float.class)
			return "REAL";
		if (type == String.class)
			return "TEXT";
		return null;
	}

	/** The table name of the class, its table created on first use. */
	private synchronized String table(Class<?> type) {
		String table = type.getSimpleName();
		if (!createdTables.contains(type)) {
			// A class Foo with fields id and String name gives CREATE TABLE IF NOT EXISTS "Foo"
			// ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT); the quotes let names that are
			// SQL keywords be used.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (\"")
					.append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(type)) {
				if (!field.getName().equals(ID))
					sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
			}
			sql.append(')');
			log(sql.toString());
			db.execSQL(sql.toString());
			createdTables.add(type);
		}
		return table;
	}

	private void begin() {
		// Without transactions each statement commits on its own.
		if (allowTransaction)
			db.beginTransaction();
	}

	private void success() {
		if (allowTransaction)
			db.setTransactionSuccessful();
	}

	private void end() {
		if (allowTransaction)
			db.endTransaction();
	}

	private void log(String sql) {
		if (debug)
			AppLog.d(TAG, sql);
	}
}
