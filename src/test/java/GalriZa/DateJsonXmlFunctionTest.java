/*
 * Checks the built-in SQL functions by looking each one up by name in SqlFunctionRegistry and
 * calling evaluate with one shared EvaluationContext. The tests cover date arithmetic and
 * formatting, JSON and XML extraction, hashing, file attributes and row numbers. call returns the
 * raw result, while text turns it into a string so dates can be compared in printed form. The last
 * test walks the whole registry, checks each entry's name, and expects a call with no arguments to
 * either return or throw ProviderException.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.File;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.Map;
import org.junit.Test;

public class DateJsonXmlFunctionTest {
    /**
     * In this sample, p holds a number, a negative and a null, y nests an array, and t is text
     * containing a slash.
     */
    private static final String JSON = "{\"items\":[{\"p\":3.5},{\"p\":-1},{\"p\":null}],\"x\":{\"y\":[1,[2,3]]},\"t\":\"a/b\"}";
    /**
     * otherFunctions expects _ROW_NUMBER_ to return this 3.
     */
    private final EvaluationContext context = new EvaluationContext(null, 3);

    private Object call(String name, Object... args) throws Exception {
        // An unknown name makes get return null, so the call throws NullPointerException.
        return SqlFunctionRegistry.getFunctions().get(name).evaluate(context, args);
    }

    private String text(String name, Object... args) throws Exception {
        return String.valueOf(call(name, args));
    }

    @Test
    public void dateFunctions() throws Exception {
        assertEquals(2024, call("YEAR", "2024-12-31 23:59:59"));
        assertEquals(366, call("DAYOFYEAR", "2024-12-31"));
        assertEquals("Tuesday", call("DAYNAME", "2024-12-31"));
        assertEquals("December", call("DATENAME", "mm", "2024-12-31"));
        // 2023-12-31 is a Sunday and dw gives 1, so weekdays count from Sunday. The same date is
        // week 53.
        assertEquals(1, call("DATEPART", "dw", "2023-12-31"));
        assertEquals(53, call("DATEPART", "wk", "2023-12-31"));
        // The mode changes the result: 2000-01-01, a Saturday, is week 0 in mode 0 but week 52 in
        // mode 2.
        assertEquals(0, call("WEEK", "2000-01-01", 0));
        assertEquals(52, call("WEEK", "2000-01-01", 2));
        assertEquals(1, call("WEEK", "2024-12-31", 3));
        assertEquals("2024-12-31 00:00:00", text("DATE", "2024-12-31 23:59:59"));
        assertEquals("2024-02-29 00:00:00", text("EOMONTH", "2024-01-31", 1));
        assertEquals("2024-10-01 00:00:00", text("FDQUARTER", "2024-12-31"));
        assertEquals("2025-03-31 00:00:00", text("LDQUARTER", "2024-12-31", 1));
        assertEquals("2024-12-29 00:00:00", text("FDWEEK", "2024-12-31"));
        assertEquals("2025-01-04 00:00:00", text("LDWEEK", "2024-12-31"));
        assertEquals("2024-12-30 00:00:00", text("DATE_TRUNC", "week", "2024-12-31 13:14:15"));
        // %h with %p reads a 12-hour clock, so 11:05 PM becomes 23:05.
        assertEquals("2024-12-31 23:05:00", text("STRTODATE", "31/12/2024 11:05 PM", "%d/%m/%Y %h:%i %p"));
        // An impossible date such as 29 February 2023 gives null rather than a rolled-over date.
        assertNull(call("STRTODATE", "2023-02-29", "%Y-%m-%d"));
        assertEquals("Sun 01 Jan 23", call("DATE_FORMAT", "2023-01-01", "%a %d %b %y"));
        assertEquals("2024-12-31 00:00:00", text("FROM_DAYS", call("TO_DAYS", "2024-12-31")));
        assertEquals("2024-12-31 00:00:00", text("MAKEDATE", 2024, 366));
        // A fraction of 5 with precision 1 prints as .500 seconds.
        assertEquals("2023-12-31 23:59:59.500", text("DATETIME2FROMPARTS", 2023, 12, 31, 23, 59, 59, 5, 1));
        assertEquals("1,234.57", call("FORMAT", 1234.567, "N"));
        assertEquals(0, call("ISDATE", "2023-02-29"));
        assertNull(call("YEAR", (Object) null));
        DateValue monthAgo = DateValue.today();
        // addMonths changes monthAgo in place, which gives the expected LAST_MONTH value.
        monthAgo.addMonths(-1);
        assertEquals(monthAgo.toString(), text("LAST_MONTH"));
    }

    @Test
    public void dateAddStopsAtMonthEnd() throws Exception {
        // Adding months clamps to the last day of the target month: 31 January plus one month is
        // 29 February in 2024, and a leap day plus one year is 28 February.
        assertEquals("2024-02-29 00:00:00", text("DATEADD", "month", 1, "2024-01-31"));
        assertEquals("2024-02-29 00:00:00", text("DATEADD", "m", -1, "2024-03-31"));
        assertEquals("2024-02-29 00:00:00", text("DATEADD", "quarter", 1, "2023-11-30"));
        assertEquals("2025-02-28 00:00:00", text("DATEADD", "yy", 1, "2024-02-29"));
        assertEquals("2024-01-01 12:00:00", text("DATEADD", "day", 1, "2023-12-31 12:00"));
    }

    @Test
    public void dateDiffCountsBoundaries() throws Exception {
        // DATEDIFF counts crossed boundaries, not elapsed time, so one second across New Year
        // counts as one year.
        assertEquals(1, call("DATEDIFF", "year", "2023-12-31 23:59:59", "2024-01-01"));
        assertEquals(1, call("DATEDIFF", "month", "2024-01-31", "2024-02-01"));
        assertEquals(1, call("DATEDIFF", "day", "2023-12-31 23:59", "2024-01-01 00:01"));
        // 2024-01-06 is a Saturday and 2024-01-07 a Sunday, so one week boundary is crossed.
        // Sunday to the next Saturday crosses none.
        assertEquals(1, call("DATEDIFF", "week", "2024-01-06", "2024-01-07"));
        assertEquals(0, call("DATEDIFF", "week", "2024-01-07", "2024-01-13"));
        assertEquals(-1, call("DATEDIFF", "second", "2024-01-01", "2023-12-31 23:59:59"));
        // With no unit, the result matches days: 28 February to 1 March 2024 gives 2.
        assertEquals(2, call("DATEDIFF", "2024-03-01", "2024-02-28 23:00"));
    }

    @Test
    public void jsonFunctions() throws Exception {
        assertEquals("3.5", call("JSON_EXTRACT", JSON, "$.items[0].p"));
        // A wildcard path returns a JSON array of all matches, nulls included.
        assertEquals("[3.5,-1,null]", call("JSON_EXTRACT", JSON, "$.items[*].p"));
        assertEquals("[2,3]", call("JSON_EXTRACT", new JsonValue(new ObjectMapper().readTree(JSON)), "$.x.y[1]"));
        assertNull(call("JSON_EXTRACT", JSON, "$.none"));
        // Malformed JSON gives null rather than an error.
        assertNull(call("JSON_EXTRACT", "{bad", "$.t"));
        // The null p is skipped, so min is -1. On $.x.y the nested [2,3] is included, so max is 3
        // and the sum is 1+2+3=6. The average over p is (3.5-1)/2=1.25, and the count is 2.
        assertEquals(-1.0, call("JSON_MIN", JSON, "$.items[*].p"));
        assertEquals(3.0, call("JSON_MAX", JSON, "$.x.y"));
        assertEquals(6.0, call("JSON_SUM", JSON, "$.x.y"));
        assertEquals(1.25, call("JSON_AVG", JSON, "$**.p"));
        assertEquals(2, call("JSON_COUNT", JSON, "$.items[*].p"));
        assertNull(call("JSON_MIN", JSON, "$.none"));
        assertEquals("a\\/b\\\"\\n", call("JSON_ESCAPE", "a/b\"\n"));
    }

    @Test
    public void jsonMinRejectsText() throws Exception {
        try {
            call("JSON_MIN", JSON, "$.t");
            fail();
        } catch (ProviderException e) {
            // A text value among numeric aggregates throws instead of being skipped.
            assertTrue(e.getMessage(), e.getMessage().contains("a/b is not a numeric"));
        }
    }

    @Test
    public void xmlFunctions() throws Exception {
        String xml = "<r><i id='1'>one</i><i id='2'>two &amp; more</i></r>";
        assertEquals("two & more", call("XML_EXTRACT", xml, "/r/i[2]"));
        assertEquals("1", call("XML_EXTRACT", xml, "/r/i[.='one']/@id"));
        // An invalid XPath gives null.
        assertNull(call("XML_EXTRACT", xml, "/r/["));
        assertEquals("&lt;a b=&quot;&amp;&apos;&quot;&gt;", call("XML_ESCAPE", "<a b=\"&'\">"));
    }

    @Test
    public void otherFunctions() throws Exception {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                HexFormat.of().formatHex((byte[]) call("HASHBYTES", "SHA2_256", "abc")));
        File file = File.createTempFile("size", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "12345");
        assertEquals(5L, call("FILESIZE", file.getPath()));
        // FILEMODIFIEDTIME is compared with the file's last-modified instant in local time.
        assertEquals(DateValue.local(Files.getLastModifiedTime(file.toPath()).toInstant()).toString(),
                text("FILEMODIFIEDTIME", file.getPath()));
        // FILESIZE returns a long, and a missing file gives null.
        assertNull(call("FILESIZE", file.getPath() + ".missing"));
        assertEquals(3L, call("_ROW_NUMBER_"));
    }

    @Test
    public void everyRegisteredNameEvaluates() throws Exception {
        Map<String, SqlFunction> functions = SqlFunctionRegistry.getFunctions();
        assertEquals(143, functions.size());
        for (Map.Entry<String, SqlFunction> entry : functions.entrySet()) {
            String name = entry.getKey();
            // Each entry's key must equal its function's getName, except for the names CEIL,
            // LAST_DAY and CURDATE.
            assertTrue(name, name.equals(entry.getValue().getName()) || " CEIL LAST_DAY CURDATE ".contains(" " + name + " "));
            try {
                // Any exception other than ProviderException fails the test.
                entry.getValue().evaluate(context, new Object[0]);
            } catch (ProviderException tooFewArguments) {
            }
        }
    }
}
