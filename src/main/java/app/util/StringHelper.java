package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringHelper {

    /**
     * Finds the XML elements of that local name (any namespace prefix): group 1 the element name, group 2
     * its attributes (empty if none), group 3 its text (null for an empty element).
     */
    public static Matcher xmlElementMatcher(String name, String xml) {
        return Pattern.compile("<((?:[\\w.-]+:)?" + Pattern.quote(name) + ")((?:\\s[^>]*?)?)\\s*(?:/>|>(.*?)</\\1\\s*>)",
                Pattern.DOTALL).matcher(xml);
    }

    /**
     * SHA-256 of the UTF-8 text, as lower-case hex.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
