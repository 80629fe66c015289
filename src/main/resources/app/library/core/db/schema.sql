CREATE TABLE document (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    title TEXT, size INTEGER, filename TEXT, folder TEXT, publishing_date INTEGER, summary TEXT,
    nb_pages INTEGER, last_read_page INTEGER, last_ade_sync INTEGER, protection TEXT, md5 TEXT,
    uuid INTEGER, revision INTEGER, expiration_date INTEGER, isbn TEXT, created INTEGER,
    last_access INTEGER, last_edit INTEGER, state TEXT, has_copyright INTEGER, recommendation TEXT,
    drm TEXT, reader_sdk TEXT, download_from_bookstore_url TEXT, adept_id TEXT, ref_in_store TEXT,
    file_identifier TEXT, file_metadata TEXT, returnable INTEGER, fulfillment_id TEXT,
    permissions TEXT, fk_store_id INTEGER REFERENCES store(id), drm_account TEXT, drm_vendor TEXT,
    drm_secondary_id TEXT,
    account_id INTEGER, synchro INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0, action TEXT, cover_url TEXT
);

CREATE TABLE display_options (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    fontSize REAL, reflow INTEGER, autoCrop INTEGER, oddCropArea TEXT, evenCropArea TEXT, viewport TEXT,
    fitMode TEXT, displayWidth INTEGER, displayHeight INTEGER, style TEXT, sharingUserIds TEXT, view TEXT
);

CREATE TABLE annotation (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    book_id INTEGER REFERENCES document(id), display_options_id INTEGER REFERENCES display_options(id),
    kind TEXT, title TEXT, note TEXT, comment TEXT, start_position TEXT, end_position TEXT, content_text TEXT,
    page_number REAL, reader_sdk TEXT,
    uuid INTEGER, revision INTEGER, state TEXT, synchro INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0,
    action TEXT, created INTEGER, last_edit INTEGER, account_id INTEGER
);

CREATE TABLE store (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT NOT NULL, url TEXT, uuid TEXT, description TEXT, logo_url TEXT,
    logo_in_bookshelf INTEGER DEFAULT 0, logo_url_dark_bg TEXT
);

CREATE TABLE cloud_file (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    document_id INTEGER, document_uuid INTEGER, type TEXT, action TEXT, status TEXT, path TEXT,
    mimetype TEXT, synchro INTEGER DEFAULT 1, state TEXT
);

CREATE TABLE contact (uuid INTEGER PRIMARY KEY, name TEXT, update_count INTEGER);

CREATE TABLE shared_object (
    object_id INTEGER, user_id INTEGER, type TEXT, updated INTEGER,
    PRIMARY KEY (object_id, user_id, type, updated)
);
