/*
 * Implements Database over Android's SQLiteDatabase. The constructor builds the schema on a fresh
 * database. Queries bind their arguments as strings and map each row through a RowMapper, while
 * updates and inserts compile a statement and bind each argument by its Java type. Both paths
 * first pass arguments through plain, so booleans, dates and enums are stored the same way.
 */
package app.platform.android.db.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.library.core.db.Database;
import app.library.core.synchro.dao.RowMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * The app's database over an Android SQLite database; a new database gets the schema of schema.sql.
 */
public class SqliteDatabase implements Database {

    public final SQLiteDatabase db;

    public SqliteDatabase(SQLiteDatabase db) {
        this.db = db;
        // Version 0 means no schema yet; once the script has run the version becomes 1, so later
        // opens skip it.
        if (db.getVersion() == 0) {
            try (InputStream in = Database.class.getResourceAsStream("schema.sql")) {
                // The script is split on every semicolon, so no statement may hold one inside a
                // literal or trigger body; blank pieces, such as the text after the last
                // semicolon, are skipped.
                for (String sql : IOUtils.toString(in, StandardCharsets.UTF_8).split(";")) {
                    if (!sql.isBlank()) {
                        db.execSQL(sql);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The version is set only after all statements ran, so a failure leaves it at 0 and
            // the script runs again on the next open.
            db.setVersion(1);
        }
    }

    /** Booleans as 1/0, dates as milliseconds, enums by name. */
    private static Object plain(Object arg) {
        if (arg instanceof Boolean) {
            // For example true binds as 1 and false as 0.
            return (Boolean) arg ? 1 : 0;
        }
        if (arg instanceof Date) {
            return ((Date) arg).getTime();
        }
        return arg instanceof Enum ? ((Enum<?>) arg).name() : arg;
    }

    @Override
    public <T> T queryForObject(String sql, RowMapper<T> mapper, Object... args) {
        List<T> rows = queryForList(sql, mapper, args);
        // Only the first row is returned, though every row is still read and mapped.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public <T> List<T> queryForList(String sql, RowMapper<T> mapper, Object... args) {
        String[] params = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // rawQuery takes only strings, so each argument becomes text: true becomes "1", a date
            // its milliseconds, and null the string "null".
            params[i] = String.valueOf(plain(args[i]));
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, params)) {
            while (cursor.moveToNext()) {
                rows.add(mapper.mapRow(cursor));
            }
        }
        return rows;
    }

    private SQLiteStatement compile(String sql, Object... args) {
        SQLiteStatement statement = db.compileStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object arg = plain(args[i]);
            if (arg == null) {
                // SQLite parameters are 1-based, hence i + 1.
                statement.bindNull(i + 1);
            } else if (arg instanceof Double || arg instanceof Float) {
                statement.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                statement.bindLong(i + 1, ((Number) arg).longValue());
            } else {
                statement.bindString(i + 1, arg.toString());
            }
        }
        return statement;
    }

    /** Runs an UPDATE or DELETE on table and returns the number of rows changed. */
    @Override
    public int executeUpdate(String table, String sql, Object... args) {
        try (SQLiteStatement statement = compile(sql, args)) {
            return statement.executeUpdateDelete();
        }
    }

    @Override
    public long insert(String sql, Object... args) {
        try (SQLiteStatement statement = compile(sql, args)) {
            // executeInsert returns the new row id, or -1 when the insert fails.
            return statement.executeInsert();
        }
    }

    @Override
    public void runInTransaction(Runnable task) {
        db.beginTransaction();
        try {
            task.run();
            // Success is marked only after task returns, so an exception from task makes
            // endTransaction roll back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
