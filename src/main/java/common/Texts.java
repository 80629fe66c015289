/*
 * Turns a null string into the empty string and returns any other string unchanged.
 */
package common;

/**
 * Small text helpers.
 */
public final class Texts {

    public static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
