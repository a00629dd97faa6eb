package com.mitebex.foundation.utility;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the most recently used keys, up to a capacity; the oldest key is dropped first.
 */
public class MRUTable
{
    private final Map<Long, Boolean> entries;

    public MRUTable(final int capacity)
    {
        entries = new LinkedHashMap<Long, Boolean>(16, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, Boolean> eldest)
            {
                return size() > capacity;
            }
        };
    }

    /**
     * Marks the key as used.
     * @return true when the key was not in the table yet
     */
    public synchronized boolean touch(long key)
    {
        return entries.put(key, Boolean.TRUE) == null;
    }
}
