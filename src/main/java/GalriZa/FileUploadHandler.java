/*
 * Runs an upload, update or delete of a file attachment against a REST service as a
 * stored-procedure call. execute collects the file content, which comes from the filecontents
 * parameter as given, or from a local file or a streamed attribute that is read and
 * base64-encoded. It then fills id values into the URL template and, for update or delete, first
 * sends a GET on the parent record, whose rows processRow scans for the matching attachment's self
 * link. Finally it builds a JSON body from the procedure's columns with buildJsonBody, sets the
 * URL and HTTP method on the shared requestProperties and runs the request. The isChildRequest
 * flag, shared by execute and processRow, tells processRow whether a response row belongs to that
 * lookup or to the final result.
 */
package GalriZa;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.HashMap;

public class FileUploadHandler extends JsonQueryProcessor implements ProviderContext, Operation {
  /**
   * True only while the parent lookup GET runs, so processRow searches for the attachment link and
   * emits no rows.
   */
  private boolean isChildRequest = false;
  /**
   * Self link of the matching attachment, set by processRow during the lookup; it stays null when
   * no attachment matches.
   */
  private String attachmentUrl = null;

  public FileUploadHandler() {}

  @Override
  public String getName() {
    return null;
  }

  @Override
  public void execute(ExecutionContext requestContext) throws ProviderException {
    this.initialize(requestContext);
    String procname = requestContext.getParameter("procName");
    String procUrl = requestContext.getParameter("urlPath");
    String operationname = requestContext.getParameter("operationname");
    String fileLocation = requestContext.getParameter("FileLocation");
    // Used only for the required-parameter checks below, so update and delete may run without any
    // file at all.
    boolean isUpload = StringUtil.equalsIgnoreCase(operationname, "upload");
    String fileContents = requestContext.getParameter("filecontents");
    // Contents given inline are used as they are, and FileName replaces FileLocation as the name;
    // an upload without FileName is rejected.
    if(!StringUtil.isNullOrEmpty(fileContents)) {
        fileLocation = requestContext.getParameter("FileName");
        if(isUpload && StringUtil.isNullOrEmpty(fileLocation)) {
            throw ErrorFactory.createFormatted(393219, ErrorCategory.SQL,
                 "Column {0} is required to execute this Stored Procedure.", new Object[] {"FileContents AND FileName."});
        }
    } else {
      // The streamed attribute is used only when no inline contents were given, and a non-empty
      // FileLocation replaces it with the opened local file.
      InputStream fileContent = (InputStream)requestContext.getAttribute("stream:content");
      // The diskio permission is checked before the local file is opened; delete gets no
      // permission check.
      if (!StringUtil.isNullOrEmpty(fileLocation)) {
        if (StringUtil.equalsIgnoreCase(operationname, "upload")) {
          connection.checkPermission("diskio", "Upload");
        } else if (StringUtil.equalsIgnoreCase(operationname, "update")) {
          connection.checkPermission("diskio", "Update");
        }

        fileContent = LocalFiles.open(requestContext, fileLocation, 2);
      } else {
        // With neither a stream nor contents, an upload must still name a source through FileUrl,
        // Url, Uri or UploadedText.
        if (fileContent == null && StringUtil.isNullOrEmpty(fileContents)) {
          if(isUpload && StringUtil.isNullOrEmpty(requestContext.getParameter("FileUrl")) && StringUtil.isNullOrEmpty(requestContext.getParameter("Url")) && StringUtil.isNullOrEmpty(requestContext.getParameter("Uri"))
                   && StringUtil.isNullOrEmpty(requestContext.getParameter("UploadedText"))) {
                throw ErrorFactory.createFormatted(393219, ErrorCategory.SQL,
                  "Column {0} is required to execute this Stored Procedure.", new Object[] {"FileLocation OR (Content AND FileName) OR FileUrl OR Url OR URI OR UploadedText OR (FileContents AND FileName)."});
              }
        } else {
          // Streamed content needs FileName as its name on upload, because FileLocation was empty
          // on this path.
          fileLocation = requestContext.getParameter("FileName");
          if(isUpload && StringUtil.isNullOrEmpty(fileLocation)) {
            throw ErrorFactory.createFormatted(393219, ErrorCategory.SQL,
                 "Column {0} is required to execute this Stored Procedure.", new Object[] {"(Content AND FileName)."});
          }
        }
      }
      if (fileContent != null) {
          // The whole stream, or the local file, is read into memory and base64-encoded so it can
          // travel as a JSON string.
          fileContents = StringUtil.toBase64(StringUtil.readAll(fileContent));
      } 

    }
    
    // requiredId lists parameter names separated by commas; for "OptyId,AttId" with values 100 and
    // 7, the builder holds "100:7", which is split back into ["100","7"] for fillTemplate.
    String idColumnNames = requestContext.getParameter("requiredId");
    if (!StringUtil.isNullOrEmpty(idColumnNames)) {
      StringBuilder idBuilder = new StringBuilder();
      String[] idColumns = StringUtil.split(idColumnNames, ",");

      for (String s : idColumns) {
        idBuilder.append(requestContext.getParameter(s)).append(":");
      }

      if (idBuilder.length() > 0) {
        // Drops the trailing ':' left by the loop.
        idBuilder.setLength(idBuilder.length() - 1);
        procUrl = StringUtil.fillTemplate(procUrl, StringUtil.split(idBuilder.toString(), ":"));
      }
    }
    
    // Update and delete first send a GET on the parent record to find the attachment's self link;
    // processRow() stores it in attachmentUrl.
    if (StringUtil.equalsIgnoreCase(operationname, "update") || StringUtil.equalsIgnoreCase(operationname, "delete")) {
      this.isChildRequest = true;
      String parentParam = requestProperties.getValue("parenturlparam");
      // With parentPathName "opportunities", attachmentpathname "Attachment" and parenturlparam
      // "OptyNumber" set to "42", the URL ends in
      // "/latest/opportunities?expand=Attachment&q=OptyNumber=42".
      requestProperties.set("url",
          requestProperties.getValue("hosturl") + "/crmRestApi/resources/latest/" + requestProperties.getValue("parentPathName") + "?expand="
              + requestProperties.getValue("attachmentpathname") + "&q=" + parentParam + "=" + requestProperties.getValue(parentParam));
      requestProperties.set("requesttype", "GET");
      // Each attachment under items becomes its own row, which processRow then checks for the
      // requested id.
      requestProperties.set("repeatElementXpath", "/json/items/" + requestProperties.getValue("attachmentpathname"));
      context.execute(new JsonRestDataHandler(this), requestProperties);

      // When no attachment matched, a single row with Success False is emitted and the second
      // request is skipped.
      if (StringUtil.isNullOrEmpty(this.attachmentUrl)) {
        requestContext.getCurrentRow().set("Success", "False");
        requestContext.nextRow();
        return;
      }
    }

    String httpmethod = this.getHttpMethod(operationname);
    String postData = this.buildJsonBody(StoredProcedures.getColumns(requestContext, procname), requestContext, fileLocation, fileContents);
    // An empty body is still sent as "{}".
    requestProperties.set("postdata", StringUtil.isNullOrEmpty(postData) ? "{}" : postData);
    // isChildRequest is still true here, so update and delete target the attachment's self link,
    // while upload targets hosturl plus "/crmRestApi/resources/latest" plus the filled procUrl;
    // "?onlyData=true" is appended unless the method is DELETE.
    requestProperties.set("url",
        (this.isChildRequest ? this.attachmentUrl : requestProperties.getValue("hosturl") + "/crmRestApi/resources/latest" + procUrl) + (StringUtil.equalsIgnoreCase(httpmethod, "delete") ? "" : "?onlyData=true"));
    requestProperties.set("requesttype", httpmethod);
    requestProperties.set("repeatElementXpath", "/json");
    // Reset before the second call so processRow() handles this response as the final result and not as a
    // parent lookup.
    this.isChildRequest = false;
    context.execute(new JsonRestDataHandler(this), requestProperties);
    // A delete response produces no row through processRow here, so the current row is cleared and
    // marked Success True by hand.
    if (StringUtil.equalsIgnoreCase(operationname, "delete")) {
      requestContext.getCurrentRow().setValues(new HashMap());
      requestContext.getCurrentRow().set("Success", "True");
      requestContext.nextRow();
    }
  }

  public String getHttpMethod(String operationname) {
    // Any value other than upload or update, null included, maps to DELETE.
    return StringUtil.equalsIgnoreCase(operationname, "upload") ? "POST" : (StringUtil.equalsIgnoreCase(operationname, "update") ? "PATCH" : "DELETE");
  }

  /**
   * A column goes into /json/<internal name> only when it is not flagged as a URL parameter, not
   * marked IsResultOutput, not named FileLocation internally and has a non-empty value.
   */
  public String buildJsonBody(ColumnMetadata[] mdCols, ExecutionContext requestContext, String fileLocation, String fileContent) throws ProviderException {
    JsonWriter json = new JsonWriter();
    String tableName = null;
    for (ColumnMetadata mCol : mdCols) {
      // Only the first column's table name is kept.
      if (StringUtil.isNullOrEmpty(tableName)) {
        tableName = mCol.getTableName();
      }

      if (!StringUtil.toBoolean(mCol.getProperty("other:urlparam"), false)) {
        String colValue = requestContext.getParameter(mCol.getName());
        // Maps the column's SQL type to a JSON value kind, with STRING as the fallback.
        int type = StoredProcedures.jsonKind(mCol.getType(), JsonValueTypes.STRING);
        // TIMESTAMP values are reformatted to an ISO-style timestamp before being added to the body.
        if (mCol.getType() == Types.TIMESTAMP && !StringUtil.isNullOrEmpty(colValue)) {
          colValue = DateValue.parse(colValue, false, true).format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz");
        }

        // The internal name falls back to the column name when it is empty.
        String internalName = StringUtil.defaultIfEmpty(mCol.getProperty("other:internalname"), mCol.getName());
        if (!StringUtil.equalsIgnoreCase(internalName, "FileLocation") && !StringUtil.isNullOrEmpty(colValue) && !StringUtil.toBoolean(mCol.getProperty("IsResultOutput"), false)) {
          json.put("/json/" + internalName, colValue, type);
        }
      }
    }

    // DatatypeCode is filled in only when the caller gave none: a URL makes it WEB_PAGE, otherwise
    // UploadedText makes it TEXT.
    if (!StringUtil.isNullOrEmpty(requestContext.getParameter("URL")) && StringUtil.isNullOrEmpty(requestContext.getParameter("DatatypeCode"))) {
      json.put("/json/DatatypeCode", "WEB_PAGE", JsonValueTypes.STRING);
    } else if (!StringUtil.isNullOrEmpty(requestContext.getParameter("UploadedText")) && StringUtil.isNullOrEmpty(requestContext.getParameter("DatatypeCode"))) {
      json.put("/json/DatatypeCode", "TEXT", JsonValueTypes.STRING);
    }

    // File content requires a name: FileName gets the file-name part of fileLocation, and an
    // IOException from these steps is rethrown wrapped as a provider error.
    if (!StringUtil.isNullOrEmpty(fileContent)) {
      try {
        if (StringUtil.isNullOrEmpty(fileLocation)) {
          throw ErrorFactory.createFormatted(393219, ErrorCategory.SQL, "Column {0} is required", new Object[] {"FileName"});
        }

        json.put("/json/FileName", StringUtil.getFileName(fileLocation), JsonValueTypes.STRING);
        json.put("/json/FileContents", fileContent, JsonValueTypes.STRING);
      } catch (IOException e) {
        throw ErrorFactory.wrap(e);
      }
    }

    return json.toString();
  }

  @Override
  public void processRow(ExecutionContext requestContext) throws ProviderException {
    PropertySet row = requestContext.getCurrentRow();
    if (this.isChildRequest) {
      // Only the attachment whose id matches the requested one gives the URL; if none matches,
      // attachmentUrl stays unset.
      if (StringUtil.equalsIgnoreCase(row.getValue("attacheddocumentid"), requestProperties.getValue("attacheddocumentid"))) {
        // links.rel and links.href are read as parallel indexed lists, and the first "self" entry
        // gives the URL.
        for (int i = 0; i < row.getCount("links.rel"); ++i) {
          if (StringUtil.equalsIgnoreCase(row.getValue("links.rel", i), "self")) {
            this.attachmentUrl = row.getValue("links.href", i);
            return;
          }
        }
        return;
      }
    } else {
      // For the final response, every key matching "*context.*" except "@context.key" is removed
      // before the row is emitted.
      for (String key : row.getKeys("*context.*")) {
        if (!StringUtil.equalsIgnoreCase(key, "@context.key")) {
          requestContext.getCurrentRow().asMap().remove(key);
        }
      }

      requestContext.nextRow();
    }
  }
  
}
