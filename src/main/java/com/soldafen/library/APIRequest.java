package com.soldafen.library;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * The Class APIRequest.
 */
public class APIRequest
{
	
	/** The Constant TAG. */
	private static final String TAG = "APIRequest";

	/** The request method types. */
	public static enum RequestMethod
	{POST, GET, PUT, DELETE};

	//Following are the timeout response.

	/** The Constant CONNECTION_TIMEOUT. */
	private static final int CONNECTION_TIMEOUT = 30000;

	/** The Constant SOCKET_CONN_TIMEOUT. */
	private static final int SOCKET_CONN_TIMEOUT = 30000; 


	/** The params. */
	private ArrayList<NameValuePair> params = null;

	/** The headers. */
	private ArrayList<NameValuePair> headers = null;

	/** The url. */
	private String url = null;

	/** The message. */
	private String message = null;

	/** The response. */
	private String response = null;

	/** The entity. */
	private StringEntity entity = null;

	/** The reg entity. */
	private StringEntity regEntity = null;

	/** The response code. */
	private int responseCode = 0;

	/**
	 * Gets the response.
	 *
	 * @return the response
	 */
	public String getResponse()
	{
		return response;
	}

	/**
	 * Gets the url.
	 *
	 * @return the url
	 */
	public String getUrl()
	{
		return url;
	}

	/**
	 * Gets the error message.
	 *
	 * @return the error message
	 */
	public String getErrorMessage()
	{
		return message;
	}

	/**
	 * Gets the response code.
	 *
	 * @return the response code
	 */
	public int getResponseCode()
	{
		return responseCode;
	}

	/**
	 * Instantiates a new API request.
	 *
	 * @param url the url
	 */
	public APIRequest(String url) 
	{
		this.url = url;
		// getParam and getHeader return these same lists, so changes made through them affect the
		// next execute.
		this.params = new ArrayList<NameValuePair>();
		this.headers = new ArrayList<NameValuePair>();
	}

	/**
	 * Adds the param.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public void addParam(String name, String value)
	{
		// Order is kept and duplicate names are allowed. Each pair is sent separately.
		params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Gets the param.
	 *
	 * @return the param
	 */
	public ArrayList<NameValuePair> getParam()
	{
		return params;
	}

	/**
	 * Adds the header.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public void addHeader(String name, String value)
	{
		headers.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Gets the header.
	 *
	 * @return the header
	 */
	public ArrayList<NameValuePair> getHeader()
	{
		return headers;
	}

	/**
	 * Gets the entity.
	 * @return the entity
	 */
	public StringEntity getEntity()
	{
		return entity;
	}
	
	/**
	 * Sets the string entity.
	 * @param value the JSON body
	 */
	public void setStringEntity(String value)
	{
		try 
		{
			AndroidLog.i(TAG,"Value in APIRequest ==> "+value);
			entity = new StringEntity(value,"UTF-8");
			//Set ContentType
			entity.setContentType("application/json");
		}
		catch (UnsupportedEncodingException e) 
		{
			// If this is thrown, the entity keeps whatever value it had before.
			AndroidLog.printStackTrace(TAG, e);
		}
	}

	/**
	 * Execute.
	 *
	 * @param method the method
	 * @param tokenName the token header name
	 * @param tokenValue the token header value
	 * @throws ConnectTimeoutException the connect timeout exception
	 * @throws SocketTimeoutException the socket timeout exception
	 * @throws SocketException the socket exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ClientProtocolException the client protocol exception
	 * @throws TokenExpiredException 
	 */
	public ServiceResponse execute(RequestMethod method,String tokenName, String tokenValue) throws ConnectTimeoutException,SocketTimeoutException, SocketException, IOException, ClientProtocolException, TokenExpiredException
	{
		
		// A null method throws NullPointerException at the switch. Every enum value has its own
		// branch, so default does nothing.
		ServiceResponse retVal = null;
		
		switch (method) 
		{
		case POST: 
		{
			//Add ts in the url to avoid caching
			this.url = this.url+ (this.url.indexOf("?")>-1 ? "&ts="+new Date().getTime() : "?ts="+new Date().getTime());
			
			// The ts parameter is appended to the url field itself, so each further execute on the
			// same object adds another ts to the url.
			HttpPost request = new HttpPost(this.url);
			
			AndroidLog.i(TAG,"Service Called ===> "+url);
			// add headers
			for(NameValuePair h : headers)
			{
				AndroidLog.i(TAG,"Header Name and Value ===> "+h.getName()+" "+h.getValue());
				request.addHeader(h.getName(), h.getValue());
			}
			
			//Check if the call has request then add token key and value in header
			if (request != null && tokenName!= null && tokenValue != null)
			{
				AndroidLog.i(TAG,"Token ===> "+tokenName);
				request.addHeader(tokenName, tokenValue);
			}

			if(!params.isEmpty())
			{
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
			retVal = executeRequest(request);
			break;
		}

		case GET: 
		{
			// add parameters
			String combinedParams = "";
			if(!params.isEmpty()){
				combinedParams += "?";
				for(NameValuePair p : params)
				{
					String paramString = p.getValue();
					// A null or empty value is sent as "name=" with nothing after it. Only the
					// value is URL-encoded, never the name.
					paramString = p.getName() + "=" + ((paramString != null && !paramString.equals("")) ? URLEncoder.encode(paramString, HTTP.UTF_8) : "");

					// A length above 1 means at least one pair already follows the leading "?".
					if(combinedParams.length() > 1)
					{
						combinedParams += "&" + paramString;
					}
					else
					{
						combinedParams += paramString;
					}
				}
			}

			// This url is built locally and the field is left unchanged. For example, params a=1
			// and b="" give "?a=1&b=" and then "&ts=<millis>".
			String combinedUrl = this.url + combinedParams;

			//Add ts in the url to avoid caching
			combinedUrl = combinedUrl + (combinedUrl.indexOf("?")>-1 ? "&ts="+new Date().getTime() : "?ts="+new Date().getTime());

			HttpGet request = new HttpGet(combinedUrl);

			AndroidLog.i(TAG,"Service Called ===> "+combinedUrl);
			//add headers
			for(NameValuePair h : headers)
			{
				AndroidLog.i(TAG,"Header Name and Value ===> "+h.getName()+" "+h.getValue());
				request.addHeader(h.getName(), h.getValue());
			}
			
			//Check if the call has request then add token key and value in header
			if (request != null && tokenName!= null && tokenValue != null)
			{
				AndroidLog.i(TAG,"Token ===> "+tokenName);
				request.addHeader(tokenName, tokenValue);
			}

			retVal = executeRequest(request);
			break;
		}

		case PUT: 
		{
			//Add ts in the url to avoid caching
			AndroidLog.i(TAG,"IN PUT");
			this.url = this.url+ (this.url.indexOf("?")>-1 ? "&ts="+new Date().getTime() : "?ts="+new Date().getTime());
			HttpPut request = new HttpPut(this.url);

			for(NameValuePair h : headers)
			{
				AndroidLog.i(TAG,"headers and headers Value ===> "+h.getName()+" "+h.getValue());
				request.addHeader(h.getName(), h.getValue());
			}

			//Check if the call has request then set token key and value in header, in place of
			//any token header the caller added, which may have expired since
			if (request != null && tokenName!= null && tokenValue != null)
			{
				AndroidLog.i(TAG,"Token ===> "+tokenName);
				request.setHeader(tokenName, tokenValue);
			}

			if(!params.isEmpty()){
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
			retVal = executeRequest(request);
			break;
		}

		case DELETE: 
		{
			//Add ts in the url to avoid caching
			this.url = this.url+ (this.url.indexOf("?")>-1 ? "&ts="+new Date().getTime() : "?ts="+new Date().getTime());
			HttpDelete request = new HttpDelete(this.url);
			for(NameValuePair h : headers)
			{
				request.addHeader(h.getName(), h.getValue());
			}
			
			//Check if the call has request then add token key and value in header
			if (request != null && tokenName!= null && tokenValue != null)
			{
				AndroidLog.i(TAG,"Token ===> "+tokenName);
				request.addHeader(tokenName, tokenValue);
			}
			
			if(!params.isEmpty())
			{
				((HttpEntityEnclosingRequest) request).setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}

			// setEntity replaces any form entity built from params just above, so the string
			// entity takes precedence when both are present. Only this branch ever attaches the
			// entity from setStringEntity.
			if(entity != null)
			{
				AndroidLog.i(TAG,"Entity not null");
				entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, HTTP.UTF_8));
				((HttpEntityEnclosingRequest) request).setEntity(entity);
			}
			retVal = executeRequest(request);
			break;
		}
		default:
			break;
		}
		return retVal;
	}

	/**
	 * Execute request.
	 *
	 * @param request the request
	 * @throws ConnectTimeoutException the connect timeout exception
	 * @throws SocketTimeoutException the socket timeout exception
	 * @throws SocketException the socket exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ClientProtocolException the client protocol exception
	 * @throws TokenExpiredException 
	 */
	public ServiceResponse executeRequest(HttpRequestBase request) throws ConnectTimeoutException, SocketTimeoutException, SocketException, IOException, ClientProtocolException, TokenExpiredException
	{
		ServiceResponse serviceResponse = new ServiceResponse();
		
		// Add Cache control to avoid caching
		if(request != null)
		{
			// addHeader appends rather than replaces, so a caller who already added Cache-Control
			// or User-Agent sends that header twice.
			request.addHeader("Cache-Control", "no-cache,max-age=0");
			request.addHeader("User-Agent", "android");
		}

		HttpParams httpParameters = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);

		// Set the default socket timeout (SO_TIMEOUT) 
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_CONN_TIMEOUT);

		// A new client is built for every call. Connecting may take up to 30000 ms, and after that
		// each read may wait up to 30000 ms.
		HttpClient client = new DefaultHttpClient(httpParameters);

		HttpResponse httpResponse = client.execute(request);

		// responseCode is overwritten on every call and keeps the last status.
		responseCode = httpResponse.getStatusLine().getStatusCode();

		AndroidLog.i(TAG,"Response code "+responseCode);
		
		// For any status other than 200, 401 and 408, the ServiceResponse comes back with nothing
		// set. The response and message fields then keep values from an earlier call.
		if(responseCode == 200)
		{
			message = httpResponse.getStatusLine().getReasonPhrase();
	
			HttpEntity entity = httpResponse.getEntity();
	
			if (entity != null)
			{
				InputStream instream = entity.getContent();
				response = convertStreamToString(instream);
				
				serviceResponse.setData(response);
				serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.NONE);

				// convertStreamToString has already closed this stream, so this is a second close.
				if (instream != null)
				{
					instream.close();
				}
			}
		}
		else if(responseCode == 401)
		{
			serviceResponse.setData(null);
			serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED);
		}
		else if(responseCode == 408)
		{
			serviceResponse.setData(null);
			serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.RESPONSE_TIMEOUT);
		}
		// Releases this call's connection, also when its body was left unread.
		client.getConnectionManager().shutdown();
		return serviceResponse;
	}

	/**
	 * Convert stream to string.
	 *
	 * @param is the is
	 * @return the string
	 * @throws IOException if the body cannot be read to its end
	 */
	public static String convertStreamToString(InputStream is) throws IOException
	{
		// No charset is given, so the platform default decodes the body.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try
		{
			while ((line = reader.readLine()) != null) 
			{
				// Each line gets "\n", including the last one, so "\r\n" endings come out as "\n"
				// and the result always ends with a newline when the body isn't empty.
				sb.append(line + "\n");
			}
		}
		catch (IOException e)
		{
			// A read failure is passed on, so a cut-off body is never taken as complete.
			AndroidLog.printStackTrace(TAG, e);
			throw e;
		}
		finally
		{
			try 
			{
				is.close();
			} 
			catch (IOException e)
			{
				AndroidLog.printStackTrace(TAG, e);
			}
		}
		return sb.toString();
	}
}
