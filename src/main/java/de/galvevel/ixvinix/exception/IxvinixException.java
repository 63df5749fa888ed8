/*
 * Checked exception for the application; each constructor only forwards its arguments to the
 * matching Exception constructor, so callers must declare or catch it.
 */
package de.galvevel.ixvinix.exception;

public class IxvinixException extends Exception {
	
	private static final long serialVersionUID = 9129465535261622599L;

	public IxvinixException() {
		super();
	}

	public IxvinixException(String message) {
		super(message);
	}

	public IxvinixException(Throwable cause) {
		super(cause);
	}

	public IxvinixException(String message, Throwable cause) {
		super(message, cause);
	}

	public IxvinixException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
