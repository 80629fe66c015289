/*
 * Saves DisplayOptions into the display_options table with one INSERT OR REPLACE keyed by id. Rows
 * are read back through DisplayOptionsMapper, which can fill an existing object in place.
 */
package app.library.core.books.dao;

import android.database.Cursor;

import app.library.core.books.model.DisplayOptions;
import app.library.core.db.Database;
import app.library.core.synchro.dao.BaseDao;
import app.library.core.synchro.dao.RowMapper;

/**
 * The display_options table.
 */
public class DisplayOptionsDaoImpl extends BaseDao implements DisplayOptionsDao {

    public DisplayOptionsDaoImpl(Database database) {
        super(database);
    }

    @Override
    public void save(DisplayOptions o) {
        // The id that insert returns is stored back in o.id, so the options carry an id after
        // saving. marks(13) must match the 13 columns and the 13 values that follow.
        o.id = (int) database.insert("INSERT OR REPLACE INTO display_options (id, fontSize, reflow, autoCrop, oddCropArea, "
                        + "evenCropArea, viewport, fitMode, displayWidth, displayHeight, style, sharingUserIds, view) VALUES ("
                        + marks(13) + ")",
                o.id, o.fontSize, o.reflow, o.autoCrop, o.oddCropArea, o.evenCropArea, o.viewport, o.fitMode,
                o.displayWidth, o.displayHeight, o.style, o.sharingUserIds, o.view);
    }

    /** Reads a row into the given options, or into new ones when none are given. */
    public static class DisplayOptionsMapper implements RowMapper<DisplayOptions> {

        /**
         * When target is set, each row mapped is written into this one object. A query with
         * several rows therefore returns the same instance, holding the last row's values.
         */
        public final DisplayOptions target;

        public DisplayOptionsMapper(DisplayOptions target) {
            this.target = target;
        }

        @Override
        public DisplayOptions mapRow(Cursor c) {
            DisplayOptions o = target != null ? target : new DisplayOptions();
            o.id = integer(c, "id");
            o.fontSize = real(c, "fontSize");
            o.reflow = bool(c, "reflow");
            o.autoCrop = bool(c, "autoCrop");
            o.oddCropArea = text(c, "oddCropArea");
            o.evenCropArea = text(c, "evenCropArea");
            o.viewport = text(c, "viewport");
            o.fitMode = text(c, "fitMode");
            // The width and height are read as reals and cast to int, which drops any fraction.
            o.displayWidth = (int) real(c, "displayWidth");
            o.displayHeight = (int) real(c, "displayHeight");
            o.style = text(c, "style");
            o.sharingUserIds = text(c, "sharingUserIds");
            o.view = text(c, "view");
            return o;
        }
    }
}
