package com.mitebex.apex.model;

/**
 * DurableModelObject.
 */
public interface DurableModelObject
{
}
