package com.veltatra.client.example;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The host's map listener: the SDK puts (callback id, args); each call is recorded and printed, and
 * answered with reply.
 */
public class HostListener extends AbstractMap<Object, Object> {

    public volatile Object reply;
    private final String name;
    private final List<Integer> ids = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    public HostListener(String name) {
        this.name = name;
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        int id = ((Number) key).intValue();
        // A lone value is wrapped, so last() always gives an array.
        Object[] a = value instanceof Object[] ? (Object[]) value : new Object[]{value};
        ids.add(id);
        args.add(a);
        System.out.println(name + " " + id + " " + Arrays.toString(a));
        // Null unless a test sets reply. It is read fresh on every put.
        return reply;
    }

    public synchronized int count(int id) {
        return Collections.frequency(ids, id);
    }

    public synchronized Object[] last(int id) {
        int i = ids.lastIndexOf(id);
        return i < 0 ? null : args.get(i);
    }

    public synchronized List<Integer> ids() {
        // A copy, since puts may arrive from other threads while the caller reads.
        return new ArrayList<>(ids);
    }

    /**
     * Empty, so get and size see nothing. Only put records calls.
     */
    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return Collections.emptySet();
    }
}
