/*
 * Contract for an earlier credential value and when it was recorded.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * HistoricalCredential.
 */
public interface HistoricalCredential
{
	String getCredential();

	Date getTimeStamp();
}
