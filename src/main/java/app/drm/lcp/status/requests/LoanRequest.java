/*
 * Builds a PUT to one link of the status document and fills a query template of the form {?a,b}
 * only with the device id and the device model. On the main thread, a parsed answer replaces the
 * session's document before the callback hears whether one came.
 */
package app.drm.lcp.status.requests;

import android.os.Build;

import app.drm.lcp.status.ResultCallback;
import app.drm.lcp.status.StatusDocument;
import app.drm.lcp.status.StatusDocumentSession;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * PUTs to the status document's link rel (its template filled with this device's id and name);
 * the answer becomes the session's document, and callback learns whether it came.
 */
public class LoanRequest extends StatusRequest {
    public final ResultCallback callback;
    public final String rel;

    public LoanRequest(StatusDocumentSession session, StatusDocument statusDocument, ResultCallback callback, String rel) {
        super(session, statusDocument);
        this.callback = callback;
        this.rel = rel;
    }

    @Override
    protected Request request() {
        String href = statusDocument.findLink(rel).href;
        // This is -1 when the href has no query template; the href is then used whole.
        int template = href.indexOf("{?");
        HttpUrl.Builder url = HttpUrl.get(template < 0 ? href : href.substring(0, template)).newBuilder();
        if (template >= 0) {
            // Only id and name get values, so for a template {?end,id,name} the query carries id
            // and name and leaves end out.
            for (String name : href.substring(template + 2, href.indexOf('}', template)).split(",")) {
                String value = name.equals("id") ? session.deviceIdSource.getDeviceId()
                        : name.equals("name") ? Build.MODEL : null;
                if (value != null) {
                    url.addQueryParameter(name, value);
                }
            }
        }
        // OkHttp requires a request body for PUT, so an empty one is sent.
        return new Request.Builder().url(url.build()).put(RequestBody.create(new byte[0])).build();
    }

    @Override
    protected void onAnswer(String json, StatusDocument document) {
        // A failed call keeps the session's previous document.
        if (document != null) {
            session.statusDocument = document;
        }
        callback.onResult(document != null);
    }
}
