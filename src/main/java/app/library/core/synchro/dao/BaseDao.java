/*
 * Gives DAOs a shared database handle, a transaction wrapper and static cursor readers; each
 * reader finds the column through index, which yields -1 for a missing column and for a NULL value
 * alike, so callers cannot tell the two apart.
 */
package app.library.core.synchro.dao;

import android.database.Cursor;

import app.library.core.db.Database;

import java.util.Collections;
import java.util.Date;

/**
 * Base of the DAOs: the database they work on, and readers of cursor columns (null when the
 * column is missing or NULL).
 */
public abstract class BaseDao {

    public Database database;

    protected BaseDao(Database database) {
        this.database = database;
    }

    /** Runs the task in one transaction. */
    public void execute(Runnable task) {
        database.runInTransaction(task);
    }

    /** n parameter marks: "?, ?, ..." */
    public static String marks(int n) {
        return String.join(", ", Collections.nCopies(n, "?"));
    }

    private static int index(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        // Folding a missing column and a NULL value into -1 lets every reader below use one check.
        return i < 0 || c.isNull(i) ? -1 : i;
    }

    public static String text(Cursor c, String column) {
        int i = index(c, column);
        return i < 0 ? null : c.getString(i);
    }

    public static Integer integer(Cursor c, String column) {
        int i = index(c, column);
        return i < 0 ? null : c.getInt(i);
    }

    public static double real(Cursor c, String column) {
        int i = index(c, column);
        // Unlike the other readers, a missing or NULL column gives 0 here, not null.
        return i < 0 ? 0 : c.getDouble(i);
    }

    public static boolean bool(Cursor c, String column) {
        Integer value = integer(c, column);
        // Any non-zero value is true (2 reads as true); a missing or NULL column reads as false.
        return value != null && value != 0;
    }

    public static Date date(Cursor c, String column) {
        int i = index(c, column);
        return i < 0 ? null : new Date(c.getLong(i));
    }

    public static <E extends Enum<E>> E enumOf(Class<E> type, Cursor c, String column) {
        String name = text(c, column);
        return name == null ? null : Enum.valueOf(type, name);
    }
}
