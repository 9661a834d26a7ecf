/*
 * Joins a base URL and name/value pairs into a GET URL, using the Apache HttpClient form encoding
 * in UTF-8.
 */
package com.soldafen.library;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;

/**
 * Builds service URLs.
 */
public class URLManager
{

	/**
	 * Appends the parameters, URL-encoded, to the base URL as its query string. With null
	 * parameters the base URL is returned unchanged.
	 */
	public static String createQueryString(String baseUrl, List<NameValuePair> params)
	{
		if (params == null)
		{
			return baseUrl;
		}
		// An empty list still adds "?": base "/alerts" gives "/alerts?". Pairs a=1 and b="x y"
		// give "/alerts?a=1&b=x+y".
		return baseUrl + "?" + URLEncodedUtils.format(params, HTTP.UTF_8);
	}
}
