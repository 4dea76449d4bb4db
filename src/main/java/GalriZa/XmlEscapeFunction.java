/*
 * Returns the text of its one argument with the five XML markup characters as entities, ampersand
 * first so later entities are not escaped twice; NULL when checkArguments rejects the arguments.
 */
package GalriZa;

import java.sql.Types;

/**
 * XML_ESCAPE(text): &amp;, &lt;, &gt;, quotes and apostrophes as entities.
 */
public class XmlEscapeFunction extends SqlFunction {
    public XmlEscapeFunction() {
        super("XML_ESCAPE", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        return checkArguments(args, true) ? args[0].toString().replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;") : null;
    }
}
