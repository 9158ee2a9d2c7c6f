/*
 * Unchecked exception whose four constructors pass an optional message and cause straight to
 * commons-lang's NestableRuntimeException, so callers need not declare it.
 */
package com.calneno.sapphire;

import org.apache.commons.lang.exception.NestableRuntimeException;

public class SapphireCommonsException extends NestableRuntimeException {

	public SapphireCommonsException() {
		super();
	}
	
	public SapphireCommonsException(final String message) {
		super(message);
	}
	
	public SapphireCommonsException(final Throwable cause)  {
		super(cause);
	}
	
	public SapphireCommonsException(final String message, final Throwable cause) {
		super(message, cause);
	}
	
	static final long serialVersionUID = 0L;

}
