/*
 * Checks the built-in scalar SQL functions in two ways. eval() looks a function up by name in
 * SqlFunctionRegistry and calls it with Java arguments. sql() parses a SELECT and evaluates its
 * first item through QueryHelper, optionally against a row. The cases fix result types, each
 * dialect's index rules, null handling and the errors for wrong argument counts.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

public class ScalarFunctionTest {

    private static Object eval(String name, Object... args) throws Exception {
        return SqlFunctionRegistry.getFunctions().get(name).evaluate(new EvaluationContext(null, 1), args);
    }

    @Test
    public void numericFunctionsKeepTheClassOfTheirArgument() throws Exception {
        // Results keep the class of their argument: a long gives a long, and a BigDecimal gives a
        // BigDecimal.
        assertEquals(5L, eval("abs", -5L));
        // A negative place count rounds left of the point, so 748.58 at -2 gives 700.00. A third
        // argument truncates instead: 123.4567 at 2 places gives 123.4500, which keeps the scale
        // of 4.
        assertEquals(new BigDecimal("700.00"), eval("ROUND", new BigDecimal("748.58"), -2));
        assertEquals(new BigDecimal("123.4500"), eval("ROUND", new BigDecimal("123.4567"), 2, 1));
        assertEquals(3.0, eval("ROUND", 2.5));
        // A numeric string is read as a BigDecimal, and the ceiling of -1.5 is -1.
        assertEquals(new BigDecimal("-1"), eval("CEILING", "-1.5"));
        // MOD keeps the sign of the dividend (-7 mod 3 is -1) and gives null when the divisor is
        // zero.
        assertEquals(-1L, eval("MOD", -7L, 3));
        assertNull(eval("MOD", 7, 0));
        assertEquals(3.0, eval("LOG", 8, 2));
        assertEquals(Math.PI / 2, eval("ATAN2", 1, 0));
        // RAND called with the same seed returns the same value each time.
        assertEquals(eval("RAND", 7), eval("RAND", 7));
        // GREATEST over mixed numeric classes returns the largest argument as it was passed, here
        // the Long 7. LEAST compares strings as text.
        assertEquals(7L, eval("GREATEST", 3, 7L, new BigDecimal("5.5")));
        assertEquals("a", eval("LEAST", "b", "a", "c"));
        // ISNUMERIC returns the int 1 or 0 and accepts exponent notation.
        assertEquals(1, eval("ISNUMERIC", "12.5e3"));
        assertEquals(0, eval("ISNUMERIC", "abc"));
        assertEquals(Math.PI, eval("PI"));
    }

    @Test
    public void stringFunctionsFollowTheirDialect() throws Exception {
        // CHARINDEX is 1-based and ignores case: B searched in abcb from position 3 is found at 4.
        // LOCATE likewise finds BAR in foobarbar at 7 when starting from 5. INDEXOF takes the text
        // first and counts from 0, so b searched from index 2 is at index 3.
        assertEquals(4, eval("CHARINDEX", "B", "abcb", 3));
        assertEquals(7, eval("LOCATE", "BAR", "foobarbar", 5));
        assertEquals(3, eval("INDEXOF", "abcb", "b", 2));
        // PATINDEX gives the 1-based position of a LIKE pattern. In %_ing the _ matches the t at
        // position 8, while ter% must match from the first character and so gives 0.
        assertEquals(8, eval("PATINDEX", "%_ing", "interesting"));
        assertEquals(0, eval("PATINDEX", "ter%", "interesting"));
        // SUBSTRING counts start 0 as the place before the first character, so a length of 3
        // yields only two characters.
        assertEquals("ab", eval("SUBSTRING", "abcdef", 0, 3));
        assertEquals("ef", eval("RIGHT", "abcdef", 2));
        // Given a second argument, RTRIM strips that character from the right end only.
        assertEquals("xxab", eval("RTRIM", "xxabx", "x"));
        // LEN ignores trailing spaces but counts leading ones, so two spaces before a give 3.
        assertEquals(3, eval("LEN", "  a  "));
        // STUFF removes 3 characters starting at position 2 (bcd) and inserts ijklmn in their
        // place.
        assertEquals("aijklmnef", eval("STUFF", "abcdef", 2, 3, "ijklmn"));
        // STR rounds to fit the total length: 123.45 in 5 characters leaves room for one decimal,
        // giving 123.5. A number longer than the length gives that many asterisks.
        assertEquals("123.5", eval("STR", 123.45, 5, 2));
        assertEquals("****", eval("STR", 123456, 4));
        // QUOTENAME wraps the text in brackets and doubles each closing bracket inside it.
        assertEquals("[a]]b]", eval("QUOTENAME", "a]b"));
        assertEquals("R163", eval("SOUNDEX", "Robert"));
        assertEquals("FF", eval("HEX", 255));
        assertEquals("616263", eval("HEX", "abc"));
        // MASK keeps the last four characters and replaces the rest with X.
        assertEquals("XXXXXX7890", eval("MASK", "1234567890"));
        assertEquals("b", eval("SPLIT", "a,b,,c", ",", 2));
        assertEquals("hello", eval("BASE64_DECODE", eval("BASE64_ENCODE", "hello")));
        assertEquals("\u00e9", eval("TEXT_DECODE", eval("TEXT_ENCODE", "\u00e9", "ISO-8859-1"), "ISO-8859-1"));
        // With start 3 and occurrence 2, only the second b found from position 3 is replaced. That
        // b is at position 8, since the b at 2 lies before the start.
        assertEquals("abcabcaxc", eval("REGEXP_REPLACE", "abcabcabc", "b", "x", 3, 2));
    }

    /** The select item's value, written in SQL, on the second row of a result. */
    private static String sql(String expression, PropertySet row) throws Exception {
        // The expression is parsed as the only item of a SELECT, so the full expression grammar
        // applies. The result comes back as text.
        SqlStatement select = SqlParser.parse("SELECT " + expression + " AS X").getStatement();
        return QueryHelper.evaluate(select.getQueryStatement().getItems().get(0).getValue(), row, 2);
    }

    @Test
    public void functionsWrittenInSqlKeepTheKindsOfTheirValues() throws Exception {
        assertEquals("10", sql("GREATEST(10, 9, 2)", null));
        assertEquals("A9993E36", sql("HEX(HASHBYTES('SHA1', 'abc'))", null).substring(0, 8));
        assertEquals("2024/03/15", sql("FORMAT('2024-03-15', 'yyyy/MM/dd')", null));
        // TRUNC with -1 cuts to tens, so 123.456 gives 120.
        assertEquals("120", sql("TRUNC(123.456, -1)", null));
        assertEquals("2", sql("_ROW_NUMBER_()", null));
        // DATEPART dy is the day of the year: 31 + 29 + 15 = 75 in this leap year. DATEADD by one
        // month clamps January 31 to February 29.
        assertEquals("ab 75 2024-02-29 00:00:00", sql("TRIM('  ab  ')", null) + " " + sql("DATEPART(dy, '2024-03-15')", null)
                + " " + sql("DATEADD(month, 1, '2024-01-31')", null));
        assertTrue(sql("CURRENT_DATE", null).endsWith(" 00:00:00"));
        PropertySet row = new PropertySet();
        row.set("EmployeeCount", "50");
        // EmployeeCount is stored as the string 50 but is used as a number: 50 * 2 + 1 gives 101,
        // and 50 % 7 = 1 is true.
        assertEquals("101 true", sql("EmployeeCount * 2 + 1", row) + " " + sql("EmployeeCount % 7 = 1", row));
        // The comparison is numeric: compared as text, 50 would rank above 100 and GREATEST would
        // return 50.
        assertEquals("100 50", sql("GREATEST(EmployeeCount, 100)", row) + " " + sql("LEAST(EmployeeCount, 100)", row));
    }

    @Test
    public void nullGivesNullExceptInConcatAndIsNumeric() throws Exception {
        // UPPER, ROUND and GREATEST return null when any argument is null.
        assertNull(eval("UPPER", (Object) null));
        assertNull(eval("ROUND", 1.5, null));
        assertNull(eval("GREATEST", 1, null));
        assertNull(eval("CONCAT_OR", "a", null));
        // CONCAT drops the null and writes 1 as text, while CONCAT_OR above returns null.
        assertEquals("a1", eval("CONCAT", "a", null, 1));
        assertEquals(0, eval("ISNUMERIC", (Object) null));
    }

    @Test
    public void aWrongArgumentCountIsAnError() throws Exception {
        assertEquals("abcde", eval("CONCAT", "a", "b", "c", "d", "e"));
        // Each pair gives a function name and an argument count it refuses. The arguments are all
        // null, so only the count decides the error.
        for (Object[] call : new Object[][] { { "PI", 1 }, { "ATAN2", 1 }, { "CONCAT", 0 }, { "SUBSTRING", 4 } }) {
            try {
                eval((String) call[0], new Object[(Integer) call[1]]);
                fail();
            } catch (ProviderException e) {
                assertEquals("Function: " + call[0] + " does not take " + call[1] + " argument(s).", e.getMessage());
            }
        }
    }
}
