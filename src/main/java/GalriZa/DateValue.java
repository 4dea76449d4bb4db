package GalriZa;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalField;
import java.time.temporal.TemporalUnit;
import java.time.temporal.WeekFields;

/**
 * A mutable date and time of day with a kind (0 unspecified, 1 UTC, 2 local) and, when it was
 * parsed from text that carried one, a UTC offset.
 */
public class DateValue {
    /**
     * Any int is accepted by setKind. toOffsetDateTime treats only UTC specially; other kinds use
     * the system zone.
     */
    public static final int UNSPECIFIED = 0;
    public static final int UTC = 1;
    public static final int LOCAL = 2;

    /**
     * Time and offset are both optional, and neither 'T' nor ' ' is required between date and
     * time. Offsets read as +02:00, +0200 or Z.
     */
    private static final DateTimeFormatter PARSER = new DateTimeFormatterBuilder()
            .parseCaseInsensitive()
            .append(DateTimeFormatter.ISO_LOCAL_DATE)
            .optionalStart().optionalStart().appendLiteral('T').optionalEnd()
            .optionalStart().appendLiteral(' ').optionalEnd()
            .append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
            .toFormatter().withResolverStyle(ResolverStyle.STRICT);

    private LocalDateTime value;
    private int kind;
    /**
     * Set only by parse and copy. When null, the kind decides the offset.
     */
    private ZoneOffset offset;

    /** Now, local time. */
    public DateValue() {
        // Not truncated: keeps the clock's full precision.
        this(LocalDateTime.now(), LOCAL);
    }

    public DateValue(int year, int month, int day) {
        this(year, month, day, 0, 0, 0);
    }

    public DateValue(int year, int month, int day, int hour, int minute, int second) {
        // Out-of-range parts throw DateTimeException.
        this(LocalDateTime.of(year, month, day, hour, minute, second), UNSPECIFIED);
    }

    DateValue(LocalDateTime value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    public static DateValue now() {
        return new DateValue();
    }

    /** Today at midnight, local time. */
    public static DateValue today() {
        return new DateValue(LocalDate.now().atStartOfDay(), LOCAL);
    }

    /**
     * Reads an ISO date, or date and time ('T' or a space between them), with optional fractions
     * and offset. With toUtc a value that carries an offset is moved to UTC. Text that can't be
     * read gives null, or a DateTimeParseException when throwOnError is set.
     */
    public static DateValue parse(String text, boolean toUtc, boolean throwOnError) {
        TemporalAccessor t;
        try {
            // Trimmed, so blanks around the text are allowed.
            t = PARSER.parse(text.trim());
        } catch (DateTimeParseException e) {
            if (throwOnError) {
                throw e;
            }
            return null;
        }
        // A date without a time reads as midnight.
        LocalDateTime local = LocalDate.from(t).atStartOfDay();
        if (t.isSupported(ChronoField.NANO_OF_DAY)) {
            // NANO_OF_DAY carries the whole time of day, fractions down to nanoseconds.
            local = local.withNano(0).plusNanos(t.getLong(ChronoField.NANO_OF_DAY));
        }
        // Without an offset, the wall time is kept as UNSPECIFIED.
        if (!t.isSupported(ChronoField.OFFSET_SECONDS)) {
            return new DateValue(local, UNSPECIFIED);
        }
        ZoneOffset zone = ZoneOffset.ofTotalSeconds(t.get(ChronoField.OFFSET_SECONDS));
        if (toUtc) {
            // The instant is kept and the wall time moves: 10:00+02:00 becomes 08:00 UTC.
            return new DateValue(local.atOffset(zone).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime(), UTC);
        }
        // The wall time stays as written. The offset is kept so formatting prints it back.
        DateValue d = new DateValue(local, LOCAL);
        d.offset = zone;
        return d;
    }

    /** Formats with a java.time pattern in which "fff" stands for milliseconds and "zzzz" for the offset as +hh:mm. */
    public String format(String pattern) {
        // "HH:mm:ss.fff zzzz" becomes "HH:mm:ss.SSS xxx", e.g. 10:00:00.500 +02:00.
        String p = pattern.replace("fff", "SSS").replace("zzzz", "xxx");
        return DateTimeFormatter.ofPattern(p).format(toOffsetDateTime());
    }

    OffsetDateTime toOffsetDateTime() {
        // A parsed offset wins, then UTC for kind UTC. Otherwise the system zone's offset at that
        // wall time applies, UNSPECIFIED included.
        ZoneOffset zone = offset != null ? offset
                : kind == UTC ? ZoneOffset.UTC : ZoneId.systemDefault().getRules().getOffset(value);
        return value.atOffset(zone);
    }

    LocalDateTime toLocalDateTime() {
        return value;
    }

    /** A copy that can be changed on its own. */
    public DateValue copy() {
        // The offset is copied too, so the copy formats the same.
        DateValue d = new DateValue(value, kind);
        d.offset = offset;
        return d;
    }

    public void setKind(int kind) {
        this.kind = kind;
        // A new kind drops any parsed offset, so the kind alone decides it afterwards.
        offset = null;
    }

    public void addDays(int days) {
        value = value.plusDays(days);
    }

    /** Moves by whole months; a day past the end of the new month becomes its last day. */
    public void addMonths(int months) {
        value = value.plusMonths(months);
    }

    public void addYears(int years) {
        // From February 29, a year step lands on February 28 when the new year has no 29th.
        value = value.plusYears(years);
    }

    public int getYear() {
        return value.getYear();
    }

    /** 1 to 12. */
    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    /** 0 = Sunday to 6 = Saturday. */
    public int getDayOfWeek() {
        // DayOfWeek runs from Monday 1 to Sunday 7; Sunday is moved to 0.
        return value.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : value.getDayOfWeek().getValue();
    }

    @Override
    public String toString() {
        // Fractions print as milliseconds only, so 500 nanoseconds show as .000.
        return format(value.getNano() == 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm:ss.fff");
    }

    /** SQL Server's date parts and their abbreviations; week and weekday count from Sunday, week 1 holds January 1. */
    enum Part {
        YEAR(ChronoField.YEAR, ChronoUnit.YEARS, "yy", "yyyy"),
        QUARTER(IsoFields.QUARTER_OF_YEAR, IsoFields.QUARTER_YEARS, "qq", "q"),
        MONTH(ChronoField.MONTH_OF_YEAR, ChronoUnit.MONTHS, "mm", "m"),
        DAYOFYEAR(ChronoField.DAY_OF_YEAR, ChronoUnit.DAYS, "dy", "y"),
        DAY(ChronoField.DAY_OF_MONTH, ChronoUnit.DAYS, "dd", "d"),
        /**
         * Sunday start with minimal days 1, so January 1 is always in week 1.
         */
        WEEK(WeekFields.SUNDAY_START.weekOfYear(), ChronoUnit.WEEKS, "wk", "ww"),
        /**
         * Sunday-start day of week: 1 = Sunday to 7 = Saturday.
         */
        WEEKDAY(WeekFields.SUNDAY_START.dayOfWeek(), ChronoUnit.DAYS, "dw", "w"),
        HOUR(ChronoField.HOUR_OF_DAY, ChronoUnit.HOURS, "hh"),
        MINUTE(ChronoField.MINUTE_OF_HOUR, ChronoUnit.MINUTES, "mi", "n"),
        SECOND(ChronoField.SECOND_OF_MINUTE, ChronoUnit.SECONDS, "ss", "s"),
        MILLISECOND(ChronoField.MILLI_OF_SECOND, ChronoUnit.MILLIS, "ms"),
        MICROSECOND(ChronoField.MICRO_OF_SECOND, ChronoUnit.MICROS, "mcs"),
        NANOSECOND(ChronoField.NANO_OF_SECOND, ChronoUnit.NANOS, "ns");

        final TemporalField field;
        final TemporalUnit unit;
        private final String[] names;

        Part(TemporalField field, TemporalUnit unit, String... names) {
            this.field = field;
            this.unit = unit;
            this.names = names;
        }

        /** The part a name or an abbreviation gives, ignoring case. */
        static Part of(Object name) throws ProviderException {
            // Trimmed first, so " dd " gives DAY.
            String text = StringUtil.toText(name).trim();
            for (Part p : values()) {
                // The constant's name and every abbreviation match: "month", "mm" and "m" all give
                // MONTH.
                if (p.name().equalsIgnoreCase(text) || StringUtil.contains(p.names, text, true)) {
                    return p;
                }
            }
            throw ErrorFactory.create("Function", "{0} is not a date part.", new Object[] { text });
        }
    }

    int get(Part part) {
        // WEEKDAY reads through SUNDAY_START, so Sunday is 1 here while getDayOfWeek gives 0.
        return value.get(part.field);
    }

    /** Moves by whole parts; a month or year step that passes the end of the month stops at its last day. */
    void add(Part part, long amount) {
        // WEEKDAY and DAYOFYEAR step by days.
        value = value.plus(amount, part.unit);
    }

    /** Sets what lies below the part to its start; a week starts on firstDay. */
    void truncate(Part part, DayOfWeek firstDay) {
        // Date parts clear the whole time of day. Time parts clear what lies below them: HOUR
        // turns 10:37 into 10:00.
        value = value.truncatedTo(part.unit.isDateBased() ? ChronoUnit.DAYS : part.unit);
        if (part == Part.YEAR) {
            value = value.withDayOfYear(1);
        } else if (part == Part.QUARTER) {
            // The first day of the quarter: May 20 becomes April 1.
            value = value.with(IsoFields.DAY_OF_QUARTER, 1);
        } else if (part == Part.MONTH) {
            value = value.withDayOfMonth(1);
        } else if (part == Part.WEEK) {
            // A date already on firstDay stays where it is.
            value = value.with(TemporalAdjusters.previousOrSame(firstDay));
        }
    }

    /** The instant in local time. */
    static DateValue local(Instant instant) {
        // The system zone's wall time at that instant.
        return new DateValue(LocalDateTime.ofInstant(instant, ZoneId.systemDefault()), LOCAL);
    }
}
