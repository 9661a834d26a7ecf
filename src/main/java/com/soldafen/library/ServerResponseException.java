/*
 * An IOException whose message joins the status and the text, e.g. (404, "Not Found") gives "404
 * Not Found".
 */
package com.soldafen.library;

import java.io.IOException;

/**
 * Signals a server reply that carries no usable content, such as a status other than 200.
 */
public class ServerResponseException extends IOException
{

	private static final long serialVersionUID = 4725908392316570145L;

	public ServerResponseException(int statusCode, String message)
	{
		super(statusCode + " " + message);
	}
}
