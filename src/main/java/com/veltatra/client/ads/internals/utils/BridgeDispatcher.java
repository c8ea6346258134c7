package com.veltatra.client.ads.internals.utils;

import java.util.Map;

/**
 * Calls the host's map listener: function id as the key, the arguments as an Object[] value. What
 * the host's put returns comes back to the caller.
 */
public class BridgeDispatcher {

    private final Map listener;

    public BridgeDispatcher(Map listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public Object dispatch(int id, Object... args) {
        return listener.put(id, args);
    }
}
