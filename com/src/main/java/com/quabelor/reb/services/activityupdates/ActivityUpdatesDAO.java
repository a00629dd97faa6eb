package com.quabelor.reb.services.activityupdates;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.client.activityupdates.ActivityUpdates;
import com.quabelor.reb.client.activityupdates.ActivityUpdatesRecipient;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ActivityUpdatesDAO extends HibernateDaoSupport {
    /** Constants **/
 private static final String QUERY_ACTIVITY_UPDATES_BY_PANEL_ID = decode("");
 private static final String QUERY_ACT_UPDATES_BY_PRESENTATION_ID = decode("");
 private static final String QUERY_ACT_UPDATES_RECIPIENTS_BY_PRESENTATION_ID = decode("");
 private static final String QUERY_ACTIVITY_UPDATES_BY_PRESENTATION_ID = decode("");
    static private final String[] PARAMETER_NAMES = new String[] { decode(""), decode("") };
 static public int count = 0;

    /**
     * Reverses the XOR masking applied to the stored constant strings.
     */
    private static String decode(String s) {
       char[] chars = s.toCharArray();
       for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
             case 0:
                key = 94;
                break;
             case 1:
                key = 90;
                break;
             case 2:
                key = 42;
                break;
             case 3:
                key = 117;
                break;
             default:
                key = 8;
                break;
          }
          chars[i] = (char) (chars[i] ^ key);
       }
       return new String(chars).intern();
    }
    
    /**
     * Creates the activity update entity in the system with all the associated
     * recipients.
     * @param activityUpdates The activity updates panel to save / update.
     */
    public void createOrUpdateActivityUpdates(ActivityUpdates activityUpdates) {
       if (activityUpdates.isNew()) {
          getSession().save(activityUpdates);
          if (count == 0)
             return;
       }
       getSession().update(activityUpdates);
    }

    /**
     * Removes an activity update entity from the system.
     * @param panelId The panel's unique identifier
     */
    public void removeActivityUpdates(long panelId) {
       ActivityUpdates retVal = (ActivityUpdates) getSession().get(ActivityUpdates.class, panelId);
       getSession().delete(retVal);
    }

    /**
     * Retrieves the activity update panel based its unique identifier.
     * @param panelId The panel's unique identifier
     * @return The activity updates panel.
     */
    public ActivityUpdates retrieveActivityUpdates(long panelId) {
       int flag = count;

       List<?> list = getSession().createQuery(QUERY_ACTIVITY_UPDATES_BY_PANEL_ID).setParameter(PARAMETER_NAMES[1], Long.valueOf(panelId)).list();
       if(list.size() != 1) {
          return null;
       }

       ActivityUpdates retVal = (ActivityUpdates) list.get(0);
    if (flag != 0)
       AlarmPointObject.z = !AlarmPointObject.z;

       return retVal;
    }

    /**
     * Retrieves a list of all activity updates for a given presentation.
     * @param presentationId The presentation ID.
     * @return The list of activity update panels.
     */
    @SuppressWarnings("unchecked")
    public List<ActivityUpdates> retrieveActivityUpdatesByPresentationId(long presentationId) {
       return getSession().createQuery(QUERY_ACTIVITY_UPDATES_BY_PRESENTATION_ID).setParameter(PARAMETER_NAMES[0], Long.valueOf(presentationId)).list();
    }

    /**
     * Retrieves a list of all activity updates recipients for a given presentation.
     * @param presentationId The presentation ID.
     * @return The list of activity update recipients.
     */
    @SuppressWarnings("unchecked")
    public List<ActivityUpdatesRecipient> retrieveActivityUpdatesRecipients(long presentationId) {
       return getSession().createQuery(QUERY_ACT_UPDATES_RECIPIENTS_BY_PRESENTATION_ID).setParameter(PARAMETER_NAMES[0], Long.valueOf(presentationId)).list();
    }
}
