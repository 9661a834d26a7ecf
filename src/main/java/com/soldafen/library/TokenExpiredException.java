/*
 * A checked Exception, so callers must catch or declare it.
 */
package com.soldafen.library;

/**
 * Signals that the service no longer accepts the session token.
 */
public class TokenExpiredException extends Exception
{

	private static final long serialVersionUID = -3118429573120917392L;
}
