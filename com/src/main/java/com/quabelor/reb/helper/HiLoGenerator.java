/*
 * Hands out ids one at a time from a fixed hi and a counter that only grows; each instance keeps
 * its own counter, so two generators with the same hi produce the same ids.
 */
package com.quabelor.reb.helper;

/**
 * Generates ids from a high value (for instance the id of the owning object) and a low counter, so that the ids
 * generated for different high values never collide.
 */
public class HiLoGenerator {

    /** The number of ids that can be generated for one high value. */
    public static final long MAX_LO = 100000L;

    private final long hi;

    private long lo;

    public HiLoGenerator(long hi) {
        this.hi = hi;
    }

    /**
     * @return the next id: hi * MAX_LO + the next low value.
     * @throws IllegalStateException when all the ids of the high value are used.
     */
    public long next() {
        if (lo >= MAX_LO) {
            throw new IllegalStateException(String.valueOf(hi));
        }
        // Example: with hi 3, the first call returns 300000, then 300001, and so on up to 399999;
        // the post-increment returns lo before raising it.
        return hi * MAX_LO + lo++;
    }
}
