/*
 * Names the log message keys of the APIA services, one for each reported case, such as malformed
 * APXML, a missing or invalid event id, or an unknown company.
 */
package com.mitebex.apex.services.apia;

/**
 * Keys of the log messages of the services of the APIA package.
 */
public enum LogMessages {
    CANNOT_CONVERT_EVENT_ID,
    EVENT_CREATED,
    GENERAL_ERROR,
    INCIDENT_ID_TOO_LONG,
    INVALID_EVENT_ID,
    MALFORMED_APXML,
    NO_DESTINATION,
    NO_EVENT_ID,
    NO_INCIDENT_ID,
    UNKNOWN_COMPANY,
    UNRECOGNIZED_MESSAGE_TYPE
}
