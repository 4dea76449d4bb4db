/*
 * Static helpers that mostly meet null leniently: comparisons treat two nulls as equal,
 * conversions fall back to a default, and transforms pass null through. Number and boolean parsing
 * trim the text first. File helpers either throw IOException or, as readAll does, wrap it
 * unchecked.
 */
package GalriZa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

/**
 * String, boolean, number-text, base64, URL and file helpers shared by the whole package. Every
 * method accepts null where a text is expected.
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Two nulls count as equal; null against any text is unequal.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean textEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * "true", "yes", "on" and "1" are true, "false", "no", "off" and "0" false, ignoring case;
     * anything else gives the default.
     */
    public static boolean toBoolean(String s, boolean defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        // Trimming first makes " Yes " true; an empty or unknown word gives the default.
        switch (s.trim().toLowerCase()) {
            case "true": case "yes": case "on": case "1":
                return true;
            case "false": case "no": case "off": case "0":
                return false;
            default:
                return defaultValue;
        }
    }

    public static int toInt(String s, int defaultValue) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; "4.2", "" or a value past int
            // range gives the default.
            return s == null ? defaultValue : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * An empty string counts as missing, just like null.
     */
    public static String defaultIfEmpty(String s, String defaultValue) {
        return isNullOrEmpty(s) ? defaultValue : s;
    }

    public static String toText(boolean b) {
        return b ? "true" : "false";
    }

    public static String toText(int i) {
        return Integer.toString(i);
    }

    /** Text as is, bytes decoded as UTF-8, null as "". */
    public static String toText(Object o) {
        // Bytes are decoded rather than passed to toString, which would give the array's identity
        // text.
        if (o instanceof byte[]) {
            return new String((byte[]) o, StandardCharsets.UTF_8);
        }
        return o == null ? "" : o.toString();
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        // The length check rejects a suffix longer than s; an empty suffix matches any non-null s.
        return s != null && suffix != null && s.length() >= suffix.length()
                && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean containsText(String s, String part, boolean ignoreCase) {
        if (s == null || part == null) {
            return false;
        }
        // Case is folded by lowering both sides; an empty part is found in any non-null s.
        return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
    }

    public static boolean contains(String[] items, String item) {
        return contains(items, item, false);
    }

    /**
     * A null entry matches a null item; items itself must not be null.
     */
    public static boolean contains(String[] items, String item, boolean ignoreCase) {
        for (String s : items) {
            if (ignoreCase ? equalsIgnoreCase(s, item) : textEquals(s, item)) {
                return true;
            }
        }
        return false;
    }

    public static String replace(String s, String target, String replacement) {
        return s == null ? null : s.replace(target, replacement);
    }

    /**
     * regex is a java.util.regex pattern and replacement may name groups as $1, so a literal $ or
     * backslash in it must be escaped.
     */
    public static String replaceAll(String s, String regex, String replacement) {
        return s == null ? null : s.replaceAll(regex, replacement);
    }

    /** Every part of s between occurrences of the literal separator; null gives no parts. */
    public static String[] split(String s, String separator) {
        List<String> parts = new ArrayList<String>();
        if (s != null) {
            int start = 0;
            int at;
            // Unlike String.split this is literal and keeps empty parts: "a,,b" gives a, "" and b.
            while ((at = s.indexOf(separator, start)) >= 0) {
                parts.add(s.substring(start, at));
                start = at + separator.length();
            }
            // The tail is always added, so "a," gives a and "", and s without the separator gives
            // s alone.
            parts.add(s.substring(start));
        }
        return parts.toArray(new String[0]);
    }

    /** The parts before and after the first occurrence of separator, or s alone without one. */
    public static String[] splitAt(String s, String separator) {
        // s must not be null; "k=v=w" split at "=" gives k and "v=w".
        int at = s.indexOf(separator);
        if (at < 0) {
            return new String[] { s };
        }
        return new String[] { s.substring(0, at), s.substring(at + separator.length()) };
    }

    public static String join(Collection<String> items) {
        // Joins with a bare comma, no spaces.
        return String.join(",", items);
    }

    /** URL-encodes s as UTF-8, writing a space as %20. */
    public static String encode(String s) {
        // URLEncoder writes spaces as + in form style; a literal + in s is already %2B, so
        // swapping the remaining + for %20 changes only spaces.
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static String toBase64(String s) {
        return toBase64(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String toBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // transferTo reads to the end of the stream, which is left open here.
            in.transferTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            // Wrapped unchecked so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** The last name of the canonical path. */
    public static String getFileName(String path) throws IOException {
        // getCanonicalFile resolves "." and ".." first, so "a/b/.." gives "a".
        return new File(path).getCanonicalFile().getName();
    }

    public static void ensureParentDirectory(String path) {
        // Making the path absolute gives a bare file name the working directory as parent; the
        // result of mkdirs is not checked.
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /** Replaces the i-th {...} placeholder of template with values[i]; extra placeholders stay. */
    public static String fillTemplate(String template, String[] values) {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (String value : values) {
            // The text between the braces is ignored, so values fill placeholders in order: "Hi
            // {0}, {1}" with ["A"] gives "Hi A, {1}".
            int open = template.indexOf('{', pos);
            int close = open < 0 ? -1 : template.indexOf('}', open);
            // Without another complete placeholder, the remaining values are dropped.
            if (close < 0) {
                break;
            }
            sb.append(template, pos, open).append(value);
            pos = close + 1;
        }
        // The rest after the last filled placeholder is kept as is, unfilled ones included.
        return sb.append(template.substring(pos)).toString();
    }

    public static String getMessage(Throwable t) {
        // Falls back to the class name, so the result is never null.
        return t.getMessage() != null ? t.getMessage() : t.getClass().getName();
    }
}
