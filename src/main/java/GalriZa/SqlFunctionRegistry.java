/*
 * Maps SQL function names to the objects that evaluate them, kept in one static table shared by
 * every caller. getFunctions fills the table on its first call and returns that same map on every
 * later call. Keys compare without regard to case, so "abs", "Abs" and "ABS" all find one entry.
 * Some names are aliases registered with separate objects of one class, and some similar names use
 * different classes, so a change to one entry doesn't reach the other.
 */
package GalriZa;

import java.util.TreeMap;

public class SqlFunctionRegistry {
	
	/**
	 * Null until the first getFunctions call; it is private and written only inside that
	 * synchronized method.
	 */
	private static TreeMap<String, SqlFunction> functions;	
	/**
	 * Static synchronized locks the class object, so two first callers can't both build the table;
	 * every later call also takes the lock, even after the table is filled.
	 */
	public static synchronized TreeMap<String, SqlFunction> getFunctions(){
		// The table is built lazily on first use, once: other callers wait until it is filled.
		if(functions == null)
		{
            // With this comparator, a put whose name differs from an earlier one only in case
            // replaces that entry instead of adding a second; looking up a null name throws
            // NullPointerException rather than returning null.
            functions = new TreeMap<String, SqlFunction>(String.CASE_INSENSITIVE_ORDER);
		    // The field is assigned before these entries go in; callers in other threads reach it
		    // only through this synchronized method, so they never see a half-filled table.
		    functions.put("ABS", new AbsFunction());
		    functions.put("EXPR", new ExprFunction());
		    functions.put("SUBSTRING", new SubstringFunction());		    
		    functions.put("JSON_ESCAPE", new JsonEscapeFunction());
		    functions.put("JSON_EXTRACT", new JsonExtractFunction());
		    functions.put("JSON_AVG", new JsonAvgFunction());
		    functions.put("JSON_COUNT", new JsonCountFunction());
		    functions.put("JSON_MAX", new JsonMaxFunction());
		    functions.put("JSON_MIN", new JsonMinFunction());
		    functions.put("JSON_SUM", new JsonSumFunction());		    
		    // CONCAT and CONCAT_OR are two ConcatFunction objects that differ only in the boolean
		    // passed to the constructor.
		    functions.put("CONCAT", new ConcatFunction(false));
		    functions.put("CONCAT_OR", new ConcatFunction(true));		    
		    functions.put("UPPER", new UpperFunction());
		    functions.put("ASCII", new AsciiFunction());
		    functions.put("CHAR", new CharFunction());
		    functions.put("CHARINDEX", new CharIndexFunction());
		    functions.put("INDEXOF", new IndexOfFunction());
		    functions.put("CONTAINS", new ContainsFunction());
		    functions.put("LEN", new LenFunction());
		    functions.put("LTRIM", new LTrimFunction());
		    functions.put("NCHAR", new NCharFunction());
		    functions.put("SOUNDEX", new SoundexFunction());
		    functions.put("SPACE", new SpaceFunction());
		    functions.put("TRIM", new TrimFunction());
		    functions.put("RTRIM", new RTrimFunction());
		    functions.put("UNICODE", new UnicodeFunction());
		    functions.put("PATINDEX", new PatIndexFunction());
		    functions.put("STR", new StrFunction());
		    functions.put("QUOTENAME", new QuoteNameFunction());
		    functions.put("STUFF", new StuffFunction());
		    functions.put("REPLACE", new ReplaceFunction());
		    functions.put("FORMAT", new FormatFunction());
            functions.put("REPLICATE", new ReplicateFunction());
		    functions.put("LEFT", new LeftFunction());
		    functions.put("REVERSE", new ReverseFunction());
		    functions.put("RIGHT", new RightFunction());
		    functions.put("LOWER", new LowerFunction());
		    functions.put("STARTSWITH", new StartsWithFunction());
		    functions.put("ENDSWITH", new EndsWithFunction());
		    functions.put("XML_ESCAPE", new XmlEscapeFunction());
		    functions.put("XML_EXTRACT", new XmlExtractFunction());
		    functions.put("TOSTRING", new ToStringFunction());
		    functions.put("CURRENT_TIMESTAMP", new CurrentTimestampFunction());
		    functions.put("DATEFROMPARTS",  new DateFromPartsFunction());
		    functions.put("DATENAME",  new DateNameFunction());
		    functions.put("DATEPART",  new DatePartFunction());
		    functions.put("DATETIME2FROMPARTS",  new DateTime2FromPartsFunction());
		    // EOMONTH and LAST_DAY each get their own EndOfMonthFunction object rather than
		    // sharing one.
		    functions.put("EOMONTH", new EndOfMonthFunction());
		    functions.put("LAST_DAY", new EndOfMonthFunction());
		    functions.put("SMALLDATETIMEFROMPARTS", new SmallDateTimeFromPartsFunction());
		    functions.put("ISALPHABETIC", new IsAlphabeticFunction());
		    functions.put("ISALPHANUMERIC", new IsAlphanumericFunction());
		    functions.put("ISDATE", new IsDateFunction());
		    functions.put("ISNUMERIC", new IsNumericFunction());
		    functions.put("SYSUTCDATETIME", new SysUtcDateTimeFunction());
		    functions.put("DATETIMEFROMPARTS", new DateTimeFromPartsFunction());
		    functions.put("TIMEFROMPARTS", new TimeFromPartsFunction());
		    functions.put("YEAR", new YearFunction());
		    functions.put("MONTH", new MonthFunction());
		    functions.put("DAY", new DayFunction());
		    functions.put("DATEDIFF", new DateDiffFunction());
		    functions.put("DATEADD", new DateAddFunction());
		    functions.put("FROM_UNIXTIME", new FromUnixTimeFunction());
		    functions.put("ACOS", new AcosFunction());
		    functions.put("ASIN", new AsinFunction());
		    functions.put("ATAN", new AtanFunction());
		    // ATN2 uses Atn2Function, while ATAN2 below uses a different class, Atan2Function;
		    // editing one leaves the other unchanged.
		    functions.put("ATN2", new Atn2Function());
		    functions.put("CEILING", new CeilingFunction());
		    // CEILING and CEIL are separate CeilingFunction objects under two names.
		    functions.put("CEIL", new CeilingFunction());
		    functions.put("COS", new CosFunction());
		    functions.put("COT", new CotFunction());
		    functions.put("DEGREES", new DegreesFunction());
		    functions.put("EXP", new ExpFunction());
		    functions.put("FLOOR", new FloorFunction());
		    functions.put("LOG", new LogFunction());
		    functions.put("LOG10", new Log10Function());
		    functions.put("PI", new PiFunction());
		    functions.put("POWER", new PowerFunction());
		    functions.put("RADIANS", new RadiansFunction());
		    functions.put("RAND", new RandFunction());
		    functions.put("ROUND", new RoundFunction());
		    functions.put("SIGN", new SignFunction());
		    functions.put("SIN", new SinFunction());
		    functions.put("SQRT", new SqrtFunction());
		    functions.put("SQUARE", new SquareFunction());
		    functions.put("TAN", new TanFunction());
		    functions.put("CURRENT_DATE", new CurrentDateFunction());
		    // CURRENT_DATE and CURDATE are separate CurrentDateFunction objects under two names.
		    functions.put("CURDATE", new CurrentDateFunction());
		    functions.put("GETDATE", new GetDateFunction());
		    functions.put("GETUTCDATE", new GetUtcDateFunction());
		    functions.put("SYSDATETIME", new SysDateTimeFunction());
		    functions.put("STRTODATE", new StrToDateFunction());
		    functions.put("HEX", new HexFunction());
		    functions.put("FDQUARTER", new FiscalQuarterFunction());
		    functions.put("LDQUARTER", new LastDayOfQuarterFunction());
		    functions.put("FDMONTH", new FirstDayOfMonthFunction());
		    functions.put("LDMONTH", new LastDayOfMonthFunction());
		    functions.put("FDWEEK", new FirstDayOfWeekFunction());
		    functions.put("LDWEEK", new LastDayOfWeekFunction());
		    functions.put("NEGATE", new NegateFunction());
		    functions.put("QUARTER", new QuarterFunction());	
		    functions.put("MOD", new ModFunction());	
		    functions.put("WEEK", new WeekFunction());	
		    functions.put("HOUR", new HourFunction());	
		    functions.put("MINUTE", new MinuteFunction());	
		    functions.put("SECOND", new SecondFunction());
		    functions.put("DAYOFWEEK", new DayOfWeekFunction());
		    functions.put("DAYOFMONTH", new DayOfMonthFunction());
		    functions.put("DAYOFYEAR", new DayOfYearFunction());
		    functions.put("LOCATE", new LocateFunction());
		    functions.put("ATAN2", new Atan2Function());	
		    functions.put("CHAR_LENGTH", new CharLengthFunction());
		    functions.put("OCTET_LENGTH", new OctetLengthFunction());	
		    functions.put("DATE_FORMAT", new DateFormatFunction());
		    functions.put("TRUNC", new TruncFunction());
		    functions.put("DATE_TRUNC", new DateTruncFunction());
		    // DATE_TRUNC2 uses its own class, distinct from the DATE_TRUNC entry above.
		    functions.put("DATE_TRUNC2", new DateTrunc2Function());
		    functions.put("DATE", new DateFunction());
		    functions.put("FILESIZE", new FileSizeFunction());
		    functions.put("FILEMODIFIEDTIME", new FileModifiedTimeFunction());		    
		    functions.put("TO_DAYS", new ToDaysFunction());
		    functions.put("LAST_WEEK", new LastWeekFunction());
		    functions.put("LAST_MONTH", new LastMonthFunction());
		    functions.put("LAST_YEAR", new LastYearFunction());
		    functions.put("GREATEST", new GreatestFunction());
		    functions.put("LEAST", new LeastFunction());
		    functions.put("FROM_DAYS", new FromDaysFunction());		    
		    // The underscores are part of the key, so a lookup must include them; only case is
		    // ignored.
		    functions.put("_ROW_NUMBER_", new RowNumberFunction());
		    functions.put("HASHBYTES", new HashBytesFunction());
		    functions.put("MASK", new MaskFunction());
		    functions.put("EXTRACT", new ExtractFunction());
		    functions.put("POSITION", new PositionFunction());
		    functions.put("CURRENT_TIME", new CurrentTimeFunction());
		    functions.put("DAYNAME", new DayNameFunction());
		    functions.put("MONTHNAME", new MonthNameFunction());
		    functions.put("MAKEDATE", new MakeDateFunction());
		    functions.put("SPLIT", new SplitFunction());
		    functions.put("STRING_COMPARE", new StringCompareFunction());
		    functions.put("BASE64_ENCODE", new Base64EncodeFunction());
		    functions.put("BASE64_DECODE", new Base64DecodeFunction());
		    functions.put("TEXT_ENCODE", new TextEncodeFunction());
		    functions.put("TEXT_DECODE", new TextDecodeFunction());
		    // New functions must be put here, before the table is returned; entries added here
		    // take effect only when the table is first built.
		    functions.put("REGEXP_REPLACE", new RegexpReplaceFunction());
		    
		}		
		// Returns the live map, not a copy, so a put or remove made by any caller changes what all
		// later callers see, and the table is never rebuilt.
		return functions;
	}
}
