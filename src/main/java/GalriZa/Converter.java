package GalriZa;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.function.UnaryOperator;

/**
 * Converts function arguments to numbers, bytes and dates.
 */
public class Converter {

    /** A Number as it is; anything else read from its text as a BigDecimal (NumberFormatException if it is none). */
    public static Number toNumber(Object v) {
        // Text is trimmed first, so " 12.50 " gives 12.50.
        return v instanceof Number ? (Number) v : new BigDecimal(StringUtil.toText(v).trim());
    }

    public static double toDouble(Object v) {
        return toNumber(v).doubleValue();
    }

    /** NULL gives dflt; a fraction is cut off. */
    public static int toInt(Object v, int dflt) {
        return v == null ? dflt : toNumber(v).intValue();
    }

    public static BigDecimal toDecimal(Object v) {
        Number n = toNumber(v);
        // Going through toString keeps a Double's short decimal form: 0.1 gives exactly 0.1, not
        // its binary expansion.
        return n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
    }

    /**
     * op applied to v exactly. The result keeps v's class: Double (for Double and Float),
     * BigDecimal, or Integer/Long unless it has a fraction (then BigDecimal).
     */
    public static Number keepClass(Object v, UnaryOperator<BigDecimal> op) {
        Number n = toNumber(v);
        BigDecimal r = op.apply(toDecimal(n));
        if (n instanceof Double || n instanceof Float) {
            // A Float input comes back as a Double too.
            return r.doubleValue();
        }
        // A fraction survives for Integer and Long: 5 / 2 gives BigDecimal 2.5. Yet 2.0 strips to
        // scale 0 and comes back as Integer 2.
        if (n instanceof BigDecimal || r.stripTrailingZeros().scale() > 0) {
            return r;
        }
        return n instanceof Integer ? (Number) r.intValue() : (Number) r.longValue();
    }

    /** byte[] as it is, anything else its text in the charset named (NULL: UTF-8). */
    public static byte[] toBytes(Object v, Object charset) {
        // A byte[] is returned itself, not a copy.
        return v instanceof byte[] ? (byte[]) v : StringUtil.toText(v).getBytes(toCharset(charset));
    }

    /** NULL gives UTF-8. */
    public static Charset toCharset(Object v) {
        // An unknown or malformed charset name throws UnsupportedCharsetException or
        // IllegalCharsetNameException.
        return v == null ? StandardCharsets.UTF_8 : Charset.forName(v.toString());
    }

    /**
     * NULL or "" gives dflt; a DateValue is copied, a java.util.Date taken in local time, and
     * other values read from their ISO text (DateTimeParseException if it is no date).
     */
    public static DateValue toDate(Object v, DateValue dflt) {
        // Only the empty String counts as empty. Blank text goes on to parse and throws there.
        if (v == null || "".equals(v)) {
            return dflt;
        }
        if (v instanceof DateValue) {
            // The copy lets callers such as DATEADD and DATE_TRUNC change the result in place
            // without touching the argument.
            return ((DateValue) v).copy();
        }
        if (v instanceof Date) {
            // A Date is an instant; it becomes the system zone's wall time at that instant.
            return new DateValue(LocalDateTime.ofInstant(Instant.ofEpochMilli(((Date) v).getTime()), ZoneId.systemDefault()),
                    DateValue.LOCAL);
        }
        // throwOnError is set, so this never returns null. With toUtc false, a parsed offset is
        // kept.
        return DateValue.parse(v.toString(), false, true);
    }
}
