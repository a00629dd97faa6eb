package com.quabelor.reb.services.report;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class NotificationsSummaryReportDAOImpl extends HibernateDaoSupport implements LiveNotificationsReportDAO {

    private static final String NOTIFICATIONS_SUMMARY;

    private static final String QUERY_ALL_LIVE_NOTIFICATIONS;
    private static final String QUERY_ALL_LIVE_NOTIFICATIONS_COUNTER;
    private static final String COUNT_ALL_LIVE_NOTIFICATIONS;
    private static final String QUERY_ALL_NOTIFICATIONS_EXPORT_SQL;

    private static final String QUERY_FAILED_NOTIFICATIONS_REPORT;
    private static final String QUERY_FAILED_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_FAILED_LIVE_NOTIFICATIONS;

    private static final String QUERY_RESPONDED_NOTIFICATIONS_REPORT;
    private static final String QUERY_RESPONDED_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_RESPONDED_LIVE_NOTIFICATIONS;

    private static final String QUERY_DELIVERED_NOTIFICATIONS_REPORT;
    private static final String QUERY_DELIVERED_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_DELIVERED_LIVE_NOTIFICATIONS;
    
    private static final String QUERY_PENDING_NOTIFICATIONS_REPORT;
    private static final String QUERY_PENDING_NOTIFICATIONS_EXPORT_SQL;
    private static final String COUNT_PENDING_LIVE_NOTIFICATIONS;

    private static final String QUERY_DOMAIN_NAMES;
    private static final String QUERY_DEVICE_TYPES;

    private static final String CUSTOM_FILTER;
    private static final String CUSTOM_FILTER_EVENT_DOMAIN_SQL;
    private static final String CUSTOM_FILTER_DEVICE_TYPE_SQL;
    private static final String CUSTOM_FILTER_NOTIFICATION_ID_SQL;

    private static final String MSP_FILTER_SQL;
    private static final String MSP_CLAUSE;
    private static final String NONMSP_FILTER_SQL;
    private static final String ALL_LIVE_NOTIFICATIONS_FILTER;
    private static final String FAILURE_LIVE_NOTIFICATIONS_FILTER;
    private static final String RESPONDED_LIVE_NOTIFICATIONS_FILTER;
    private static final String DELIVERED_LIVE_NOTIFICATIONS_FILTER;
    private static final String PENDING_LIVE_NOTIFICATIONS_FILTER;

    private static final String JOIN_FROM;
    private static final String EVENT_COUNTER;
    private static final String ALL_LIVE_NOTIFICATIONS_COMMON;
    private static final String FAILURE_LIVE_NOTIFICATIONS;
    private static final String RESPONDED_LIVE_NOTIFICATIONS_COMMON;
    private static final String DELIVERED_LIVE_NOTIFICATIONS;
	private static final String PENDING_LIVE_NOTIFICATIONS;

    private static final String QUERY_NOTIFICATIONS_EXPORT_COMMON_SQL;
    private static final String AUDIT_EVS_ALL;

    private static final String[] DECODED_STRINGS;

    // all strings are stored encoded and decoded when the class is loaded
    static {
        QUERY_DEVICE_TYPES = deobfuscate(deobfuscate(""));
        ALL_LIVE_NOTIFICATIONS_COMMON = deobfuscate(deobfuscate(""));
        FAILURE_LIVE_NOTIFICATIONS_FILTER = deobfuscate(deobfuscate(""));
        CUSTOM_FILTER_EVENT_DOMAIN_SQL = deobfuscate(deobfuscate(""));
        MSP_FILTER_SQL = deobfuscate(deobfuscate(""));
        FAILURE_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        PENDING_LIVE_NOTIFICATIONS_FILTER = deobfuscate(deobfuscate(""));
        QUERY_NOTIFICATIONS_EXPORT_COMMON_SQL = deobfuscate(deobfuscate(""));
        QUERY_ALL_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        QUERY_RESPONDED_NOTIFICATIONS_REPORT = deobfuscate(deobfuscate(""));
        JOIN_FROM = deobfuscate(deobfuscate(""));
        RESPONDED_LIVE_NOTIFICATIONS_COMMON = deobfuscate(deobfuscate(""));
        MSP_CLAUSE = deobfuscate(deobfuscate(""));
        NOTIFICATIONS_SUMMARY = deobfuscate(deobfuscate(""));
        QUERY_ALL_LIVE_NOTIFICATIONS_COUNTER = deobfuscate(deobfuscate(""));
        COUNT_RESPONDED_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        COUNT_PENDING_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        COUNT_ALL_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        CUSTOM_FILTER_DEVICE_TYPE_SQL = deobfuscate(deobfuscate(""));
        COUNT_DELIVERED_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        RESPONDED_LIVE_NOTIFICATIONS_FILTER = deobfuscate(deobfuscate(""));
        QUERY_ALL_NOTIFICATIONS_EXPORT_SQL = deobfuscate(deobfuscate(""));
        QUERY_DOMAIN_NAMES = deobfuscate(deobfuscate(""));
        PENDING_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        QUERY_FAILED_NOTIFICATIONS_REPORT = deobfuscate(deobfuscate(""));
        COUNT_FAILED_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        NONMSP_FILTER_SQL = deobfuscate(deobfuscate(""));
        QUERY_PENDING_NOTIFICATIONS_REPORT = deobfuscate(deobfuscate(""));
        QUERY_DELIVERED_NOTIFICATIONS_REPORT = deobfuscate(deobfuscate(""));
        CUSTOM_FILTER = deobfuscate(deobfuscate(""));
        DELIVERED_LIVE_NOTIFICATIONS = deobfuscate(deobfuscate(""));
        ALL_LIVE_NOTIFICATIONS_FILTER = deobfuscate(deobfuscate(""));
        CUSTOM_FILTER_NOTIFICATION_ID_SQL = deobfuscate(deobfuscate(""));
        DELIVERED_LIVE_NOTIFICATIONS_FILTER = deobfuscate(deobfuscate(""));
        EVENT_COUNTER = deobfuscate(deobfuscate(""));
        AUDIT_EVS_ALL = deobfuscate(deobfuscate(""));

        DECODED_STRINGS = new String[] {
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate("")),
                deobfuscate(deobfuscate(""))
        };

        // export queries embed the report state between two encoded parts
        QUERY_FAILED_NOTIFICATIONS_EXPORT_SQL = new StringBuilder()
                .append(deobfuscate(deobfuscate(""))).append(LiveNotificationReportState.FAILURE)
                .append(deobfuscate(deobfuscate(""))).toString();
        QUERY_RESPONDED_NOTIFICATIONS_EXPORT_SQL = new StringBuilder()
                .append(deobfuscate(deobfuscate(""))).append(LiveNotificationReportState.RESPONDED)
                .append(deobfuscate(deobfuscate(""))).toString();
        QUERY_DELIVERED_NOTIFICATIONS_EXPORT_SQL = new StringBuilder()
                .append(deobfuscate(deobfuscate(""))).append(LiveNotificationReportState.DELIVERED)
                .append(deobfuscate(deobfuscate(""))).toString();
        QUERY_PENDING_NOTIFICATIONS_EXPORT_SQL = new StringBuilder()
                .append(deobfuscate(deobfuscate(""))).append(LiveNotificationReportState.PENDING)
                .append(deobfuscate(deobfuscate(""))).toString();
    }
}
