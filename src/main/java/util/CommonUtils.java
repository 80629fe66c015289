/*
 * Null-aware equality and emptiness checks, plus an MD5 file checksum. The checksum reads the file
 * in 8 KiB chunks and turns the digest into hex text, giving null instead of throwing when there
 * is no file or it can't be read.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * General helpers.
 */
public class CommonUtils {

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal; a null a never equals a non-null b, and equals is never called on
        // null.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The MD5 of the file as lower-case hex, or null when there is no readable file.
     */
    public static String computeChecksum(File file) {
        if (file == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read gives -1 at the end of the stream, and only the n bytes actually read go into
            // the digest.
            for (int n; (n = in.read(buffer)) != -1; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x keeps the leading zero, so 0x0a becomes 0a and the 16-byte digest gives 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file yields null, not an exception.
            return null;
        }
    }
}
