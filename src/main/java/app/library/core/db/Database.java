package app.library.core.db;

import app.library.core.synchro.dao.RowMapper;

import java.util.List;

/**
 * The app's database: queries with parameters, updates and transactions.
 */
public interface Database {

    <T> T queryForObject(String sql, RowMapper<T> mapper, Object... args);

    <T> List<T> queryForList(String sql, RowMapper<T> mapper, Object... args);

    int executeUpdate(String table, String sql, Object... args);

    /** Runs an INSERT and returns the new row id. */
    long insert(String sql, Object... args);

    void runInTransaction(Runnable task);
}
