package com.veltatra.client.ads.internals.network.callback.data;

/**
 * Hears one ad load, on the main thread: startToLoadData, then handleData and loadDataCompleted,
 * or laodDataError.
 */
public interface AdDataCallback<T> {

    /**
     * AdRequestHandler does not call this; whoever starts the load must.
     */
    void startToLoadData();

    void handleData(T result);

    void uploadTracking(String result);

    void laodDataError(String errorMsg);

    void loadDataCompleted();
}
