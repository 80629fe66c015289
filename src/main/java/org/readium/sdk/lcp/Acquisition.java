/*
 * Declares an empty class with no fields or behavior.
 */
package org.readium.sdk.lcp;

public class Acquisition {
}
