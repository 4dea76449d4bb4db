package GalriZa;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CREATESCHEMA (the procedure ConnectorConfig's CreateSchemaProcedures names): runs LISTOBJECTS and
 * LISTFIELDS for the tablename input with the attribute CreatingSchema=true, so both read the
 * service's describe, and writes the schema file named by the filename input (default
 * "&lt;table&gt;.json"); reports FileName and Success. The schema file is JSON, the table's
 * LISTOBJECTS values under "table" and one object of LISTFIELDS values per column under "columns".
 */
public class CreateSchemaAction implements Operation {
    @Override
    public void execute(ExecutionContext ctx) throws ProviderException {
        String table = ctx.getParameter("tablename");
        List<PropertySet> rows = new ArrayList<PropertySet>();
        // Both runs write into one list, table rows first, so the count taken after the first run
        // splits them.
        ExecutionContext run = new ExecutionContext(ctx.getSettings(), Collections.singletonMap("tablename", table), rows::add);
        // Set on run, not ctx, so the flag reaches only these two actions.
        run.setAttribute("CreatingSchema", "true");
        new RestMetadataLoader().execute(run);
        // Rows from this index on are LISTFIELDS columns, numbered from 0 in "columns".
        int tables = rows.size();
        new JsonTableMetadata().describeTable(run);
        JsonWriter schema = new JsonWriter();
        for (int i = 0; i < rows.size(); i++) {
            for (String name : rows.get(i).getKeys("*")) {
                // Every value is written as a JSON string, whatever its type.
                schema.put(i < tables ? "/json/table/" + name : "/json/columns[" + (i - tables) + "]/" + name, rows.get(i).getValue(name),
                        JsonValueTypes.STRING);
            }
        }
        // A missing or empty filename gives e.g. "Account.json" for table Account, relative to the
        // working directory.
        String file = StringUtil.defaultIfEmpty(ctx.getParameter("filename"), table + ".json");
        try {
            // writeString writes UTF-8 and replaces an existing file.
            Files.writeString(Path.of(file), schema.toString());
        } catch (IOException e) {
            // On a write failure, FileName and Success are not reported.
            throw ErrorFactory.wrap(e);
        }
        ctx.setValue("FileName", file);
        DisconnectAction.reportSuccess(ctx);
    }

    @Override
    public String getName() {
        return "CREATESCHEMA";
    }
}
