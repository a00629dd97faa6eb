/*
 * Declares operations shared by every Notification subtype: a generic load by id and subclass,
 * save, refresh and delete, and the no-argument flush and clear. It also declares narrowing casts
 * to the Group, Team, Person and Device subtypes. Other calls build InteractionContext objects for
 * a notification and read flags across lists of notification ids.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.broker.process.scriptObjects.impl.InteractionContext;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.model.notifications.ConclusionNotificationContextKey;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.team.TeamNotification;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectProxy;
import java.util.List;
import java.util.Map;

/**
 * Data access common to all kinds of notifications.
 */
public interface NotificationDAO {

    void saveOrUpdate(Notification notification);
    /**
     * The type argument names the concrete Notification subclass to load, bounded by Class<?
     * extends Notification>.
     */
    Notification get(long id, Class<? extends Notification> type);
    void refresh(Notification notification);
    void delete(Notification notification);
    void flush();
    void clear();
    InteractionContext getInteractionContext(long notificationId);
    ConclusionNotificationContextKey prepareConclusionInteractionContextKeys(long notificationId);
    /**
     * Needs the PersonNotification plus a ScriptObjectProxy, a ScriptPackageVersion and a
     * processId, whereas getInteractionContext and prepareConclusionInteractionContextKeys take
     * only a notification id.
     */
    InteractionContext getConclusionInteractionContext(PersonNotification notification, ScriptObjectProxy proxy,
            ScriptPackageVersion scriptPackageVersion, long processId);
    /**
     * Each cast takes the base Notification and returns one subtype.
     */
    GroupNotification castToGroupNotification(Notification notification);
    TeamNotification castToTeamNotification(Notification notification);
    PersonNotification castToPersonNotification(Notification notification);
    DeviceNotification castToDeviceNotification(Notification notification);
    Long getNotificationOwner(long notificationId);
    /**
     * Three checks over the same list of ids, each returning one boolean for the whole list.
     */
    boolean isNotificationBypassPhoneIntro(List<Long> notificationIds);
    boolean isNotificationBypassPhoneIntroConst(List<Long> notificationIds);
    boolean isNotificationBypassPhoneIntroSet(List<Long> notificationIds);
    /**
     * Returns a map from String to CommodityField for one LiveNotification.
     */
    Map<String, CommodityField> getSerializableTransientContent(LiveNotification source);
}
