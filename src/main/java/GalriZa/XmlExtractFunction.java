package GalriZa;

import java.io.StringReader;
import java.sql.Types;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import org.xml.sax.InputSource;

/**
 * XML_EXTRACT(xml, xpath): the string value the XPath gives; bad XML or a bad path gives NULL.
 */
public class XmlExtractFunction extends SqlFunction {
    public XmlExtractFunction() {
        super("XML_EXTRACT", Types.VARCHAR, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        if (!checkArguments(args, true)) {
            return null;
        }
        try {
            // Only the XPath's string value comes back, so a path that matches nothing gives an
            // empty string, not NULL.
            return XPathFactory.newInstance().newXPath().evaluate(args[1].toString(), new InputSource(new StringReader(args[0].toString())));
        } catch (XPathExpressionException e) {
            return null;
        }
    }
}
