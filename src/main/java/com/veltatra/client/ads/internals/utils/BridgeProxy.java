package com.veltatra.client.ads.internals.utils;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/**
 * A map that the host calls into: put(function id, Object[] arguments) runs dispatch and returns
 * its result. Nothing is stored.
 */
public abstract class BridgeProxy extends AbstractMap<Object, Object> {

    @Override
    public Object put(Object key, Object value) {
        return dispatch(((Number) key).intValue(), new Args((Object[]) value));
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return Collections.emptySet();
    }

    public abstract Object dispatch(int funcId, Args args);

    /** The arguments of one call, by position. */
    public static class Args {

        private final Object[] values;

        public Args(Object[] values) {
            this.values = values;
        }

        public Object get(int i) {
            return values[i];
        }
    }
}
