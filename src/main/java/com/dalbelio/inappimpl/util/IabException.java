package com.dalbelio.inappimpl.util;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an
 * associated IabResult (an error). To get the error that caused this exception, use
 * {@link #getResult}.
 */
public class IabException extends Exception {
	private static final long serialVersionUID = 1L;
	IabResult mResult;

	/**
	 * The message of the created IabResult becomes this exception's message.
	 */
	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	public IabException(IabResult r) {
		this(r, null);
	}

	/**
	 * The result is required: its message is read before mResult is stored, so a null r fails
	 * here.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}

	/** Returns the IabResult (error) that this exception signals. */
	public IabResult getResult() {
		return mResult;
	}
}
