/*
 * Sends one REST call described by a ProviderRequest and streams the reply body into a parser that
 * maps paths to column names. execute sets credentials and headers, builds a JSON parser when the
 * object was made without arguments or an XML parser when made with a ProviderContext, and calls
 * the verb named by requesttype. The HTTP client reports back through this listener: onHeader
 * passes on the Content-Type, and onData feeds body chunks to the parser while keeping the start
 * of the body for error text. Call failures go through handleError, and failures inside onData are
 * kept in lastException until the client has closed.
 */
package GalriZa;

import java.util.ArrayList;
import java.util.Hashtable;

public class JsonRestDataHandler implements DataRequestHandler, ComponentListener
{
	public final String jsonContentType = "application/json";
	public final String resourceItemContentType = "application/vnd.oracle.adf.resourceitem+json";

	private JsonResponseParser jsonParser = null;
	private RestHttpClient httpClient = null;
	private Exception lastException = null;
	private ResponseBuffer responseBuffer = new ResponseBuffer();
	private ResponseBuffer responseCache = new ResponseBuffer();
	private XmlDataParser xmlDataParser;
	private ProviderContext providerContext;
	/**
	 * True only after the no-argument constructor; it picks which of jsonParser or xmlDataParser
	 * execute builds and every callback then uses.
	 */
	private boolean jsonMode = false;
	private ProviderRequest request;

	public JsonRestDataHandler(ProviderContext providerContext)
	{
		this.providerContext = providerContext;
	}

	public JsonRestDataHandler()
	{
		this.jsonMode = true;
	}

	@Override
	public void execute(ProviderRequest request) throws ProviderException
	{
		this.request = request;
		RestHttpRequest httpRequest = new RestHttpRequest(request.getUrl(), ProviderHelper.getConnectionOptions(request));
		httpClient = new RestHttpClient(httpRequest);
		httpClient.setListener(this);

		//set http headers if necessary
		httpRequest.setAccept(jsonContentType);
		// Credentials are sent as username:password in Base64 under the Basic scheme on every
		// request.
		httpRequest.setAuthorization("Basic " + StringUtil.toBase64(request.getString("username") + ":" + request.getString("password")));
		httpRequest.setCharset("Charset=utf-8");
		httpRequest.setUserAgent("Examplesoft Connector Runtime");

		String requestType = request.getString("requesttype");

		httpClient.setPostData(request.getString("postdata"));

		if (jsonMode)
		{
			jsonParser = new JsonResponseParser(request);
			jsonParser.setPushMode(true);
			jsonParser.setPushAttributes(true);
			jsonParser.configure(buildElementMap(request), request.getString("repeatElementXpath"), true);
		}
		else
		{
			xmlDataParser = new XmlDataParser(request);
			xmlDataParser.setPushMode(false);
			if (StringUtil.toBoolean(request.getString("setPushRepeatNameElementMap"), false))
			{
				Hashtable pushMap = new Hashtable<String,String>();
				pushMap.put("/json/Resources/*", "apitablename");
				xmlDataParser.setPushRepeatNameElementMap(pushMap);
			}
			if (providerContext != null)
				xmlDataParser.setContext(providerContext);

			xmlDataParser.setElementMap(buildElementMap(request));
			// optional sub repeat elements
			int count = request.getCount("subrepeatelement");
			// Sub repeat element paths come first and the main repeatElementXpath is always added
			// last, so the list is never empty.
			ArrayList paths = new ArrayList();
			if (count>0){
				for (int i=0;i<count;i++)
				{
					paths.add(request.getString("subrepeatelement",i));
				}
			}
			paths.add(request.getString("repeatElementXpath"));
			xmlDataParser.setRepeatElements(paths);
		}

		try
		{
			// Only GET, POST, DELETE and PATCH send anything, matched case-sensitively; POST uses
			// the caller's content-type input when one is given, else the resource item type,
			// while PATCH always uses the resource item type.
			if (requestType.equals("GET"))
			{
				httpRequest.setContentType(jsonContentType);
				httpClient.get();
			}
			else if (requestType.equals("POST"))
			{
				if (!StringUtil.isNullOrEmpty(request.getString("content-type")))
					httpRequest.setContentType(request.getString("content-type"));
				else
					httpRequest.setContentType(resourceItemContentType);
				httpClient.post();
			}
			else if (requestType.equals("DELETE"))
			{
				httpRequest.setContentType(jsonContentType);
				httpClient.delete();
			}
			else if (requestType.equals("PATCH"))
			{
				httpRequest.setContentType(resourceItemContentType);
				httpClient.patch();
			}
		}
		catch (ProviderException error)
		{
			// Network failures are rethrown at once as NETWORK_ERROR without the cached body; any
			// other failure goes to handleError with whatever body has been cached so far.
			if (ErrorFactory.isNetworkError(error))
				throw ErrorFactory.create(new ErrorInfo(ErrorCategory.HTTP, ErrorFactory.NETWORK_ERROR, StringUtil.getMessage(error)), error);

			handleError(error, responseCache.getText());
		}
		finally
		{
			// The client is closed on every path, including when handleError throws.
			httpClient.close();
		}

		if (lastException != null)
		{
			// wrapped runtime exceptions are not rethrown
			if (!(lastException instanceof ComponentRuntimeException))
				throw ErrorFactory.wrap(lastException);
		}

		// Reached only when no call error was thrown and any held exception is absent or a
		// ComponentRuntimeException.
		if (jsonMode)
			jsonParser.finish();
		else
			xmlDataParser.finish();
	}

	/**
	 * A non-success status with a non-empty body wins and is thrown with that body as the message
	 * plus the status code; otherwise a present error is turned into a 404, 500, accepted 403 or
	 * generic HTTP error, and a null error returns without throwing.
	 */
	public void handleError(ProviderException error, String responseString) throws ProviderException
	{
		// Try and obtain the response from the connection to return as the error message.
		if (!isSuccessStatus(httpClient.getStatusCode()) && !StringUtil.isNullOrEmpty(responseString))
		{
			throw ErrorFactory.withInfo(error, new ErrorInfo.Builder().category(ErrorCategory.HTTP).message(responseString).property("http.status_code", StringUtil.toText(httpClient.getStatusCode())).build());
		}
		if (error != null)
		{
			// These checks read the client's error code, not the status code tested above.
			if (httpClient.getErrorCode() == 404)
				throw ErrorFactory.notFound("The resource was not found", error);
			if (httpClient.getErrorCode() == 500) {
				throw ErrorFactory.create(new ErrorInfo(ErrorCategory.HTTP, 262149, StringUtil.getMessage(error)));
			}
			// Returning lets execute go on to finish the parser as if the call had succeeded.
			if (httpClient.getErrorCode() == 403 && StringUtil.equalsIgnoreCase(request.getInputs().get("_op"), "oraclesalescloudadoListFields"))
				return; //403 error always accepted for object listfields op

			throw ErrorFactory.withInfo(error, new ErrorInfo.Builder().category(ErrorCategory.HTTP).message(StringUtil.getMessage(error)).property("http.status_code", StringUtil.toText(httpClient.getStatusCode())).build());

		}

	}


	/**
	 * Builds an XPath-to column Hashtable
	 */
	private Hashtable buildElementMap(ProviderRequest configuration) throws ProviderException
	{
		// The three paging fields are always mapped; a configured path equal to one of them, or
		// given twice, replaces the earlier name. Hashtable rejects null keys and values, so each
		// configured path and name must be present.
		Hashtable elementMap = new Hashtable();

		elementMap.put("/json/hasMore", "hasmore");
		elementMap.put("/json/count", "count");
		elementMap.put("/json/offset", "offset");

		for (int i = 0; i < configuration.getCount("elementmappath"); i++)
			elementMap.put(configuration.getString("elementmappath", i), configuration.getString("elementmapname", i));

		return elementMap;
	}

	private boolean isSuccessStatus(int status)
	{
		// 304 counts as success, so a not-modified reply with a body is not reported as an error
		// by handleError.
		if (status == 200 || status == 201 || status == 204 || status == 304)
			return true;

		return false;
	}

	//--------------- empty implementations of HTTP data events

	@Override
	public String getDescription()
	{
		return "";
	}

	@Override
	public void onStatus(int statusCode, String statusMessage)
	{
	}

	@Override
	public void onHeaderValue(String name, int ordinal, String val)
	{
	}

	@Override
	public void onWarning(int code, String message)
	{
	}

	@Override
	public void onProgress(int percentage)
	{
	}

	@Override
	public void onErrorStatus(int code, String message)
	{
	}

	@Override
	public void onHeader(String name, String value)
	{
		// The header name is matched ignoring case, and the value goes to whichever parser execute
		// built.
		if (StringUtil.equalsIgnoreCase(name, "Content-Type"))
		{
			if (jsonMode)
				jsonParser.setContentType(value);
			else
				xmlDataParser.setContentType(value);
		}
	}

	@Override
	public void onDetail(int code, String message, String description)
	{
	}

	@Override
	public void onFlags(String name, boolean[] value)
	{
	}

	@Override
	public void onRecord(String Path, String RelativePath, String Name, String Extension, String Timestamp, boolean Isdir)
	{
	}

	@Override
	public void onBinaryRecord(byte[] pBuffer, String Path, String RelativePath, String Name, boolean[] pFlags)
	{
	}

	@Override
	public void onData(int event, long offset, int totalLength, byte[] chunk)
	{
		// Only chunks of event 1 are buffered and parsed; other events are ignored.
		if (event == 1)
		{
			try
			{
				responseBuffer.setBytes(chunk);
				//for error handling purposes
				if (responseCache.length() < 1024)
					responseCache.append(responseBuffer);

				if (jsonMode)
					jsonParser.write(responseBuffer.getText());
				else
					xmlDataParser.write(responseBuffer.getText());
			}
			catch (Exception ex)
			{
				//keep the exception so it can be rethrown after the request
				lastException = ex;
			}
		}
	}

	@Override
	public void onMessage(String text)
	{
	}

	@Override
	public void onCount(int count)
	{
	}

	@Override
	public void onNamedValue(String name, int ordinal, String value)
	{
	}

}
