package app.library.core.synchro.model;

import app.library.core.cloud.model.SynchroRecord;

/**
 * A sync record that may have a file in a folder.
 */
public class SynchroDocument extends SynchroRecord {
    public String folderPath;
}
