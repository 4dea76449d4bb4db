/*
 * Tests FileUploadHandler's attachment procedure against a service started for each test. Account
 * A1 is inserted first so that attachments have a parent. Each run merges the fixed procedure
 * inputs with per-call name/value pairs, puts an optional stream under stream:content, runs the
 * handler and reduces its single output row to a short string. error reports a ProviderException's
 * code and message. The tests upload from base64 text, a file and a stream, update and delete an
 * attachment, and check the refusals for missing inputs and permissions.
 */
package GalriZa;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FileUploadHandlerTest {
    private CrmRestStandIn service;
    private final Map<String, String> settings = new HashMap<String, String>();
    private final Map<String, String> inputs = new HashMap<String, String>();

    @Before
    public void start() throws Exception {
        service = CrmRestStandIn.start("sam", "secret");
        settings.putAll(Map.of("HostURL", service.getUrl(), "User", "sam", "Password", "secret"));
        // The insert's rows are discarded; only the creation of A1 matters.
        ExecutionContext insert = new ExecutionContext(settings, Map.of(), row -> { });
        insert.setAttribute("query", SqlParser.parse("INSERT INTO Accounts (PartyNumber, OrganizationName) VALUES ('A1', 'Acme')"));
        new InsertAction().execute(insert);
        // The inputs name the procedure, the child path template and the parent key, with
        // PartyNumber set to A1, the account inserted above.
        inputs.putAll(Map.of("procName", "ExecuteAttachmentSPs", "urlPath", "/accounts/{PartyNumber}/child/Attachment",
                "requiredId", "PartyNumber", "parentPathName", "accounts", "parenturlparam", "PartyNumber",
                "attachmentpathname", "Attachment", "PartyNumber", "A1"));
    }

    @After
    public void stop() {
        service.stop();
    }

    /** Runs the procedure with the inputs and these name/value pairs; returns its one row in short. */
    private String run(Object stream, String... pairs) throws Exception {
        // The base inputs are copied so one call's pairs never carry into the next. pairs must
        // alternate name and value.
        Map<String, String> in = new HashMap<String, String>(inputs);
        for (int i = 0; i < pairs.length; i += 2) {
            in.put(pairs[i], pairs[i + 1]);
        }
        List<PropertySet> rows = new ArrayList<PropertySet>();
        ExecutionContext context = new ExecutionContext(settings, in, rows::add);
        context.setAttribute("stream:content", stream);
        new FileUploadHandler().execute(context);
        assertEquals(1, rows.size());
        PropertySet row = rows.get(0);
        // Delete rows carry Success. Other rows are shown as the @context.key value, the file
        // name, the type code, the decoded contents, the title and the URL, with absent values
        // printed as null.
        return row.getValue("Success") != null ? "Success=" + row.getValue("Success") : row.getValue("@context.key") + " "
                + row.getValue("FileName") + " " + row.getValue("DatatypeCode") + " "
                + new String(Base64.getDecoder().decode(row.getValue("FileContents"))) + " " + row.getValue("Title") + " " + row.getValue("Url");
    }

    private String error(Object stream, String... pairs) throws Exception {
        try {
            run(stream, pairs);
        } catch (ProviderException e) {
            return e.getCode() + " " + e.getMessage();
        }
        throw new AssertionError("no error");
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    @Test
    public void uploadUpdateAndDeleteAnAttachment() throws Exception {
        // The first upload gets id 100001, and its FileContents is base64-encoded.
        assertEquals("100001 notes.txt null hello Notes null", run(null, "operationname", "upload", "FileName", "notes.txt",
                "FileContents", base64("hello"), "Title", "Notes"));
        Path file = Files.createTempFile("plan", ".txt");
        Files.writeString(file, "from disk");
        String name = file.getFileName().toString();
        // An upload from FileLocation takes the file's name and contents, and its type code is
        // TEXT.
        assertEquals("100002 " + name + " TEXT from disk null null", run(null, "operationname", "upload", "FileLocation", file.toString(),
                "UploadedText", "see file"));
        // The file is deleted before the update, which sends the same bytes through the stream
        // instead.
        Files.delete(file);
        // The update keeps the earlier title Notes, and with a URL given the type code reads
        // WEB_PAGE.
        assertEquals("null " + name + " WEB_PAGE from disk Notes http://example.org/", run(new ByteArrayInputStream("from disk".getBytes()),
                "operationname", "update", "AttachedDocumentId", "100001", "FileName", name, "URL", "http://example.org/"));
        assertEquals("Success=True", run(null, "operationname", "delete", "AttachedDocumentId", "100001"));
        // Deleting the same id again reports False instead of throwing.
        assertEquals("Success=False", run(null, "operationname", "delete", "AttachedDocumentId", "100001"));
    }

    @Test
    public void requiredColumnsAndRefusals() throws Exception {
        // Each refusal lists the inputs that would satisfy it. With a stream present, only Content
        // and FileName are named.
        assertEquals("393219 Column FileContents AND FileName. is required to execute this Stored Procedure.",
                error(null, "operationname", "upload", "FileContents", base64("hello")));
        assertEquals("393219 Column FileLocation OR (Content AND FileName) OR FileUrl OR Url OR URI OR UploadedText OR "
                + "(FileContents AND FileName). is required to execute this Stored Procedure.", error(null, "operationname", "upload"));
        assertEquals("393219 Column (Content AND FileName). is required to execute this Stored Procedure.",
                error(new ByteArrayInputStream(new byte[1]), "operationname", "upload"));
        run(null, "operationname", "upload", "FileName", "a.txt", "FileContents", base64("a"));
        // An update needs FileName even when FileContents is given.
        assertEquals("393219 Column FileName is required", error(null, "operationname", "update", "AttachedDocumentId", "100001",
                "FileContents", base64("b")));
        // With DiskIO false, an upload from FileLocation is refused.
        settings.put("DiskIO", "false");
        assertEquals("0 Upload needs the diskio permission, which the connection does not allow.",
                error(null, "operationname", "upload", "FileLocation", "/x"));
        // A procName other than ExecuteAttachmentSPs is rejected with the not-found code.
        assertEquals("393220 A stored procedure could not be found that matches Other.", error(null, "procName", "Other",
                "operationname", "upload", "URL", "http://example.org/"));
    }
}
