/*
 * A mutable holder that a service call fills in and its caller reads. Read the outcome through
 * getResponseExceptionType and compare it with NONE before using getData, because data stays null
 * unless the call sets it.
 */
package com.soldafen.library;

/**
 * The result of a service call: the data read and how the call ended. A new instance has no
 * data and no exception type (null), so only a call that sets NONE counts as a success.
 */
public class ServiceResponse
{

	/** How a service call ended. NONE means success. */
	public enum ResponseExceptionType
	{NONE, TOKEN_EXPIRED, RESPONSE_TIMEOUT, CONNECTION_TIMEOUT, NOCONNECTION, CLIENT_PROTOCOL_EXCEPTION, IOEXCEPTION, UNKONWN};

	/** The response body: a String, or an InputStream for binary replies. */
	private Object data = null;

	private ResponseExceptionType responseExceptionType = null;

	/**
	 * Free text that goes with a failure type; it stays null until setExceptionMessage is called.
	 */
	private String exceptionMessage = null;

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	public ResponseExceptionType getResponseExceptionType()
	{
		return responseExceptionType;
	}

	public void setResponseExceptionType(ResponseExceptionType responseExceptionType)
	{
		this.responseExceptionType = responseExceptionType;
	}

	public void setExceptionMessage(String exceptionMessage)
	{
		this.exceptionMessage = exceptionMessage;
	}
}
