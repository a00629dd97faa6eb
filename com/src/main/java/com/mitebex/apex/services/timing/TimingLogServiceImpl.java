/*
 * Buffers timing logs in two bounded queues and uses two background threads to save them and to
 * turn them into per-notification statistics. inject puts a log on logQueue. The saving thread
 * drains it in batches through timingLogDAO. A log of type STRINGS[16] makes it flush what is
 * pending and pass that log to statisticsQueue. The statistics thread takes it, loads every log of
 * its event, groups the logs by notification, builds a timeline for each group and saves one
 * statistics row per notification. Both threads start in the constructor and use the DAOs as soon
 * as work arrives, so the setters must run before the first log is injected.
 */
package com.mitebex.apex.services.timing;

import com.mitebex.apex.dao.hibernate.TimingLogDAO;
import com.mitebex.apex.dao.jdbc.NotificationTimingDAO;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class TimingLogServiceImpl implements TimingLogService {

    // string table, stored XOR-encoded
    private static final String[] STRINGS = decodeAll(
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "");

    private static final Logger LOGGER = Logger.getLogger(TimingLogServiceImpl.class);

    /**
     * Bounded by queueSize. ArrayBlockingQueue throws IllegalArgumentException if queueSize is
     * zero or negative.
     */
    private final BlockingQueue<TimingLog> logQueue;
    private final BlockingQueue<TimingLog> statisticsQueue;
    /**
     * Flush threshold, checked after each add. With a value of 1 or less, every log is saved on
     * its own.
     */
    private final int batchSize;
    /**
     * When false, inject drops every log, but both threads still start and wait for work.
     */
    private final boolean enableTimingLog;

    private TimingLogDAO timingLogDAO;
    private NotificationTimingDAO notificationTimingDAO;

    /**
     * Inner-class threads that read the queues, batchSize and DAOs of this instance.
     */
    private final Thread logSavingThread = new LogSavingThread();
    private final Thread statisticCalculatingThread = new StatisticCalculatingThread();

    public TimingLogServiceImpl(int queueSize, int batchSize, boolean enableTimingLog) {
        this.batchSize = batchSize;
        this.enableTimingLog = enableTimingLog;
        this.logQueue = new ArrayBlockingQueue<TimingLog>(queueSize);
        this.statisticsQueue = new ArrayBlockingQueue<TimingLog>(queueSize);
        // The threads are started only after both queues are assigned, because their run loops
        // read the queues at once.
        logSavingThread.start();
        statisticCalculatingThread.start();
    }

    /**
     * Stops both worker threads; the context calls it when it closes.
     */
    public void destroy() {
        // The interrupt surfaces as InterruptedException from the next poll or take, and each run
        // loop returns on it.
        logSavingThread.interrupt();
        statisticCalculatingThread.interrupt();
    }

    /**
     * Each character is XORed with keyAt of its position, and each result is interned.
     */
    private static String[] decodeAll(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ keyAt(i));
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * The key repeats every five characters, so position 7 uses the same key as position 2.
     */
    private static int keyAt(int i) {
        switch (i % 5) {
            case 0:
                return 119;
            case 1:
                return 37;
            case 2:
                return 32;
            case 3:
                return 50;
            default:
                return 1;
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setTimingLogDAO(TimingLogDAO timingLogDAO) {
        this.timingLogDAO = timingLogDAO;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void setNotificationTimingDAO(NotificationTimingDAO notificationTimingDAO) {
        this.notificationTimingDAO = notificationTimingDAO;
    }

    /**
     * Waits up to 10 ms for room in the queue, then blocks in put until the saving thread frees a
     * slot. This holds the caller back whenever the queue is full. An interrupt is logged and
     * rethrown wrapped in a RuntimeException.
     */
    @Override
    public void inject(TimingLog log) {
        if (!enableTimingLog) {
            return;
        }

        try {
            boolean offered = logQueue.offer(log, 10, TimeUnit.MILLISECONDS);
            while (!offered) {
                long start = System.currentTimeMillis();
                logQueue.put(log);
                // Reports how long put blocked.
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(STRINGS[18] + (System.currentTimeMillis() - start) + STRINGS[19]);
                }
                offered = true;
            }
        } catch (InterruptedException e) {
            LOGGER.error(STRINGS[17]);
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves the batch, then clears it so the caller can reuse the same list. If saveAll throws,
     * the clear is skipped, and the logs stay in the list to be saved again on the next flush.
     */
    private void flush(List<TimingLog> list) {
        timingLogDAO.saveAll(list);
        list.clear();
    }

    /**
     * Runs one step of the saving loop. The 2-second poll timeout lets a partial batch be saved
     * when input goes quiet. For example, with batchSize 50, twelve logs followed by two idle
     * seconds are saved as one batch of 12.
     */
    private void processLog(List<TimingLog> list) throws InterruptedException {
        TimingLog log = logQueue.poll(2, TimeUnit.SECONDS);
        if (log == null) {
            if (list.size() > 0) {
                flush(list);
            }
            return;
        }
        // The pending batch is saved before the log is handed over, so the earlier logs are
        // already stored when the statistics thread queries the event. This may save an empty
        // list. The handed-over log is not added to the batch. add throws IllegalStateException
        // when statisticsQueue is full, and run logs that error.
        if (log.getType().equals(STRINGS[16])) {
            // save what is pending, then hand this log over for the statistics
            flush(list);
            statisticsQueue.add(log);
            return;
        }
        //add to the list for inserting
        list.add(log);
        if (list.size() >= batchSize) {  //once a full batch is collected, save it in one go
            flush(list);
        }
    }

    /**
     * Runs the whole statistics pipeline for one event. Notifications whose timeline could not be
     * built are already missing from timelines. Empty timelines are skipped here because
     * saveAggregate reads their first and last items.
     */
    private void calculateStats(Event event) {

        /* All logs for the event, then we'll group them and calculate */
        List<TimingLog> logs = timingLogDAO.findAllForEvent(event);
        Map<Long, List<TimingLog>> notifications = assembleHistories(logs);
        Map<Long, List<TimelineItem>> timelines = convertToTimeline(notifications);

        for (Map.Entry<Long, List<TimelineItem>> nEntry : timelines.entrySet()) {
            if (nEntry.getValue() != null && nEntry.getValue().size() > 0) {
                saveAggregate(nEntry.getKey(), nEntry.getValue());
            }
        }
    }

    /**
     * Folds one notification's timeline into totals, keyed by item description. Most totals add up
     * across items, but parse time and post-wait time are assigned, so the last such item wins.
     */
    private void saveAggregate(Long notificationId, List<TimelineItem> items) {
        Date postedAt = null;
        Date requestedAt = null;
        Date completedAt = null;
        Long appNodeId = null, bindNodeId = null;

        long sumMatchNodeWait = 0l;
        long sumParseTime = 0l;
        long sumRequestTime = 0l;
        long sumResponseTime = 0l;
        long sumMatchWaitTime = 0l;
        long sumPostingGap = 0l;
        long sumPostWaitTime = 0l;
        long sumResponseGap = 0l;
        long sumMatchingTime = 0l;
        long sumGapTime = 0l;

        // Total time spans from the first item's start to the last item's end. For example, a
        // start of 1000 and an end of 4500 give 3500.
        long sumTotalTime = items.get(items.size()-1).end.getTime() - items.get(0).start.getTime();
        long overlap = 0l;

        TimelineItem prev = null;
        boolean isFinished = false;

        // Iterate over all log records
        for (TimelineItem item : items) {
            long diff = item.end.getTime() - item.start.getTime();

            if (STRINGS[1].equals(item.description)) {
                sumParseTime = diff;
            } else if (STRINGS[4].equals(item.description)) {
                sumMatchNodeWait += diff;
                appNodeId = item.nodeId;
            } else if (STRINGS[10].equals(item.description)) {
                sumMatchNodeWait += diff;
            } else if (STRINGS[6].equals(item.description)) {
                sumMatchWaitTime += diff;
            } else if (STRINGS[8].equals(item.description)) {
                sumRequestTime += diff;
            } else if (STRINGS[14].equals(item.description)) {
                sumResponseGap += diff;
            } else if (STRINGS[7].equals(item.description)) {
                sumResponseTime += diff;
                requestedAt = item.start;
                completedAt = item.end;
            } else if (STRINGS[15].equals(item.description)) {
                postedAt = item.start;
            } else if (STRINGS[11].equals(item.description)) {
                sumPostWaitTime = diff;
                // The posting gap runs from the start of the earlier STRINGS[15] item to the end
                // of this item.
                sumPostingGap = item.end.getTime() - postedAt.getTime();
                bindNodeId = item.nodeId;
            } else if (STRINGS[3].equals(item.description)) {
                // After an item of this type, negative gaps no longer count as overlap.
                sumMatchingTime += diff;
                isFinished = true;
                // remove the part of the response time that overlaps this item
                if (requestedAt != null) {
                    Date reqStart = last(requestedAt, item.start);
                    Date reqEnd = first(completedAt, item.end);
                    if (reqStart.before(reqEnd))
                        sumResponseTime -= (reqEnd.getTime() - reqStart.getTime());
                }
            } else {
                // The exception leaves calculateStats, so the remaining notifications of this
                // event are not saved. The statistics thread logs the error.
                throw  new IllegalArgumentException(STRINGS[12]+item.description);
            }

            // The gap is measured from the previous item's end. A previous end of 100 and a start
            // of 130 add 30 to the gap time. A start of 90 instead adds 10 to the overlap.
            long gap = prev == null ? 0l : (item.start.getTime() - prev.end.getTime());
            if (gap > 0)
                sumGapTime += gap;
            if (gap < 0 && !isFinished)
                overlap += - gap;

            prev = item;
        }

        // A row is saved only when the notification id is known and both node ids have been seen,
        // from a STRINGS[4] item and a STRINGS[11] item. Otherwise only a warning is written.
        if (notificationId != null && appNodeId != null && bindNodeId != null)
            notificationTimingDAO.saveStatistics(notificationId, appNodeId, bindNodeId,
                    sumTotalTime, sumMatchingTime, sumParseTime, sumMatchNodeWait,
                    sumRequestTime, sumResponseGap, sumMatchWaitTime, sumResponseTime,
                    sumPostingGap, sumPostWaitTime, sumGapTime, overlap);
        else
            LOGGER.warn(STRINGS[13]+notificationId+STRINGS[5]+appNodeId+STRINGS[9]+bindNodeId);
    }

    /**
     * Returns the earlier date. A null argument counts as absent, so two nulls give null.
     */
    private Date first(Date d1, Date d2) {
        if (d1 == null)
            return d2;
        if (d2 == null)
            return d1;
        return d1.before(d2) ? d1 : d2;
    }

    /**
     * Returns the later date, with the same handling of null as first.
     */
    private Date last(Date d1, Date d2) {
        if (d1 == null)
            return d2;
        if (d2 == null)
            return d1;
        return d1.after(d2) ? d1 : d2;
    }

    // Timeline here is an alternative way of representing the Notification Logs. There is one
    // timeline for each notification. If the timing logs happen sequentially, the timeline mimics
    // the original timing log data. If there are gaps, a new timeline item is created to represent it.
    private Map<Long, List<TimelineItem>> convertToTimeline(Map<Long, List<TimingLog>> notifications) {
        // A notification whose list converts to null is left out of the result.
        Map<Long, List<TimelineItem>> result = new HashMap<Long, List<TimelineItem>>();
        for (Map.Entry<Long, List<TimingLog>> nEntry : notifications.entrySet()) {
            List<TimelineItem> items = convertToTimeline(nEntry.getValue());
            if (items != null) {
                result.put(nEntry.getKey(), items);
            }
        }
        return result;
    }

    /**
     * Each log becomes an interval. A STRINGS[2] log ends the timeline. A log without a duration
     * ends at the creation date of its matching later log. If it is the last log it is dropped,
     * and if it has no match the whole notification gives null. A log with a duration ends at its
     * creation date plus that duration. For example, 1000 plus 200 gives 1200.
     */
    private List<TimelineItem> convertToTimeline(List<TimingLog> logs) {
        List<TimelineItem> timeline = new ArrayList<TimelineItem>(logs.size());

        TimelineItem lastItem = null;
        for (int i = 0, s = logs.size(); i < s; i++) {

            TimingLog log = logs.get(i);
            if (log.getType().equals(STRINGS[2])) {
                break; // the rest of the logs are ignored
            }

            // The node may be absent, which leaves the node id null.
            Long nodeId = log.getNode() == null ? null : log.getNode().getId();

            if (log.getDuration() == null) { // if duration is not set, we don't know end time.
                if (i+1 >= s) {
                    continue;
                }
                TimingLog matchActivityRecord = findMatch(logs, i, log.getType());
                if (matchActivityRecord == null)
                    return null;
                TimelineItem logItem = new TimelineItem(log.getId(), log.getType(), log.getCreateDate(), matchActivityRecord.getCreateDate(), nodeId);
                timeline.add(logItem);
                lastItem = logItem;
            } else {
                Date endTime = new Date(log.getCreateDate().getTime() + log.getDuration());
                TimelineItem logItem = new TimelineItem(log.getId(), log.getType(), log.getCreateDate(), endTime, nodeId);
                timeline.add(logItem);

                TimingLog matchRecord = findMatch(logs, i, log.getType());
                // If the match starts later than this item's end, say at 1500 against 1200, a gap
                // item covers 1200 to 1500. It takes the previous item's description, or the
                // match's type when there is no previous item.
                if (matchRecord != null && matchRecord.getCreateDate().after(endTime)){
                    // create an item for the gap
                    String gapDescription = lastItem == null ? matchRecord.getType() : lastItem.description;
                    TimelineItem gapItem = new TimelineItem(null, gapDescription, endTime, matchRecord.getCreateDate(), nodeId);
                    timeline.add(gapItem);
                    lastItem = gapItem;
                } else {
                    lastItem = logItem;
                }
            }
        }

        return timeline;
    }

    // finds the log after position i that ends the activity of the given type
    private TimingLog findMatch(List<TimingLog> logs, int i, String logType) {
        for (int j = i+1; j < logs.size(); j++) {
            TimingLog curr = logs.get(j);

            String type = curr.getType();

            if (logType.equals(STRINGS[3]) && type.equals(STRINGS[0]))
                return curr;

            if (! logType.equals(STRINGS[3]) && ! logType.equals(STRINGS[0])
                    && ! type.equals(STRINGS[3]) && ! type.equals(STRINGS[0]))
                return curr;
        }
        return  null;
    }

    /**
     * Logs of the four event-level types belong to no single notification, so they are copied into
     * every notification's list. All other logs are grouped by their notification id. Each
     * STRINGS[2] log yields one list holding the event logs, its notification's logs and the logs
     * reached through addFiltered. A second STRINGS[2] log for the same notification replaces the
     * first list.
     */
    private Map<Long, List<TimingLog>> assembleHistories(List<TimingLog> allLogs) {
        List<TimingLog> eventLogs = new ArrayList<TimingLog>(4);
        Map<Long, List<TimingLog>> orphans = new HashMap<Long, List<TimingLog>>();

        for (TimingLog log : allLogs) {
            if (log.getType().equals(STRINGS[1]) ||
                    log.getType().equals(STRINGS[4]) ||
                    log.getType().equals(STRINGS[3]) ||
                    log.getType().equals(STRINGS[0])) { //just save them for a sec for subbing in later
                eventLogs.add(log);
            } else {
                // The notification id is unboxed here, so these log types must carry a
                // notification.
                long parentId = log.getNotification().getId();
                List<TimingLog> list = orphans.get(parentId);
                if (list == null) {
                    list = new ArrayList<TimingLog>();
                    orphans.put(parentId, list);
                }
                list.add(log);
            }

        }
        // no recursion - just at this point, insert event logs into each list and
        // add an entry to the ret val
        Map<Long, List<TimingLog>> retVal = new HashMap<Long, List<TimingLog>>();
        for (TimingLog log : allLogs) {
            if (log.getType().equals(STRINGS[2])) {
                List<TimingLog> tmpList = new ArrayList<TimingLog>(15);
                tmpList.addAll(eventLogs);

                long key = log.getNotification().getId();
                addFiltered(key, orphans, tmpList);

                // The list is sorted by TimingLog's natural ordering, and convertToTimeline and
                // findMatch rely on that order.
                Collections.sort(tmpList);

                retVal.put(key, tmpList);
            }
        }

        return retVal;
    }

    /**
     * Walks level by level. Each level's logs are added to master, and the next level is made of
     * the logs grouped under the parent notification of any log in the current level. The walk
     * ends when no log in a level has a parent with grouped logs.
     */
    private void addFiltered(long superId, Map<Long, List<TimingLog>> orphans, List<TimingLog> master) {
        Set<TimingLog> nextLogs = new HashSet<TimingLog>();
        nextLogs.addAll(orphans.get(superId));

        Set<TimingLog> kidList = new HashSet<TimingLog>();

        while (!nextLogs.isEmpty()) {
            master.addAll(nextLogs);
            for (TimingLog log : nextLogs) {
                Notification parent = log.getParent();
                if (parent != null && orphans.containsKey(parent.getId())) {
                    kidList.addAll(orphans.get(parent.getId()));
                }
            }
            // The two sets swap roles, and the old level is cleared so it can collect the level
            // after next.
            Set<TimingLog> toBeReplaced = nextLogs;
            nextLogs = kidList;
            kidList = toBeReplaced;
            kidList.clear();
        }
    }

    /**
     * Owns the batch list for its whole life. A RuntimeException, such as a failed save, is logged
     * and the loop goes on.
     */
    private class LogSavingThread extends Thread {

        private LogSavingThread() {
            super("");
        }

        public void run() {
            List<TimingLog> list = new ArrayList<TimingLog>(batchSize);
            while (true) {
                try {
                    processLog(list);
                } catch (InterruptedException e) {
                    LOGGER.warn("");
                    return;
                } catch (RuntimeException e) {
                    LOGGER.error("", e);
                }
            }
        }
    }

    /**
     * A failure on one event is logged together with the triggering log, and the thread moves on
     * to the next one.
     */
    private class StatisticCalculatingThread extends Thread {

        private StatisticCalculatingThread() {
            super("");
        }

        public void run() {
            while (true) {
                TimingLog log = null;
                try {
                    log = statisticsQueue.take();
                    calculateStats(log.getEvent());
                } catch (InterruptedException e) {
                    LOGGER.warn("");
                    return;
                } catch (RuntimeException e) {
                    LOGGER.error("" + log, e);
                }
            }
        }

    }

    /**
     * An immutable interval on a notification's timeline. Gap items carry a null id.
     */
    private static class TimelineItem {
        public final Long id;
        public final String description;
        public final Date start;
        public final Date end;
        public final Long nodeId;

        private TimelineItem(Long id, String description, Date start, Date end, Long nodeId) {
            this.id = id;
            this.description = description;
            this.start = start;
            this.end = end;
            this.nodeId = nodeId;
        }
    }
}
