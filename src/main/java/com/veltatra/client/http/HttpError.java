package com.veltatra.client.http;

/**
 * Why an HttpRequest failed.
 */
public class HttpError extends Exception {

    /**
     * The message names the status and URL, or the I/O exception.
     */
    public HttpError(String message) {
        super(message);
    }
}
