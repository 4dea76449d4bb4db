package GalriZa;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * SQL Server FORMAT(value, format[, culture], en-US by default): a number takes a standard format (N C
 * P F D X E G and a digit count) or a DecimalFormat pattern; a date, or text that reads as
 * one, takes a java.time pattern.
 */
public class FormatFunction extends SqlFunction {
    public FormatFunction() {
        super("FORMAT", Types.VARCHAR, 2, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        String format = args[1].toString();
        // The culture is a language tag such as "de-DE"; without one, en-US rules apply.
        Locale locale = args.length > 2 ? Locale.forLanguageTag(args[2].toString()) : Locale.US;
        // Text that DateValue.parse reads as a date is formatted as a date; other text goes on to
        // the number path.
        DateValue date = args[0] instanceof DateValue ? (DateValue) args[0]
                : args[0] instanceof String ? DateValue.parse((String) args[0], false, false) : null;
        if (date != null) {
            return DateTimeFormatter.ofPattern(format, locale).format(date.toLocalDateTime());
        }
        BigDecimal value = Converter.toDecimal(args[0]);
        // Only one standard letter with at most two digits counts as a standard format; "N123" or
        // "#,##0.0" goes to DecimalFormat.
        if (!format.matches("[NnCcPpFfDdXxEeGg]\\d{0,2}")) {
            return new DecimalFormat(format, DecimalFormatSymbols.getInstance(locale)).format(value);
        }
        char kind = Character.toUpperCase(format.charAt(0));
        // Default digits: 6 for E, 0 for D, X and G, and 2 for the rest, so "N" alone shows two
        // decimals.
        int digits = format.length() > 1 ? Integer.parseInt(format.substring(1)) : kind == 'E' ? 6 : "DXG".indexOf(kind) >= 0 ? 0 : 2;
        switch (kind) {
            case 'D':
            case 'X':
                // Width at least 1, because "%00d" is not a valid format. The letter's own case
                // picks hex case, so "X4" of 255 gives "00FF" and "x" gives "ff"; the fraction is
                // dropped first.
                return String.format("%0" + Math.max(digits, 1) + (kind == 'D' ? "d" : format.substring(0, 1)), value.toBigInteger());
            case 'E':
                // .NET writes the exponent with at least three digits.
                return String.format(locale, "%." + digits + format.charAt(0), value).replaceAll("([+-])(\\d\\d)$", "$10$2");
            case 'G':
                // G with no digits gives MathContext(0), which means no rounding; "G3" of 1234.5
                // gives "1230".
                return value.round(new MathContext(digits)).stripTrailingZeros().toPlainString();
            default:
                NumberFormat number = kind == 'C' ? NumberFormat.getCurrencyInstance(locale)
                        : kind == 'P' ? NumberFormat.getPercentInstance(locale) : NumberFormat.getNumberInstance(locale);
                // Only F drops grouping; N, C and P keep the locale's separators.
                number.setGroupingUsed(kind != 'F');
                number.setMinimumFractionDigits(digits);
                number.setMaximumFractionDigits(digits);
                // HALF_UP rather than the default HALF_EVEN, so "N2" of 2.345 gives 2.35, not
                // 2.34.
                number.setRoundingMode(RoundingMode.HALF_UP);
                return number.format(value);
        }
    }
}
