package com.mitebex.apex.component.scheduling.quartz;

/** What a {@link TriggerFilter} filters out. */
public enum TriggerFilterStrategy
{
    /** A firing that a later fire time, already passed too, has overtaken (e.g. after the server was down). */
    STALE_TRIGGER
}
