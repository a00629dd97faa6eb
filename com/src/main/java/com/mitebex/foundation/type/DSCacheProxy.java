package com.mitebex.foundation.type;

/** Marks a proxy that stands for a cached object. */
public interface DSCacheProxy
{
}
