/*
 * A SQLException subtype declared by the row-mapping and processing hooks, so callers that catch
 * SQLException also catch it; each constructor passes straight to the parent.
 */
package com.calneno.dbutils.handlers;

import java.sql.SQLException;

public class RecordTransformationException extends SQLException {
	private static final long serialVersionUID = 1L;

	public RecordTransformationException() {
		super();
	}

	public RecordTransformationException(String message, Throwable cause) {
		super(message, cause);
	}

	public RecordTransformationException(String message) {
		super(message);
	}

	public RecordTransformationException(Throwable cause) {
		super(cause);
	}


}
