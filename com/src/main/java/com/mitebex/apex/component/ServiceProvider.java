package com.mitebex.apex.component;

/** A provider that delivers messages over a protocol. */
public interface ServiceProvider
{
}
