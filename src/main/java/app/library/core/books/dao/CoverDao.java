package app.library.core.books.dao;

import app.library.core.db.Database;
import app.library.core.synchro.dao.BaseDao;

/**
 * The DAO of book covers, on the app's database.
 */
public class CoverDao extends BaseDao {

    public CoverDao(Database database) {
        super(database);
    }
}
