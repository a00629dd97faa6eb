/*
 * Declares one operation, inject, which takes a TimingLog and returns nothing.
 */
package com.mitebex.apex.services.timing;

public interface TimingLogService {

    void inject(TimingLog log);
}

