/*
 * SOUNDEX(s) takes one argument, and NULL gives NULL. Otherwise the argument's text goes to
 * Commons Codec's US English Soundex, so "Robert" gives "R163".
 */
package GalriZa;

import java.sql.Types;
import org.apache.commons.codec.language.Soundex;

/** SOUNDEX(s): the 4-character American Soundex code. */
public class SoundexFunction extends SqlFunction {
    public SoundexFunction() {
        super("SOUNDEX", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? Soundex.US_ENGLISH.soundex(StringUtil.toText(args[0])) : null;
    }
}
