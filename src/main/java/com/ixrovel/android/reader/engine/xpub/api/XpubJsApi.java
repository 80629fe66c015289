package com.ixrovel.android.reader.engine.xpub.api;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The reader's calls into the JavaScript of an XPUB page.
 */
public class XpubJsApi {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final WebView webView;

    public XpubJsApi(WebView webView) {
        this.webView = webView;
    }

    /**
     * Resolves the page's pending request with the value (as JSON), on the WebView's thread.
     */
    public void resolve(int requestId, Object value) {
        String script = "xpub.resolve(" + requestId + "," + GSON.toJson(value) + ")";
        webView.post(() -> webView.evaluateJavascript(script, null));
    }
}
