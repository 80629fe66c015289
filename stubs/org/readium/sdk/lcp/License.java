// Stand-in for the LCP license of the native Readium LCP SDK (no registry serves it): holds the
// license JSON text.
package org.readium.sdk.lcp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An LCP license, kept as its original JSON text.
 */
public class License {
    public final String originalContent;
    public boolean statusDocumentProcessingFlag;

    public License(String originalContent) {
        this.originalContent = originalContent;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setStatusDocumentProcessingFlag(boolean processing) {
        statusDocumentProcessingFlag = processing;
    }

    public String getLink_Publication() {
        return getLink("publication");
    }

    public String getLink_Status() {
        return getLink("status");
    }

    /**
     * The href of the first link with rel, or null when there is none.
     */
    private String getLink(String rel) {
        try {
            JSONArray links = new JSONObject(originalContent).getJSONArray("links");
            for (int i = 0; i < links.length(); i++) {
                JSONObject link = links.getJSONObject(i);
                if (rel.equals(link.optString("rel"))) {
                    return link.getString("href");
                }
            }
            return null;
        } catch (JSONException e) {
            throw new IllegalStateException("Invalid license JSON", e);
        }
    }
}
