package com.ixrovel.android.reader.engine.xpub.storage;

import app.logging.Logs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Applies a change of the page's localStorage ({@code key}, {@code newValue}, as in a storage
 * event: no key clears it, no new value removes the key) to the copy kept in the book's storage.
 */
public class StorageNotifier implements Runnable {

    static final String FILENAME = "localStorage.json";

    private final LocalFileStorage storage;
    private final String json;

    public StorageNotifier(LocalFileStorage storage, String json) {
        this.storage = storage;
        this.json = json;
    }

    /** Changes are applied one at a time on the book's storage. */
    @Override
    public void run() {
        synchronized (storage) {
            apply();
        }
    }

    private void apply() {
        JsonObject change = JsonParser.parseString(json).getAsJsonObject();
        File file = storage.getFile(Namespace.LOCAL_STORAGE, FILENAME);
        JsonObject items = new JsonObject();
        JsonElement key = change.get("key");
        JsonElement value = change.get("newValue");
        if (key != null && !key.isJsonNull()) {
            try {
                if (file.exists()) {
                    items = JsonParser.parseString(FileUtils.readFileToString(file, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (IOException e) {
                Logs.broadcast.warnThrowable(e);
                return;
            }
            if (value == null || value.isJsonNull()) {
                items.remove(key.getAsString());
            } else {
                items.add(key.getAsString(), value);
            }
        }
        storage.saveFile(Namespace.LOCAL_STORAGE, FILENAME, "application/json", items.toString());
    }
}
