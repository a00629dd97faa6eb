package com.mitebex.apex.model;

/**
 * WebServiceAudit.
 */
public interface WebServiceAudit
{
}
