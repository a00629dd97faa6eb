package com.mitebex.apex.model.reports;

import java.io.Serializable;

/**
 * SynchronizerFailureAuditRow.
 */
public class SynchronizerFailureAuditRow implements Serializable
{
}
