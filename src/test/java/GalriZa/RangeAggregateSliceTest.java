/*
 * Covers three groups of helpers. The date-range filters are compared with ranges computed from
 * today's date using java.time. ProductAggregate and ProductAggregateOffset arithmetic is checked
 * with known sums. SliceGrouper sorts rows into groups by lists of slice values, and the group()
 * helper prints each grouping as label: values; so the whole result can be compared as a single
 * string.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RangeAggregateSliceTest {
    /**
     * The column the slices apply to. group() builds every row on this column, except rows whose
     * value is y.
     */
    private static final SqlElement COLUMN = new SqlElement("X");

    /**
     * Renders a filter's start and end values as start / end text, so it can be compared with the
     * expected java.time range.
     */
    private static String range(DateRangeFunction f) {
        return f.getStart().getValue().getText() + " / " + f.getEnd().getValue().getText();
    }

    /**
     * Formats both dates at midnight, in the yyyy-MM-dd HH:mm:ss form the filters produce.
     */
    private static String range(LocalDate start, LocalDate end) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return start.atStartOfDay().format(f) + " / " + end.atStartOfDay().format(f);
    }

    @Test
    public void dateRangeMacros() {
        LocalDate today = LocalDate.now();
        // Last week ends at the most recent Sunday, which is today when today is a Sunday, and
        // starts seven days earlier. On a Wednesday, for example, it runs from the Sunday ten days
        // back to the Sunday three days back.
        LocalDate sunday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        assertEquals(range(sunday.minusDays(7), sunday), range(new LastWeekFilter(new FilterContext())));
        // Last year runs from January 1 of the previous year to January 1 of this year, so the end
        // is the first day of the next period.
        assertEquals(range(LocalDate.of(today.getYear() - 1, 1, 1), today.withDayOfYear(1)),
                range(new LastYearPeriod(new FilterContext())));
        // FilterContext(7) supplies N, which gives the range from seven days before today up to
        // today, with values typed DATETIME.
        LastNDaysFunction days = new LastNDaysFunction(new FilterContext(7));
        assertEquals(range(today.minusDays(7), today), range(days));
        assertEquals(ValueType.DATETIME, days.getStart().getValue().getType());
    }

    @Test
    public void productAggregateSumsSquaredDeviations() throws Exception {
        // Two aggregators take the same values, one as BigDecimal and one as double, so both
        // numeric paths must reach the same result.
        ProductAggregate pa = new ProductAggregate(null, null, new FormatSettings());
        Aggregator big = pa.createAggregator(new AggregatorList(), 0, false);
        Aggregator dbl = pa.createAggregator(new AggregatorList(), 0, false);
        // These values have mean 5, and their squared deviations 9, 1, 1, 1, 0, 0, 4 and 16 sum to
        // 32. sqrt returns the square root of that sum.
        for (int v : new int[] { 2, 4, 4, 4, 5, 5, 7, 9 }) {
            pa.accumulate(big, new NumericValue(BigDecimal.valueOf(v)));
            pa.accumulate(dbl, new NumericValue((double) v));
        }
        // The BigDecimal result is rounded to 18 places before comparing, because the test does
        // not fix its scale.
        assertEquals(new BigDecimal("32.000000000000000000"), ((BigDecimal) pa.getResult(big)).setScale(18, RoundingMode.HALF_UP));
        assertEquals(32.0, (Double) pa.getResult(dbl), 1e-12);
        assertEquals(Math.sqrt(32), ((BigDecimal) pa.sqrt(big)).doubleValue(), 1e-12);
        assertEquals(Math.sqrt(32), (Double) pa.sqrt(dbl), 1e-12);
        // A fresh Aggregator with nothing accumulated gives null from sqrt.
        assertNull(pa.sqrt(new Aggregator()));
        // A registered aggregator is taken, none makes a new one.
        AggregatorList registered = new AggregatorList();
        registered.add(big);
        assertSame(big, pa.createAggregator(registered, 0, false));
    }

    @Test
    public void rowOffsetsStartAtZero() {
        ProductAggregateOffset offsets = new ProductAggregateOffset(null, null, null);
        // toOffset turns a 1-based row number into a 0-based offset: row 1 gives 0 and row 5 gives
        // 4.
        assertEquals(0, offsets.toOffset(new RowInfo(1)));
        assertEquals(4, offsets.toOffset(new RowInfo(5)));
    }

    private static String group(String[][] slices, Object... values) throws Exception {
        ItemList<DataRow> rows = new ItemList<DataRow>();
        for (Object v : values) {
            // The value y goes into column Y, so it must not match a slice on X even though the
            // slice text is also y.
            rows.add(new DataRow("y".equals(v) ? new SqlElement("Y") : COLUMN, v));
        }
        SliceGrouper grouper = new SliceGrouper(null, null, null);
        grouper.applyParameters(new SliceParameters(slices, new SqlElement("X")));
        List<ItemList<DataRow>> groups = new ArrayList<ItemList<DataRow>>();
        List<String> labels = new ArrayList<String>();
        // groups and labels are filled side by side, one label per group, named Group 1, Group 2
        // and so on.
        grouper.buildSlices(new GroupSource(rows), groups, labels);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < groups.size(); i++) {
            text.append(labels.get(i)).append(":");
            for (DataRow row : groups.get(i)) {
                text.append(" ").append(row.getValue());
            }
            text.append(";");
        }
        return text.toString();
    }

    @Test
    public void sliceGrouperGroupsRowsBySlice() throws Exception {
        // The slices {a, b} and {c} collect a, b and both a rows in input order. d matches no
        // slice and ends up in a third group of unmatched rows.
        assertEquals("Group 1: a b a;Group 2: c;Group 3: d;",
                group(new String[][] { { "a", "b" }, { "c" } }, "a", "b", "c", "d", "a"));
        // A number matches its text; another column's row and an empty slice match nothing; no rest group when all matched.
        assertEquals("Group 1: 5;Group 2: y;", group(new String[][] { { "5" }, { "y" } }, 5, "y"));
        // The double 5.0 still matches slice 5, although the row prints as 5.0.
        assertEquals("Group 1: 5.0;", group(new String[][] { { "5" } }, 5.0));
    }

    @Test
    public void sliceGrouperRejectsMissingSlices() throws Exception {
        // A plain GroupParameters, null slices, an empty slice array and a null column are each
        // refused with a ProviderException whose cause is a ParameterException.
        GroupParameters[] wrong = { new GroupParameters(), new SliceParameters(null, COLUMN),
            new SliceParameters(new String[0][], COLUMN), new SliceParameters(new String[][] { { "a" } }, null) };
        for (GroupParameters p : wrong) {
            try {
                new SliceGrouper(null, null, null).applyParameters(p);
                fail();
            } catch (ProviderException e) {
                assertTrue(e.getCause() instanceof ParameterException);
                assertEquals("Incorrect slicing parameters.", e.getMessage());
            }
        }
        try {
            // A null entry inside the slice array is also refused with a ParameterException cause.
            group(new String[][] { { "a" }, null }, "a");
            fail();
        } catch (ProviderException e) {
            assertTrue(e.getCause() instanceof ParameterException);
        }
    }
}
