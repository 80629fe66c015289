// Stand-in for the status document handler interface of the native Readium LCP SDK (no registry
// serves it).
package org.readium.sdk.lcp;

/**
 * Processes the status document of a license.
 */
public interface StatusDocumentHandler {
    void process(License license);
}
