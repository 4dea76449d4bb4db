package GalriZa;

import java.sql.Types;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * DATENAME(datepart, date): the English name of a month or weekday, the number as text for other parts.
 */
public class DateNameFunction extends DatePartFunction {
    public DateNameFunction() {
        // With a null part, the datepart is read from the first argument.
        this("DATENAME", null);
    }

    protected DateNameFunction(String name, DateValue.Part part) {
        super(name, Types.VARCHAR, part);
    }

    @Override
    protected Object value(DateValue date, DateValue.Part part) {
        // Other parts give their number as text; the 5th of a month gives "5" for day.
        if (part != DateValue.Part.MONTH && part != DateValue.Part.WEEKDAY) {
            return String.valueOf(date.get(part));
        }
        // Names are English whatever the system locale, such as "March" or "Tuesday".
        return DateTimeFormatter.ofPattern(part == DateValue.Part.MONTH ? "MMMM" : "EEEE", Locale.ENGLISH)
                .format(date.toLocalDateTime());
    }
}
