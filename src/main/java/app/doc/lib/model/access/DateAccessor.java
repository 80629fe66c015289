package app.doc.lib.model.access;

import java.util.Date;

/**
 * Reads the date an object is sorted or shown by.
 */
public abstract class DateAccessor {
    public abstract Date getDate(Object object);
}
