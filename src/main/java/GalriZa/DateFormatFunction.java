/*
 * Formats a date with a MySQL format string by turning each %-specifier into a java.time pattern
 * piece and building one DateTimeFormatter from them; a NULL date or format gives NULL.
 */
package GalriZa;

import java.sql.Types;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.Locale;

/**
 * MySQL DATE_FORMAT(date, format) with its %-specifiers.
 */
public class DateFormatFunction extends SqlFunction {
    /** MySQL's specifiers, each followed by the java.time pattern it stands for (%y is added apart). */
    private static final String[] SPECIFIERS = { "Yuuuu", "mMM", "cM", "ddd", "ed", "HHH", "kH", "hhh", "Ihh", "lh",
            "imm", "sss", "Sss", "fSSSSSS", "pa", "MMMMM", "bMMM", "WEEEE", "aEEE", "jDDD", "THH:mm:ss", "rhh:mm:ss a" };

    public DateFormatFunction() {
        super("DATE_FORMAT", Types.VARCHAR, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        DateValue date = toDate(context, args[0], null);
        return date == null || args[1] == null ? null : formatter(args[1].toString()).format(date.toLocalDateTime());
    }

    /** A formatter (English names, strict when parsing) for a MySQL format; %x of any other x is x. */
    static DateTimeFormatter formatter(String format) {
        DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder().parseCaseInsensitive();
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            String pattern = null;
            // A '%' at the very end has nothing after it and stays a literal '%'.
            if (c == '%' && i + 1 < format.length()) {
                c = format.charAt(++i);
                // Two-digit year with base 1970: 2024 prints 24, and parsing 69 reads 2069.
                if (c == 'y') {
                    builder.appendValueReduced(ChronoField.YEAR, 2, 2, 1970);
                    continue;
                }
                // No break is needed, since each specifier letter starts only one entry; a letter
                // with none leaves pattern null.
                for (String s : SPECIFIERS) {
                    pattern = s.charAt(0) == c ? s.substring(1) : pattern;
                }
            }
            if (pattern != null) {
                // For example %d becomes "dd", so day 5 prints 05.
                builder.appendPattern(pattern);
            } else {
                // Plain characters and unknown specifiers are copied as they are, so %Q prints Q.
                builder.appendLiteral(c);
            }
        }
        return builder.toFormatter(Locale.ENGLISH).withResolverStyle(ResolverStyle.STRICT);
    }
}
