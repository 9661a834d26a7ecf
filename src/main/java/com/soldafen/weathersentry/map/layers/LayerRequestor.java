package com.soldafen.weathersentry.map.layers;

import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServerResponseException;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * LayerRequestor retrieves the given URL and returns the response in a <code>ServiceResponse</code> object.
 *
 */
public class LayerRequestor{
	/** Logger tag name */
	private static final String TAG = "LayerRequestor";

	/** URL associated with this task */
	private String url = null;

	/** Error message text */
	private String errorMessage = null;

	/** HTTP response string **/
	private String response = null;

	/** HTTP response header value string **/
	private String headerValue = null;

	/** Content type value to be used in HTTP header **/
	private String contentType = null;

	/** HTTP response code **/
	private int responseCode = 0;

	/** Application context **/
	private WeatherApplication appContext = (WeatherApplication) WeatherApplication.getAppContext();

	/**
	 * Constructor
	 * @param url URL to be used for the connection
	 * @param contentType Content type to be used in th HTTP header
	 */
	public LayerRequestor(String url, String contentType){
		this.url = url;
		this.contentType = contentType;
	}

	public LayerRequestor(String url){
		this(url,null);
	}

	/**
	 * Get the response string (if there was a response)
	 * @return Response from the service or null
	 */
	public String getResponse(){
		return (response);
	}

	/**
	 * Get the error message
	 * @return Error message or null
	 */
	public String getErrorMessage(){
		return (errorMessage);
	}

	/**
	 * Get the HTTP response code
	 * @return HTTP response code or 0 if not available
	 */
	public int getResponseCode(){
		return (responseCode);
	}

	/**
	 * Get the header value from response header
	 * @return header value or null
	 */
	public String getHeaderValue(){
		return (headerValue); 
	}

	/**
	 * Execute the HTTP GET call for this request. The arguments of the two-argument variant are not appended to the URL.
	 * @return <code>ServiceResponse</code> containing the response (if any)
	 * @throws ClientProtocolException if there is a protocol exception
	 * @throws IOException if there is an I/O error
	 * @throws ServerResponseException if the server didn't return OK
	 */
	public ServiceResponse executeRequest() throws ServerResponseException, ClientProtocolException, IOException{
		return (this.executeRequest(null,null));
	}

	/**
	 * Execute the HTTP GET call for this request. The arguments are not appended to the URL.
	 * @param name Name for the argument
	 * @param value Value for the argument
	 * @return <code>ServiceResponse</code> containing the response (if any)
	 * @throws ClientProtocolException if there is a protocol exception
	 * @throws IOException if there is an I/O error
	 * @throws ServerResponseException if the server didn't return OK
	 */
	public ServiceResponse executeRequest(String name,String value) throws ServerResponseException, ClientProtocolException, IOException{
		ServiceResponse serviceResponse = new ServiceResponse();
		// Cache-busting parameter. It uses "&" if the URL already has a query: "a?b=1" becomes
		// "a?b=1&ts=<millis>", and "a" becomes "a?ts=<millis>".
		String requestUrl = url + ((url.indexOf("?")>-1)?"&ts="+ new Date().getTime():"?ts="+ new Date().getTime());
		HttpGet request = new HttpGet(requestUrl);
		String contType = "application/json";
		if(!CommonUtil.isEmpty(contentType))
			contType = contentType;
		request.addHeader("Accept", contType);
		request.addHeader("token", appContext.getToken());
		request.addHeader("Cache-Control","no-cache,max-age=0");
		request.addHeader("User-Agent", "android");
		HttpParams httpParameters = new BasicHttpParams();
		// 30 s applies both to connecting and to each socket read.
		HttpConnectionParams.setConnectionTimeout(httpParameters, Constants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, Constants.SOCKET_CONN_TIMEOUT);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		HttpResponse httpResponse = httpclient.execute(request);
		// A null response returns an empty ServiceResponse. A null status line leaves responseCode
		// at its previous value, 0 on first use, which then throws below.
		if(httpResponse!=null){
			if(httpResponse.getStatusLine()!=null){
				responseCode = httpResponse.getStatusLine().getStatusCode();
				errorMessage = httpResponse.getStatusLine().getReasonPhrase();
			}

			if (responseCode == 200) // 200 is HTTP OK
			{		
				Header[] allHeaders = httpResponse.getAllHeaders();
				// If several Set-Cookie headers arrive, the last one wins; header names are
				// case-insensitive. ImageDecoder reads the timestamp from this value.
				for(Header h : allHeaders){
					if(h.getName().equalsIgnoreCase(Constants.LAYER_TIMESTAMP_HEADER)){
						headerValue = h.getValue();
					}
				}
				HttpEntity entity = httpResponse.getEntity();
				// A 200 with no entity returns a ServiceResponse with no data and no exception
				// type set.
				if (entity != null) {
					InputStream stream = entity.getContent();
					if (stream == null)
					{
						throw(new ServerResponseException(204,errorMessage));
					}
					// Reads one byte to detect an empty body, reported as 204, then pushes it back
					// so the caller receives the full stream.
					PushbackInputStream pushStream = new PushbackInputStream(stream);
					int firstByte = pushStream.read();
					AndroidLog.i(TAG,"Bytes availble from response: "+firstByte);
					if (firstByte <= -1){
						throw(new ServerResponseException(204,errorMessage));
					}
					pushStream.unread(firstByte);
					serviceResponse.setData(pushStream);
					serviceResponse.setResponseExceptionType(ServiceResponse.ResponseExceptionType.NONE);
				}
			}
			else
			{
				throw(new ServerResponseException(responseCode,errorMessage));
			}
		}
		return (serviceResponse);
	}
}
