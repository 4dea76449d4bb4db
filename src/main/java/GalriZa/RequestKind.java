package GalriZa;

/**
 * What a listing request asks for, from its tabletype input ("TABLE", "VIEW" or both, comma
 * separated); without that input it asks for both.
 */
public class RequestKind {
    public static boolean isTableQuery(ExecutionContext context) {
        return asks(context, "TABLE");
    }

    public static boolean isViewQuery(ExecutionContext context) {
        return asks(context, "VIEW");
    }

    private static boolean asks(ExecutionContext context, String type) {
        String types = context.getParameter("tabletype");
        // An empty or missing input asks for every type. Spaces are removed before splitting, so
        // "TABLE, VIEW" asks for both.
        return StringUtil.isNullOrEmpty(types) || StringUtil.contains(StringUtil.split(types.replace(" ", ""), ","), type, true);
    }
}
