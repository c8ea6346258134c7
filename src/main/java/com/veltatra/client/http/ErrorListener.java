package com.veltatra.client.http;

/**
 * Receives the failure of an HttpRequest: an I/O error, or a non-200 answer to a save request.
 */
public interface ErrorListener {
    /**
     * May run on a worker thread when no Handler is given.
     */
    void onErrorResponse(HttpError error);
}
