/*
 * Declares reads of response statistics: aggregated performance over context and reportee ids
 * within a date range, a trend series for one recipient split by TimeUnit, and the raw statistics
 * of one recipient.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.RecipientResponseStat;
import com.mitebex.apex.model.reports.PerformanceAggregateStat;
import com.mitebex.foundation.utility.TimeUnit;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.RecipientResponseStatDAOImpl}.
 */
public interface RecipientResponseStatDAO {

    Collection<PerformanceAggregateStat> retrievePerformanceStats(List<Long> contextIds, List<Long> reporteeIds, Date startDate, Date endDate);
    /**
     * recipientId is a boxed Long, so it admits null, and the trend comes back as a List<Double>.
     */
    List<Double> retrieveTrend(List<Long> contextIds, Long recipientId, Date startDate, Date endDate, TimeUnit timeUnit);
    List<RecipientResponseStat> getStatisticsForRecipient(long recipientId);
}
