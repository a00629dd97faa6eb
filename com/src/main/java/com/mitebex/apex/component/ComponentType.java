/*
 * Enumerates the kinds of components a node runs and lists the device engines in an unmodifiable
 * list. A new device engine constant is in that list only if it is added there by hand.
 */
package com.mitebex.apex.component;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The kinds of components a node runs. */
public enum ComponentType
{
    AUDIT_WRITER,
    HEALTH_MONITOR,
    NODE_MANAGER,
    NOTIFICATION_DISPATCHER,
    NOTIFICATION_RESOLUTION_ENGINE,
    NOTIFICATION_RSP_PROCESSOR,
    PROCESS_BROKER,
    RESOURCE_BROKER,
    SERVICE_BROKER,
    GSM_DEVICE_ENGINE,
    PHONE_DEVICE_ENGINE,
    SNPP_DEVICE_ENGINE,
    VDEVICE_DEVICE_ENGINE,
    WCTP_DEVICE_ENGINE;

    /** The device engines. */
    public static final List<ComponentType> DEVICE_ENGINES = Collections.unmodifiableList(Arrays.asList(
        GSM_DEVICE_ENGINE, PHONE_DEVICE_ENGINE, SNPP_DEVICE_ENGINE, VDEVICE_DEVICE_ENGINE, WCTP_DEVICE_ENGINE));
}
