/*
 * Gives read and write access to how often the provider is polled and to its default poll period,
 * both held as ints.
 */
package com.mitebex.apex.model.engines.providers;

/**
 * A provider that is polled for the status of the messages sent through it.
 */
public interface QueryableProvider {

    int getPollFrequency();
    void setPollFrequency(int pollFrequency);
    int getDefaultPollPeriod();
    void setDefaultPollPeriod(int defaultPollPeriod);
}
