/*
 * Runs the subclass's request() on RxJava's io scheduler with an OkHttp client and turns a non-2xx
 * status into an exception. It reads the body and parses it as a license status document, then
 * posts the raw text and the document to onAnswer on the session context's main looper. Every
 * exception is logged and ends in a null document, and json is also null unless the body was read
 * first. Subclasses supply only the request and what to do with the answer.
 */
package app.drm.lcp.status.requests;

import android.os.Handler;

import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentEvent;
import app.drm.lcp.status.StatusDocumentLink;
import app.drm.lcp.status.StatusDocumentSession;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.lcp.OkHttpFactory;

/**
 * A call to the LCP status server whose answer is a status document: sends request() off the main
 * thread and hands the answer to onAnswer on the main thread (a null document on failure).
 */
public abstract class StatusRequest {
    public final StatusDocumentSession session;
    public final StatusDocument statusDocument;

    public StatusRequest(StatusDocumentSession session, StatusDocument statusDocument) {
        this.session = session;
        this.statusDocument = statusDocument;
    }

    /**
     * This is called on the io thread inside start(), not on the main thread.
     */
    protected abstract Request request();

    /**
     * This is called once per start(), on the main thread. When the body was read but did not
     * parse, json is set and document is null.
     */
    protected abstract void onAnswer(String json, StatusDocument document);

    public void start() {
        Schedulers.io().scheduleDirect(() -> {
            String json = null;
            StatusDocument document = null;
            // The try-with-resources closes the response on every path, which releases the
            // connection.
            try (Response response = OkHttpFactory.createOkHttpClient().newCall(request()).execute()) {
                // A non-2xx status takes the same logging and null-answer path as a network error.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " from " + response.request().url());
                }
                json = response.body().string();
                document = parse(json);
            } catch (Exception e) {
                app.logging.Logs.broadcast.warnWithThrowable(e, "%s failed", getClass().getSimpleName());
            }
            // These are copied into final locals because the lambda cannot capture json and
            // document, which are reassigned above.
            String answer = json;
            StatusDocument answerDocument = document;
            new Handler(session.context.getMainLooper()).post(() -> onAnswer(answer, answerDocument));
        });
    }

    /**
     * Reads a license status document (LSD) JSON.
     */
    public static StatusDocument parse(String json) throws JSONException {
        // getString makes a missing id fail the whole parse, while the other fields may be absent.
        JSONObject lsd = new JSONObject(json);
        JSONObject updated = lsd.optJSONObject("updated");
        // When updated is missing, an empty object is used so both update dates read as null.
        updated = updated != null ? updated : new JSONObject();
        StatusDocument document = new StatusDocument(lsd.getString("id"), text(lsd, "status"), text(lsd, "message"),
                text(updated, "license"), text(updated, "status"));
        JSONArray links = lsd.optJSONArray("links");
        // A missing links or events array leaves that list empty.
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            document.links.add(new StatusDocumentLink(text(link, "rel"), text(link, "href"), text(link, "type"),
                    text(link, "templated"), text(link, "title"), text(link, "profile")));
        }
        JSONArray events = lsd.optJSONArray("events");
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            document.events.add(new StatusDocumentEvent(text(event, "id"), text(event, "type"), text(event, "name"),
                    text(event, "timestamp")));
        }
        JSONObject rights = lsd.optJSONObject("potential_rights");
        // potentialRightsEnd is only set when potential_rights has an end key.
        if (rights != null && rights.has("end")) {
            document.potentialRightsEnd = rights.getString("end");
        }
        return document;
    }

    private static String text(JSONObject json, String key) {
        // This gives null for an absent key or a JSON null. optString turns numbers and booleans
        // into text, so "templated": true gives "true".
        return json.isNull(key) ? null : json.optString(key);
    }
}
