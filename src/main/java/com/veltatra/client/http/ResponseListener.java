package com.veltatra.client.http;

/**
 * Receives the answer of an HttpRequest, whatever its status code.
 */
public interface ResponseListener {
    /**
     * Statuses of 400 and up arrive here too, with the error body.
     */
    void onResponse(HttpResponse response);
}
