package com.mitebex.apex.dao.nosql.esclient;

import com.mitebex.apex.dao.nosql.LogMessages;
import com.mitebex.apex.dao.nosql.esclient.core.Bulk;
import com.mitebex.apex.dao.nosql.esclient.core.BulkResult;
import com.mitebex.apex.dao.nosql.esclient.core.Delete;
import com.mitebex.apex.dao.nosql.esclient.core.Index;
import com.mitebex.apex.dao.nosql.esclient.exception.BulkException;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * A queue for handling ElasticSearch Bulk operations. The <code>ESBulkQueue</code> will execute bulk operations when the number of jobs has reached a maximum number of jobs, or periodically after a specified
 * interval. Ids of failed operations found by the periodic worker are collected and reported with a {@link BulkException} on the next call to {@link #addJob(ESBulkQueueJob)}.
 */
public class ESBulkQueue {

   private static final LogProxy logProxy = new LogProxy(ESBulkQueue.class);

   private final ESClientFactory clientFactory;

   private final Timer timer;
   private final long interval;
   private final int maxNumberDocuments;

   /**
    * A concurrent queue is used because callers add and drain jobs on their own threads while the
    * Worker drains on the timer thread.
    */
   private final Queue<ESBulkQueueJob> queue;
   /**
    * Guarded by this object's monitor; it is accessed only from the synchronized methods below.
    */
   private final List<String> failedIds;

   /**
    * Constructor.
    * 
    * @param clientFactory
    *           The factory supplying the clients that execute the bulk operations.
    * @param interval
    *           The number of milliseconds between executions of the pending bulk operations.
    * @param maxNumberDocuments
    *           The number of queued jobs that triggers an immediate bulk operation.
    */
   public ESBulkQueue(ESClientFactory clientFactory, long interval, int maxNumberDocuments) {
      super();

      queue = new ConcurrentLinkedQueue<ESBulkQueueJob>();
      failedIds = new ArrayList<String>();

      this.clientFactory = clientFactory;
      this.interval = interval;
      this.maxNumberDocuments = maxNumberDocuments;
      // The Timer runs all Worker executions on its own single background thread.
      timer = new Timer();
   }

   public void addJob(ESBulkQueueJob job) throws Exception {
      queue.add(job);

      // check that we have not reached the maximum number of jobs
      if (queue.size() >= maxNumberDocuments) {
         // The flush runs on the caller's thread, so a bulk failure here reaches the caller
         // directly and processFailedIds is skipped.
         doWork();
      }

      // This can throw for failures of earlier jobs found by the Worker. The job just added is
      // already queued either way.
      processFailedIds();
   }

   public void initialScheduleJob() {
      // The first run is delayed by 2 minutes (120000 ms) regardless of interval. Each later run
      // is scheduled by the Worker itself.
      timer.schedule(new Worker(), TimeUnit.MILLISECONDS.convert(2, TimeUnit.MINUTES));
   }
   
   public void stop(){
      // Cancelling only stops future runs; jobs still in the queue are not sent.
      timer.cancel();
   }

   private void doWork() throws Exception {
      
      ESBulkQueueJob job;

      Bulk bulk = new Bulk();

      // This drains everything present, including jobs added while draining. Removed jobs are
      // never re-queued, even if the bulk call fails.
      while (queue.isEmpty() == false) {
         job = queue.remove();

         if (job != null) {
            // Jobs of any other type are removed but not sent.
            if (job instanceof ESIndexBulkQueueJob) {
               bulk.addIndex(new Index.Builder(job.getIndexName(), job.getTypeName(), ((ESIndexBulkQueueJob) job).getData()).build());
            }
            if (job instanceof ESDeleteBulkQueueJob) {
               bulk.addDelete(new Delete.Builder(job.getIndexName(), job.getTypeName(), ((ESDeleteBulkQueueJob) job).getId()).build());
            }
         }
      }

      // No request is made when there is nothing to send.
      if (bulk.isIndexEmpty() == false || bulk.isDeleteEmpty() == false) {
         BulkResult bulkResult = getClientFactory().getESClient().bulk(bulk);
         if (bulkResult.isOk() == false) {
            throw new BulkException(logProxy.logString(LogMessages.PARTIAL_FAILED_BULK_OPERATION), bulkResult.getFailedIds());
         }
      }
   }

   /**
    * Retrieves the {@link #clientFactory} instance.
    * 
    * @return An {@link ESClientFactory} instance.
    */
   private ESClientFactory getClientFactory() {
      return clientFactory;
   }

   /**
    * Process a {@link BulkException} by collecting its failed ids.
    * 
    * @param exception
    *           A {@link BulkException}.
    */
   private synchronized void processBulkException(BulkException exception) {
      failedIds.addAll(exception.getFailedIds());
   }

   /**
    * Clears the collected failed ids and throws a {@link BulkException} with them.
    * 
    * @throws BulkException
    *            Always thrown when this method detects that there are failed ids.
    */
   private synchronized void processFailedIds() throws Exception {
      if (failedIds.isEmpty() == false) {
         // The ids are copied before clearing so the exception keeps them and each failure is
         // reported only once.
         List<String> tmpFailedIds = new ArrayList<String>(failedIds);
         failedIds.clear();

         throw new BulkException(logProxy.logString(LogMessages.PARTIAL_FAILED_BULK_OPERATION), tmpFailedIds);
      }
   }

   /**
    * Executes the pending bulk operations and reschedules itself after {@link #interval}.
    */
   public class Worker extends TimerTask {
      @Override
      public void run() {
         try {
            if (queue.isEmpty() == false) {
               doWork();
            }
         }
         catch (BulkException e) {
            // The timer thread has no caller to throw to, so the failed ids are held for the next
            // addJob.
            processBulkException(e);
         }
         catch (Exception e) {
            logProxy.logError(LogMessages.FAILED_BULK_OPERATION, e.getMessage());
         }
         finally {
            // Done in finally so the schedule continues after failures. The next run starts
            // interval ms after this one ends.
            timer.schedule(new Worker(), interval);
         }
      }
   }
}
