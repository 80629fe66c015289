package app.core.sync.response;

import app.core.sync.ServerStatus;
import app.core.sync.UserEvents;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The server's JSON answer to a sync request: its status, the revision reached, the event limit
 * when it sets one (else 0), and the user's events.
 */
public class SyncResponse {
    public final JsonObject json;
    public final ServerStatus status;
    public final int revision;
    public final int eventLimit;
    public final UserEvents userEvents;

    public SyncResponse(String text, Gson gson) {
        json = gson.fromJson(text, JsonObject.class);
        status = gson.fromJson(json.get("status"), ServerStatus.class);
        revision = json.has("revision") ? json.get("revision").getAsInt() : 0;
        eventLimit = json.has("eventLimit") ? json.get("eventLimit").getAsInt() : 0;
        userEvents = gson.fromJson(json.get("userEvents"), UserEvents.class);
    }

    public ServerStatus getStatus() {
        return status;
    }

    public boolean isError() {
        return status != null && status.isError();
    }
}
