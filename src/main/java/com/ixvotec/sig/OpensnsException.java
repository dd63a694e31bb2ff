package com.ixvotec.sig;

/**
 * Thrown by SnsSigCheck when the text can't be encoded or the digest can't be made.
 */
public class OpensnsException extends Exception {

	public OpensnsException(Throwable cause) {
		super(cause);
	}
}
