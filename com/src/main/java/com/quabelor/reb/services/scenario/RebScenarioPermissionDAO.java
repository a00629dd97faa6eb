/*
 * Reads and writes scenario permissions through Hibernate, where each permission grants a scenario
 * either to one person or to one role. findPermissionByRebScenarioId loads a scenario's
 * permissions, fills in display names and descriptions from two follow-up queries built from the
 * loaded ids, and sorts the list by name. saveScenarioPermissions relies on that lookup to compare
 * stored rows with a wanted set. The has* checks match a person either by id or through any of
 * their administrative groups. All query text comes from constants decoded once when the class
 * loads.
 */
package com.quabelor.reb.services.scenario;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.quabelor.reb.client.scenario.RebScenarioPermission;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RebScenarioPermissionDAO
      extends HibernateDaoSupport
{
   private static final String REB_SCENARIO_ID;
   
   private static final String MESSAGE_PANEL_ID;
   
   private static final String PERSON_ID;

   private static final String ROLE_ID;

   private static final String ROLES;

   private static final String QUERY_BY_REBSCENARIO_ID;

   private static final String QUERY_PERSONS_BY_ID;
   
   private static final String QUERY_ROLES_BY_ID;

   private static final String QUERY_BY_MESSAGE_PANEL_ID;
   
   private static final String POST_FIX_REBSCENARIO_PERSON_BY_ID;

   private static final String POST_FIX_REBSCENARIO_PERSON_BY_ID_OR_ROLE_ID;

   private static final String POST_FIX_REBSCENARIO_ROLE_BY_ID;

   private static final String POST_FIX_SCENARIO_SUPER;

   private static final String DELETE_SCEN_PERMS_FOR_SCENARIO_ID;

   private static final String[] TEXTS;

   /**
    * Every constant is assigned exactly once here, before any method can run, so the query methods
    * can use them as fixed query text and parameter names.
    */
   static
   {
      QUERY_BY_MESSAGE_PANEL_ID = decode("");
      POST_FIX_REBSCENARIO_PERSON_BY_ID = decode("");
      ROLES = decode("");
      ROLE_ID = decode("");
      QUERY_BY_REBSCENARIO_ID = decode("");
      POST_FIX_REBSCENARIO_PERSON_BY_ID_OR_ROLE_ID = decode("");
      QUERY_ROLES_BY_ID = decode("");
      MESSAGE_PANEL_ID = decode("");
      DELETE_SCEN_PERMS_FOR_SCENARIO_ID = decode("");
      REB_SCENARIO_ID = decode("");
      POST_FIX_SCENARIO_SUPER = decode("");
      POST_FIX_REBSCENARIO_ROLE_BY_ID = decode("");
      QUERY_PERSONS_BY_ID = decode("");
      PERSON_ID = decode("");

      // Indexes used below: 0 and 6 find a single permission by role or by person, 1 goes between
      // joined ids, 2 checks scenario-specific access, 3 checks super access, 4 checks access by
      // message panel, and 5 formats a person's description.
      String[] texts = new String[7];
      texts[0] = decode("");
      texts[1] = decode("");
      texts[2] = decode("");
      texts[3] = decode("");
      texts[4] = decode("");
      texts[5] = decode("");
      texts[6] = decode("");
      TEXTS = texts;
   }

   /**
    * Decodes a stored string by XOR-ing each character with a repeating five-value mask.
    */
   private static String decode(String encoded)
   {
      // XOR undoes itself, so applying this loop twice returns the input; the mask follows the
      // index, so index 7 uses case 2 because 7 % 5 = 2.
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 23;
               break;
            case 1:
               mask = 64;
               break;
            case 2:
               mask = 14;
               break;
            case 3:
               mask = 103;
               break;
            default:
               mask = 48;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      // Interning returns the shared JVM instance for equal text.
      return new String(chars).intern();
   }

   /**
    * Returns null when no permission is for a person, which lets the caller skip the extra query.
    */
   private String getPersonQuery(List<RebScenarioPermission> permissions)
   {
      StringBuffer buffer = new StringBuffer();
      boolean buffUsed = false;
      
      for (RebScenarioPermission perm : permissions)
      {
         if (perm.isPerson())
         {
            // The joining text goes only before the second and later ids, so three person ids
            // produce id1, text, id2, text, id3.
            if (buffUsed)
            {
               buffer.append(TEXTS[1]);
            }
            buffer.append(perm.getPersonId());
            buffUsed = true;
         }
      }
      // The joined ids become the single argument of the QUERY_PERSONS_BY_ID format.
      return buffUsed ? String.format(QUERY_PERSONS_BY_ID, buffer.toString()) : null;
   }
   
   private void copyPersonNameAndDescriptions(List<RebScenarioPermission> permissions, 
                                              List<Person> persons)
   {
      for (Person p : persons)
      { 
         for (RebScenarioPermission perm : permissions)
         {
            if (perm.isPerson())
            {
               // For each person, only the first matching permission receives the name; the break
               // stops duplicates for the same person from being filled.
               if (p.getId() == perm.getPersonId().longValue())
               {
                  perm.setName(p.getFullName());
                  perm.setDescription(String.format(TEXTS[5], 
                        p.getFullName(), p.getTargetName()));
                  break;
               }
            }
         }
      }
   }
   
   /**
    * Works like getPersonQuery but collects role ids and returns null when no permission is for a
    * role.
    */
   private String getRolesQuery(List<RebScenarioPermission> permissions)
   {
      StringBuffer buffer = new StringBuffer();
      boolean buffUsed = false;
      
      for (RebScenarioPermission perm : permissions)
      {
         if (perm.isRole())
         {
            if (buffUsed)
            {
               buffer.append(TEXTS[1]);
            }
            buffer.append(perm.getRoleId());
            buffUsed = true;
         }
      }
      return buffUsed ? String.format(QUERY_ROLES_BY_ID, buffer.toString()) : null;
   }
   
   private void copyRoleNamesAndDescriptions(List<RebScenarioPermission> permissions, 
                                             List<AdministrativeGroup> roles)
   {
      for (AdministrativeGroup ag : roles)
      { 
         for (RebScenarioPermission perm : permissions)
         {
            if (perm.isRole())
            {
               if (ag.getId() == perm.getRoleId().longValue())
               {
                  perm.setName(ag.getName());
                  // A role has no separate description, so its name is used for both fields.
                  perm.setDescription(ag.getName());
                  break;
               }
            }
         }
      }
   }
   
   public List<RebScenarioPermission> findPermissionByRebScenarioId(GwtFriendlyUuid rebScenarioId)
   {
      Session hs = getSession();
      Query query = hs.createQuery(QUERY_BY_REBSCENARIO_ID);
      query.setParameter(REB_SCENARIO_ID, rebScenarioId);

      // This list is filled in and sorted in place, and the same instance is returned.
      final List<RebScenarioPermission> permissions = query.list();

      String personQuery = getPersonQuery(permissions);
      
      if (personQuery != null)
      {
         Query personNameQuery = getSession().createQuery(personQuery);
         final List<Person> persons = personNameQuery.list();
         copyPersonNameAndDescriptions(permissions, persons);
      }
      
      String roleQuery = getRolesQuery(permissions);
      
      if (roleQuery != null)
      {
         Query roleNameQuery = getSession().createQuery(roleQuery);
         final List<AdministrativeGroup> roles = roleNameQuery.list();
         copyRoleNamesAndDescriptions(permissions, roles);
      }
      
      Collections.sort(permissions, new Comparator<RebScenarioPermission>()
      {
         public int compare(RebScenarioPermission perm1, RebScenarioPermission perm2)
         {
            int result = 0;
            
            // Null names sort before all named permissions, so null, "Bob" and "Al" end up in the
            // order null, "Al", "Bob".
            if (perm1.getName() == null && perm2.getName() == null)
            {
               result = 0;
            }
            else
            if (perm1.getName() != null && perm2.getName() == null)
            {
               result = 1;
            }
            else
            if (perm1.getName() == null && perm2.getName() != null)
            {
               result = -1;
            }
            else
            {
               result = perm1.getName().compareTo(perm2.getName());
            }
            
            return result;
         }
      });
      
      return permissions;
   }

   public void saveScenarioPermissions(GwtFriendlyUuid rebScenarioId,
                                       final Set<RebScenarioPermission> permissions)
   {
      // Existing rows come from the full lookup, so the two extra name queries also run on every
      // save.
      List<RebScenarioPermission> existingPermissions = findPermissionByRebScenarioId(rebScenarioId);

      for (RebScenarioPermission perm : existingPermissions)
      {
         // Membership uses RebScenarioPermission's equals and hashCode, so a row missing from the
         // wanted set is deleted.
         if (!permissions.contains(perm))
         {
            getHibernateTemplate().delete(perm);
         }
      }

      for (RebScenarioPermission perm : permissions)
      {
         // New permissions are saved, and ones already stored are merged so that changed fields
         // are written without reattaching the passed object.
         if(!existingPermissions.contains(perm))
         {
            getHibernateTemplate().saveOrUpdate(perm);  
         }
         else
         {
            getHibernateTemplate().merge(perm);
         }
      }
   }
   
   /**
    * Removes every permission of the scenario in one bulk statement, without loading the rows
    * first.
    */
   public void deleteRebScenarioPermissions(GwtFriendlyUuid rebScenarioId)
   {
      Session hs = getSession();
      Query query = hs.createQuery(DELETE_SCEN_PERMS_FOR_SCENARIO_ID);
      query.setParameter(REB_SCENARIO_ID, rebScenarioId);
      query.executeUpdate();
   }

   public void addRebScenarioPermission(RebScenarioPermission permission)
   {
      getHibernateTemplate().saveOrUpdate(permission);
   }

   public void deleteRebScenarioPermissionByIdForPerson(GwtFriendlyUuid id, long personId)
   {
      Session hs = getSession();
      Query query = hs.createQuery(TEXTS[6]);
      query.setParameter(REB_SCENARIO_ID, id);
      query.setParameter(PERSON_ID, personId);

      // uniqueResult raises an error when more than one row matches, so at most one permission per
      // scenario and person is expected; no match is ignored.
      RebScenarioPermission p = (RebScenarioPermission)query.uniqueResult();
      if (p != null)
      {
         getHibernateTemplate().delete(p);
      }
   }

   public void deleteRebScenarioPermissionByIdForRole(GwtFriendlyUuid id, long roleId)
   {
      Session hs = getSession();
      Query query = hs.createQuery(TEXTS[0]);
      query.setParameter(REB_SCENARIO_ID, id);
      query.setParameter(ROLE_ID, roleId);

      // As with the person delete, at most one row per scenario and role may match.
      RebScenarioPermission p = (RebScenarioPermission)query.uniqueResult();
      if (p != null)
      {
         getHibernateTemplate().delete(p);
      }
   }

   /**
    * Collects the ids of the person's administrative groups, so the checks below can match role
    * permissions as well as person permissions.
    */
   private List<Long> getRoleIds(Person person)
   {
      List<Long> roleIds = new ArrayList<Long>();
      
      for (AdministrativeGroup ag : person.getAdministrativeGroups())
      {
         roleIds.add(ag.getId());
      }
      
      return roleIds;
   }
   
   public boolean hasScenarioInitiatorPermission(Long messagePanelId, Person person)
   {
      Session s = getSession();
      List<RebScenarioPermission> perms = null;
      Query query = s.createQuery(TEXTS[4]);
      query.setParameter(MESSAGE_PANEL_ID, messagePanelId);
      query.setParameter(PERSON_ID, person.getId());
      query.setParameterList(ROLES, getRoleIds(person));

      perms = query.list();

      // Permission is granted when at least one row matches the panel, the person id or one of the
      // person's role ids.
      return perms != null && perms.size() > 0;
   }

   public boolean hasScenarioSpecificInitiatorPermission(GwtFriendlyUuid scenarioId, Person person)
   {
      Session s = getSession();
      List<RebScenarioPermission> perms = null;
      Query query = s.createQuery(TEXTS[2]);
      query.setParameter(PERSON_ID, person.getId());
      query.setParameterList(ROLES, getRoleIds(person));
      query.setParameter(REB_SCENARIO_ID, scenarioId);
      
      perms = query.list();

      // Uses the same query as findPermissionForUserAndScenario, but only tells whether any row
      // came back.
      return perms != null && perms.size() > 0;
   }

   public boolean hasScenarioSuperPermission(GwtFriendlyUuid scenarioId, Person person)
   {
      Session s = getSession();      
      List<RebScenarioPermission> perms = null; 
      Query query = s.createQuery(TEXTS[3]);      
      query.setParameter(REB_SCENARIO_ID, scenarioId);
      query.setParameter(PERSON_ID, person.getId());
      query.setParameterList(ROLES, getRoleIds(person));   
      perms = query.list();
      
      return perms != null && perms.size() > 0;
   }
   
   /**
    * Returns the rows that hasScenarioSpecificInitiatorPermission counts, so callers can inspect
    * the matching permissions themselves.
    */
   public List<RebScenarioPermission> findPermissionForUserAndScenario(GwtFriendlyUuid rebScenarioId, Person person)
   {      
      Session s = getSession();
      Query query = s.createQuery(TEXTS[2]);
      query.setParameter(REB_SCENARIO_ID, rebScenarioId);
      query.setParameter(PERSON_ID, person.getId());
      query.setParameterList(ROLES, getRoleIds(person));
      return query.list();
   }

   public void addRebScenarioForPerson(GwtFriendlyUuid rebScenarioId, Person person)
   {
      // The description uses the same format as copyPersonNameAndDescriptions, so a new permission
      // reads the same as one loaded later.
      RebScenarioPermission permission = new RebScenarioPermission(rebScenarioId, null,
         person.getId(), person.getFullName(), String.format(TEXTS[5],
               person.getFullName(), person.getTargetName()), true);

      getHibernateTemplate().saveOrUpdate(permission);
   }

}
