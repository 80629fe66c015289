/*
 * Null-tolerant string checks, each handing its argument straight to Apache Commons Lang
 * StringUtils.
 */
package common.utils.lang.text;

import org.apache.commons.lang3.StringUtils;

/**
 * Null-safe string checks.
 */
public final class Strings {

    /**
     * Blank means null, empty or whitespace only.
     */
    public static boolean isBlank(String s) {
        return StringUtils.isBlank(s);
    }

    public static boolean isNotBlank(String s) {
        return StringUtils.isNotBlank(s);
    }

    /**
     * Unlike isNotBlank, a string of only spaces counts as not empty here.
     */
    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }

    public static boolean areEqual(String a, String b) {
        return StringUtils.equals(a, b);
    }
}
