/* Stand-in for the in-house HTTP library's exception (not served): a failed request's message. */
package com.johnny.http.exception;

public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
