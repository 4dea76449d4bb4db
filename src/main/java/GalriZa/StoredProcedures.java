package GalriZa;

/**
 * The stored procedures the connector runs itself, with their columns, and the JSON kind of an SQL
 * type.
 */
public class StoredProcedures {
    /**
     * Procedure name, then its columns as "Name java.sql.Types-code [flag]": flag "u" marks a URL
     * parameter (other:urlparam, never sent in a body), "r" a result output (IsResultOutput), and
     * any other flag is the attribute name the column is sent as (other:internalname).
     */
    private static final String[][] PROCEDURES = {
        {"ExecuteAttachmentSPs", "operationname 12 u", "urlPath 12 u", "requiredId 12 u", "parentPathName 12 u",
            "parenturlparam 12 u", "attachmentpathname 12 u", "AttachedDocumentId -5 u", "FileLocation 12", "FileName 12",
            "FileContents 12", "UploadedText 12", "URL 12 Url", "Uri 12", "FileUrl 12", "DatatypeCode 12", "Title 12",
            "Success 16 r"},
    };

    /** The columns of the procedure procName, matched ignoring case. */
    static ColumnMetadata[] getColumns(ExecutionContext context, String procName) throws ProviderException {
        for (String[] procedure : PROCEDURES) {
            if (procedure[0].equalsIgnoreCase(procName)) {
                // Entry 0 is the procedure name, so there is one column fewer than there are
                // entries.
                ColumnMetadata[] columns = new ColumnMetadata[procedure.length - 1];
                for (int i = 1; i < procedure.length; i++) {
                    // Parts are separated by single spaces, so a name or flag cannot contain a
                    // space.
                    String[] c = procedure[i].split(" ");
                    columns[i - 1] = new ColumnMetadata(c[0], Integer.parseInt(c[1]));
                    if (c.length > 2) {
                        // A one-letter flag stores "true", and a longer flag stores itself. For
                        // example, "URL 12 Url" sets other:internalname to "Url".
                        columns[i - 1].properties.put(c[2].equals("u") ? "other:urlparam" : c[2].equals("r") ? "IsResultOutput"
                                : "other:internalname", c[2].length() == 1 ? "true" : c[2]);
                    }
                }
                return columns;
            }
        }
        // No procedure matched the name, even ignoring case.
        throw ErrorFactory.createFormatted(393220, ErrorCategory.METADATA, "A stored procedure could not be found that matches {0}.", procName);
    }

    /** The kind JsonQueryProcessor writes sqlType as; the types it writes as strings give defaultKind. */
    static int jsonKind(int sqlType, int defaultKind) {
        int kind = JsonQueryProcessor.getJsonType(sqlType);
        // Only STRING is replaced, so a caller passing its own default can tell the types written
        // as strings apart.
        return kind == JsonValueTypes.STRING ? defaultKind : kind;
    }
}
