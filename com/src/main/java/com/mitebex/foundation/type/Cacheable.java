package com.mitebex.foundation.type;

/** Marks an object that may be kept in a cache. */
public interface Cacheable
{
}
