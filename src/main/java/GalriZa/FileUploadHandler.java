package GalriZa;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class FileUploadHandler extends bif implements khf, qse {
  private boolean isChildRequest = false;
  private String parentUrl = null;

  public FileUploadHandler() {}

  @Override
  public String a() {
    return null;
  }

  @Override
  public void a(gse requestContext) throws ProviderException {
    this.c(requestContext);
    String procname = requestContext.c("procName");
    String procUrl = requestContext.c("urlPath");
    String operationname = requestContext.c("operationname");
    String fileLocation = requestContext.c("FileLocation");
    // Only an exact "upload" operation makes a missing file name or content source an error;
    // update and delete skip these checks.
    boolean isUpload = StringUtil.equalsIgnoreCase(operationname, "upload");
    String fileContation = requestContext.c("filecontents");
    // Inline FileContents take priority: the stream and FileLocation are ignored and FileName
    // becomes the name sent.
    if(!StringUtil.isNullOrEmpty(fileContation)) {
        fileLocation = requestContext.c("FileName");
        if(isUpload && StringUtil.isNullOrEmpty(fileLocation)) {
            throw ErrorFactory.createFormatted(393219, ErrorCategory.SQL,
                 "Column {0} is required to execute this Stored Procedure.", new Object[] {"FileContents AND FileName."});
        }
    } else {
      InputStream fileContent = (InputStream)requestContext.f("stream:content");
      if (!StringUtil.isNullOrEmpty(fileLocation)) {
        if (StringUtil.equalsIgnoreCase(operationname, "upload")) {
          a.b("diskio", "Upload");
        } else if (StringUtil.equalsIgnoreCase(operationname, "update")) {
          a.b("diskio", "Update");
        }

        // A FileLocation replaces any streamed content with what is read from that location.
        fileContent = ssd.a(requestContext, fileLocation, 2);
      } else {
        // With no stream and no inline contents, an upload needs at least one of FileUrl, Url, Uri
        // or UploadedText.
        if (fileContent == null && StringUtil.isNullOrEmpty(fileContation)) {
          if(isUpload && StringUtil.isNullOrEmpty(requestContext.c("FileUrl")) && StringUtil.isNullOrEmpty(requestContext.c("Url")) && StringUtil.isNullOrEmpty(requestContext.c("Uri"))
                   && StringUtil.isNullOrEmpty(requestContext.c("UploadedText"))) {
                throw ErrorFactory.createFormatted(393219, ErrorCategory.SQL,
                  "Column {0} is required to execute this Stored Procedure.", new Object[] {"FileLocation OR (Content AND FileName) OR FileUrl OR Url OR URI OR UploadedText OR (FileContents AND FileName)."});
              }
        } else {
          fileLocation = requestContext.c("FileName");
          if(isUpload && StringUtil.isNullOrEmpty(fileLocation)) {
            throw ErrorFactory.createFormatted(393219, ErrorCategory.SQL,
                 "Column {0} is required to execute this Stored Procedure.", new Object[] {"(Content AND FileName)."});
          }
        }
      }
      if (fileContent != null) {
          // Whatever stream was chosen is read fully and turned into the string sent as
          // FileContents.
          fileContation = StringUtil.toBase64(StringUtil.readAll(fileContent));
      } 

    }
    
    // requiredId lists column names separated by commas; their values are joined with ':' and then
    // split again to fill the URL path template.
    String updateTabname = requestContext.c("requiredId");
    if (!StringUtil.isNullOrEmpty(updateTabname)) {
      StringBuilder idBuilder = new StringBuilder();
      String[] updateColArr = StringUtil.split(updateTabname, ",");

      for (String s : updateColArr) {
        idBuilder.append(requestContext.c(s)).append(":");
      }

      if (idBuilder.length() > 0) {
        // Drops the trailing ':' added after the last value.
        idBuilder.setLength(idBuilder.length() - 1);
        procUrl = StringUtil.fillTemplate(procUrl, StringUtil.split(idBuilder.toString(), ":"));
      }
    }
    
    // Update and delete first send a GET on the parent record to find the attachment's self link;
    // b() stores it in parentUrl.
    if (StringUtil.equalsIgnoreCase(operationname, "update") || StringUtil.equalsIgnoreCase(operationname, "delete")) {
      this.isChildRequest = true;
      String parentParam = d.a("parenturlparam");
      d.a("url",
          d.a("hosturl") + "/crmRestApi/resources/latest/" + d.a("parentPathName") + "?expand="
              + d.a("attachmentpathname") + "&q=" + parentParam + "=" + d.a(parentParam));
      d.a("requesttype", "GET");
      d.a("repeatElementXpath", "/json/items/" + d.a("attachmentpathname"));
      b.a(new oif(this), d);

      // No matching attachment was found, so the request ends with Success=False and nothing is
      // sent.
      if (StringUtil.isNullOrEmpty(this.parentUrl)) {
        requestContext.e().a("Success", "False");
        requestContext.f();
        return;
      }
    }

    String httpmethod = this.getHttpMethod(operationname);
    String postData = this.buildJsonBody(nvb.a(requestContext, procname), requestContext, fileLocation, fileContation);
    d.a("postdata", StringUtil.isNullOrEmpty(postData) ? "{}" : postData);
    d.a("url",
        (this.isChildRequest ? this.parentUrl : d.a("hosturl") + "/crmRestApi/resources/latest" + procUrl) + (StringUtil.equalsIgnoreCase(httpmethod, "delete") ? "" : "?onlyData=true"));
    d.a("requesttype", httpmethod);
    d.a("repeatElementXpath", "/json");
    // Reset before the second call so b() handles this response as the final result and not as a
    // parent lookup.
    this.isChildRequest = false;
    b.a(new oif(this), d);
    // Delete returns no body, so an empty row with Success=True is written out.
    if (StringUtil.equalsIgnoreCase(operationname, "delete")) {
      requestContext.e().a(new HashMap());
      requestContext.e().a("Success", "True");
      requestContext.f();
    }
  }

  /**
   * Anything other than upload or update maps to DELETE.
   */
  public String getHttpMethod(String operationname) {
    return StringUtil.equalsIgnoreCase(operationname, "upload") ? "POST" : (StringUtil.equalsIgnoreCase(operationname, "update") ? "PATCH" : "DELETE");
  }

  public String buildJsonBody(ColumnMetadata[] mdCols, gse requestContext, String fileLocation, String fileContent) throws ProviderException {
    shf jsobJson = new shf();
    String patsTxt = null;
    for (ColumnMetadata mCol : mdCols) {
      // Only the first column's f() value is kept.
      if (StringUtil.isNullOrEmpty(patsTxt)) {
        patsTxt = mCol.f();
      }

      if (!StringUtil.toBoolean(mCol.a("other:urlparam"), false)) {
        String colValue = requestContext.c(mCol.h());
        int type = nvb.a(mCol.j(), ohf.g);
        // Type 93 values are reformatted to an ISO-style timestamp before being added to the body.
        if (mCol.j() == 93 && !StringUtil.isNullOrEmpty(colValue)) {
          colValue = DateValue.parse(colValue, false, true).format("yyyy-MM-dd'T'HH:mm:ss.fffzzzz");
        }

        String internalName = StringUtil.defaultIfEmpty(mCol.a("other:internalname"), mCol.h());
        // FileLocation, empty values and result-output columns are left out of the body.
        if (!StringUtil.equalsIgnoreCase(internalName, "FileLocation") && !StringUtil.isNullOrEmpty(colValue) && !StringUtil.toBoolean(mCol.a("IsResultOutput"), false)) {
          jsobJson.a("/json/" + internalName, colValue, type);
        }
      }
    }

    // A DatatypeCode the caller gives wins; otherwise URL means WEB_PAGE, and UploadedText means
    // TEXT only when no URL is given.
    if (!StringUtil.isNullOrEmpty(requestContext.c("URL")) && StringUtil.isNullOrEmpty(requestContext.c("DatatypeCode"))) {
      jsobJson.a("/json/DatatypeCode", "WEB_PAGE", ohf.g);
    } else if (!StringUtil.isNullOrEmpty(requestContext.c("UploadedText")) && StringUtil.isNullOrEmpty(requestContext.c("DatatypeCode"))) {
      jsobJson.a("/json/DatatypeCode", "TEXT", ohf.g);
    }

    if (!StringUtil.isNullOrEmpty(fileContent)) {
      try {
        if (StringUtil.isNullOrEmpty(fileLocation)) {
          throw ErrorFactory.createFormatted(393219, ErrorCategory.SQL, "Column {0} is required", new Object[] {"FileName"});
        }

        jsobJson.a("/json/FileName", StringUtil.getFileName(fileLocation), ohf.g);
        jsobJson.a("/json/FileContents", fileContent, ohf.g);
      } catch (IOException e) {
        throw ErrorFactory.wrap((Throwable) e);
      }
    }

    return jsobJson.toString();
  }

  @Override
  public void b(gse requestContext) throws ProviderException {
    lse jsonout = requestContext.e();
    if (this.isChildRequest) {
      // Only the attachment whose id matches the requested one gives the URL; if none matches,
      // parentUrl stays unset.
      if (StringUtil.equalsIgnoreCase(jsonout.a("attacheddocumentid"), d.a("attacheddocumentid"))) {
        for (int i = 0; i < jsonout.b("links.rel"); ++i) {
          if (StringUtil.equalsIgnoreCase(jsonout.a("links.rel", i), "self")) {
            this.parentUrl = jsonout.a("links.href", i);
            return;
          }
        }
        return;
      }
    } else {
      // Every context entry except @context.key is removed from the row before it is emitted.
      for (String key : jsonout.c("*context.*")) {
        if (!StringUtil.equalsIgnoreCase(key, "@context.key")) {
          requestContext.e().c().remove(key);
        }
      }

      requestContext.f();
    }
  }
  
}
