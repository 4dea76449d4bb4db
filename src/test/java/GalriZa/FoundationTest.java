/*
 * Exercises small shared utilities on their own: DateValue parsing, formatting and calendar
 * arithmetic, StringUtil template filling and percent-encoding, and the name=value configuration
 * interface of FileStreamComponent. Each test builds its own objects, so no state passes between
 * tests.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FoundationTest {

    @Test
    public void dateValueReadsAndWritesMillisecondsAndOffset() {
        String text = "2024-03-05T07:08:09.123+05:30";
        // With the second argument false the +05:30 offset is kept, so formatting with fff and
        // zzzz gives back the input exactly. With true the time is shifted to offset zero: 07:08
        // minus 5:30 gives 01:38.
        assertEquals(text, DateValue.parse(text, false, true).format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz"));
        assertEquals("2024-03-05T01:38:09.123+00:00",
                DateValue.parse(text, true, true).format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz"));
        // Text that does not have the expected form yields null rather than an exception.
        assertEquals(null, DateValue.parse("5 March", false, false));
    }

    @Test
    public void monthArithmeticClampsToTheMonthEnd() {
        // January 31 plus one month clamps to February 29 in the leap year 2024. One more year
        // clamps again, to February 28, 2025.
        DateValue d = new DateValue(2024, 1, 31);
        d.addMonths(1);
        assertEquals("2024-02-29", d.format("yyyy-MM-dd"));
        d.addYears(1);
        assertEquals("2025-02-28", d.format("yyyy-MM-dd"));
        // Sunday is 0: 2025-02-28 is a Friday and gives 5, and two days later gives 0.
        assertEquals(5, d.getDayOfWeek());
        d.addDays(2);
        assertEquals(0, d.getDayOfWeek());
    }

    @Test
    public void templatesAndUrlEncoding() {
        assertEquals("/accounts/12/child/Address/7",
                StringUtil.fillTemplate("/accounts/{PartyNumber}/child/Address/{AddressNumber}", new String[] { "12", "7" }));
        assertEquals("a%20b%2Bc%26d%3D%C3%A9*", StringUtil.encode("a b+c&d=\u00e9*"));
    }

    @Test
    public void configSetsQueriesAndRefusesUnknownNames() {
        FileStreamComponent c = new FileStreamComponent(null, null);
        // A name=value string sets the setting and returns an empty string. A bare name queries
        // it, and the lookup ignores case.
        assertEquals("", c.config("FileComment=first file"));
        assertEquals("first file", c.config("filecomment"));
        c.config("WriteToProgressEvent=true");
        assertEquals("true", c.config("WriteToProgressEvent"));
        c.config("Encoding=ISO-8859-1");
        assertEquals("ISO-8859-1", c.config("Encoding"));
        try {
            // An unknown setting name throws ComponentException with code 101.
            c.config("NoSuchSetting=1");
            fail();
        } catch (ComponentException e) {
            assertEquals(101, e.getCode());
        }
    }
}
