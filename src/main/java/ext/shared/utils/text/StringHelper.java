package ext.shared.utils.text;

import java.util.Objects;

/**
 * Text helpers.
 */
public final class StringHelper {

    /** True when both are null or both hold the same text. */
    public static boolean areEqual(String a, String b) {
        return Objects.equals(a, b);
    }
}
