/*
 * Declares updates of per-person usage counters keyed by DeviceType, batch processing of expired
 * data, and report queries keyed by organization and an hour of a calendar date.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.devices.DeviceType;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.LowUseUserDAOImpl}.
 */
public interface LowUseUserDAO {

    /**
     * Applies the notification and reply counts for one person and DeviceType in an organization,
     * and returns a boolean.
     */
    boolean updateData(long orgId, long personId, DeviceType type, long updateNotificationCount, long updateReplyCount);
    int processExpired(int interestPeriodIncs, int batchSize);
    /**
     * All six report queries share one signature: orgId, year, month, day, hour and a long limit,
     * each returning a long.
     */
    long getNotificationReport(long orgId, int year, int month, int day, int hour, long limit);
    long getResponseReport(long orgId, int year, int month, int day, int hour, long limit);
    long getDeviceReport(long orgId, int year, int month, int day, int hour, long limit);
    long getDeletedUserNotificationReport(long orgId, int year, int month, int day, int hour, long limit);
    long getDeletedUserResponseReport(long orgId, int year, int month, int day, int hour, long limit);
    long getDeletedUserDeviceReport(long orgId, int year, int month, int day, int hour, long limit);
}
