package com.mitebex.apex.model;

/**
 * Marks a model object whose changes are audited.
 */
public interface AuditableModelObject
{
}
