/*
 * Writes per-user counters through a JDBC callable statement and reads single counts through
 * Hibernate queries keyed by organization, year, month, day, hour and a limit. The update runs
 * inside the session's doWork so it shares the session's connection, while the report methods bind
 * named parameters taken from PARAM_NAMES and turn a missing result into zero. The deleted-user
 * reports switch off a session filter before querying and restore it in finally, so
 * disableDeleteFilter and enableDeleteFilter must be paired through the returned flag.
 * processExpired runs a bulk statement sized by a batch parameter.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LowUseUserDAO;
import com.mitebex.apex.model.devices.DeviceType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.jdbc.Work;

public class LowUseUserDAOImpl extends DBMetaDataDAOImpl implements LowUseUserDAO {

   @Override
   public boolean updateData(final long orgId, final long personId, final DeviceType type,
         final long updateNotificationCount, final long updateReplyCount) {
      // A one-element array is used because the anonymous Work can only capture effectively final
      // locals, so the callback writes its outcome into slot 0.
      final boolean[] result = { false };

      // persist new data
      getSession().doWork(new Work() {
         @Override
         public void execute(Connection connection) throws SQLException {
            // Parameters are positional and 1-based; the finally block closes the statement even
            // if binding or execution throws.
            CallableStatement procedure = connection.prepareCall("");
            try {
               procedure.setObject(1, orgId);
               procedure.setObject(2, personId);
               // A null type throws NullPointerException here, before execution, and the statement
               // is still closed.
               procedure.setObject(3, type.toString());
               procedure.setObject(4, updateNotificationCount);
               procedure.setObject(5, updateReplyCount);
               // True only when the driver reports at least one affected row; a count of 0 leaves
               // the result false.
               result[0] = procedure.executeUpdate() > 0;
            } finally {
               procedure.close();
            }
         }
      });

      return result[0];
   }

   @Override
   public int processExpired(int interestPeriodIncs, int batchSize) {

      // executeUpdate returns the number of entities the bulk statement affected, which is passed
      // straight back to the caller.
      Query query = getSession().createQuery(HSQ_DELETE_EXPIRED_DATA);
      // Indexes 8 and 9 are used only by this statement.
      query.setParameter(PARAM_NAMES[8], interestPeriodIncs);
      query.setParameter(PARAM_NAMES[9], batchSize);
      return query.executeUpdate();
   }

   @Override
   public long getNotificationReport(final long orgId, int year, int month, int day, int hour, long limit) {
      // The three live reports share one index mapping: 1 organization, 6 year, 4 month, 3 day, 0
      // hour, 2 limit.
      Query query = getSession().createQuery(HSQ_EXTRACT_NOTIFICATIONS_USAGE);
      query.setParameter(PARAM_NAMES[1], orgId);
      query.setParameter(PARAM_NAMES[6], year);
      query.setParameter(PARAM_NAMES[4], month);
      query.setParameter(PARAM_NAMES[3], day);
      query.setParameter(PARAM_NAMES[0], hour);
      query.setParameter(PARAM_NAMES[2], limit);

      // The cast assumes the query yields one Long; uniqueResult throws if more than one row comes
      // back, and a null result (no row) becomes 0.
      Long queryResult = (Long) query.uniqueResult();
      return (queryResult == null) ? 0 : queryResult;
   }

   @Override
   public long getResponseReport(final long orgId, int year, int month, int day, int hour, long limit) {
      Query query = getSession().createQuery(HSQ_EXTRACT_RESPONSES_USAGE);
      query.setParameter(PARAM_NAMES[1], orgId);
      query.setParameter(PARAM_NAMES[6], year);
      query.setParameter(PARAM_NAMES[4], month);
      query.setParameter(PARAM_NAMES[3], day);
      query.setParameter(PARAM_NAMES[0], hour);
      query.setParameter(PARAM_NAMES[2], limit);

      Long queryResult = (Long) query.uniqueResult();
      return (queryResult == null) ? 0 : queryResult;
   }

   @Override
   public long getDeviceReport(final long orgId, int year, int month, int day, int hour, long limit) {
      Query query = getSession().createQuery(HSQ_EXTRACT_DEVICE_USAGE);
      query.setParameter(PARAM_NAMES[1], orgId);
      query.setParameter(PARAM_NAMES[6], year);
      query.setParameter(PARAM_NAMES[4], month);
      query.setParameter(PARAM_NAMES[3], day);
      query.setParameter(PARAM_NAMES[0], hour);
      query.setParameter(PARAM_NAMES[2], limit);

      Long queryResult = (Long) query.uniqueResult();
      return (queryResult == null) ? 0 : queryResult;
   }

   @Override
   public long getDeletedUserNotificationReport(long orgId, int year, int month, int day, int hour, long limit) {
      // The prior filter state is captured before the try so the finally block restores exactly
      // what it found.
      boolean isFiltering = disableDeleteFilter();

      try {
         Query query = getSession().createQuery(HSQ_EXTRACT_DELETED_NOTIFICATIONS_USAGE);
         // Index 5 is bound only in the deleted-user queries, always to the fixed value -1L.
         query.setParameter(PARAM_NAMES[5], -1L);
         query.setParameter(PARAM_NAMES[1], orgId);
         query.setParameter(PARAM_NAMES[6], year);
         query.setParameter(PARAM_NAMES[4], month);
         query.setParameter(PARAM_NAMES[3], day);
         query.setParameter(PARAM_NAMES[0], hour);
         query.setParameter(PARAM_NAMES[2], limit);

         // retrieve the unique result
         Long queryResult = (Long) query.uniqueResult();
         return (queryResult == null) ? 0 : queryResult;
      }
      finally {
         // Runs even when the query throws, so the session never stays unfiltered after a failure.
         enableDeleteFilter(isFiltering);
      }
   }

   @Override
   public long getDeletedUserResponseReport(final long orgId, int year, int month, int day, int hour, long limit) {
      boolean isFiltering = disableDeleteFilter();

      try {
         Query query = getSession().createQuery(HSQ_EXTRACT_DELETED_RESPONSES_USAGE);
         query.setParameter(PARAM_NAMES[5], -1L);
         query.setParameter(PARAM_NAMES[1], orgId);
         query.setParameter(PARAM_NAMES[6], year);
         query.setParameter(PARAM_NAMES[4], month);
         query.setParameter(PARAM_NAMES[3], day);
         query.setParameter(PARAM_NAMES[0], hour);
         query.setParameter(PARAM_NAMES[2], limit);

         // retrieve the unique result
         Long queryResult = (Long) query.uniqueResult();
         return (queryResult == null) ? 0 : queryResult;
      }
      finally {
         enableDeleteFilter(isFiltering);
      }
   }

   @Override
   public long getDeletedUserDeviceReport(final long orgId, int year, int month, int day, int hour, long limit) {
      boolean isFiltering = disableDeleteFilter();

      try {
         Query query = getSession().createQuery(HSQ_EXTRACT_DELETED_DEVICE_USAGE);
         query.setParameter(PARAM_NAMES[5], -1L);
         query.setParameter(PARAM_NAMES[1], orgId);
         query.setParameter(PARAM_NAMES[6], year);
         query.setParameter(PARAM_NAMES[4], month);
         query.setParameter(PARAM_NAMES[3], day);
         query.setParameter(PARAM_NAMES[0], hour);
         query.setParameter(PARAM_NAMES[2], limit);

         // retrieve the unique result
         Long queryResult = (Long) query.uniqueResult();
         return (queryResult == null) ? 0 : queryResult;
      }
      finally {
         enableDeleteFilter(isFiltering);
      }
   }

   /**
    * Abstraction for obtaining past deleted entities via Hibernate
    */
   private boolean disableDeleteFilter() {
      // The cast relies on getSession() returning a classic Session; any other implementation
      // fails with ClassCastException.
      Session session = (Session) getSession();

      // detect whether the delete filter is enabled
      boolean isFiltering = (session.getEnabledFilter(PARAM_NAMES[7]) != null);

      // remove DeleteFilter from session if exists so lookup occurs properly (finds deleted entities)
      if (isFiltering) {
         session.disableFilter(PARAM_NAMES[7]);
      }

      // The flag tells the caller what to undo: enabled before gives true and the filter is
      // re-enabled later; disabled before gives false and nothing is changed.
      return isFiltering;
   }

   /**
    * Re-enables the delete filter if it was enabled before.
    */
   private void enableDeleteFilter(boolean isFiltering) {
      if (isFiltering) {
         // Skipped when the filter was off on entry, so this method never turns on a filter the
         // caller did not have.
         getSession().enableFilter(PARAM_NAMES[7]);
      }
   }

   private static final String HSQ_DELETE_EXPIRED_DATA = "";
   private static final String HSQ_EXTRACT_NOTIFICATIONS_USAGE = "";
   private static final String HSQ_EXTRACT_RESPONSES_USAGE = "";
   private static final String HSQ_EXTRACT_DEVICE_USAGE = "";
   private static final String HSQ_EXTRACT_DELETED_NOTIFICATIONS_USAGE = "";
   private static final String HSQ_EXTRACT_DELETED_RESPONSES_USAGE = "";
   private static final String HSQ_EXTRACT_DELETED_DEVICE_USAGE = "";
   /**
    * Ten names in total: indexes 0–6 key the report parameters, 7 names the session filter and 8–9
    * belong to the expiry statement.
    */
   private static final String[] PARAM_NAMES = {"", "", "", "", "", "", "", "", "", "" };

}
