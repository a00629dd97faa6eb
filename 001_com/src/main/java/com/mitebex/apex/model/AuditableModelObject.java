package com.mitebex.apex.model;

/**
 * AuditableModelObject.
 */
public interface AuditableModelObject
{
}
