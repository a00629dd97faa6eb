/*
 * Loads and saves the form permissions of a panel through the Hibernate session supplied by
 * HibernateDaoSupport. Loading runs the panel query, then builds up to two follow-up queries from
 * the person ids and role ids it found. It copies names and descriptions from the returned persons
 * and administrative groups onto the matching permissions, then sorts by name with nulls first.
 * Saving deletes the panel's stored permissions before saving or updating the given ones. The four
 * queries and the string table are built once by the static block.
 */
package com.mitebex.apex.dao.hibernate.messaging;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.quabelor.reb.client.panel.FormPermission;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FormPermissionDAO extends HibernateDaoSupport  {
	private static final String QUERY_FORM_PERMS_BY_PANEL_ID;
	private static final String QUERY_PERSONS_BY_ID;
	private static final String QUERY_ROLES_BY_ID;
	private static final String DELETE_FORM_PERMS_FOR_PANEL;
	
	/**
	 * Public and static, shared by every caller; while true, the loops below stop after their
	 * first pass.
	 */
	public static boolean flag;
	
	private static final String[] STRINGS;

	// Decodes the XOR-encoded queries and string table
	static {
		String[] strings = new String[3];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		// Starting at 2 fills the four queries in order (delete, panel permissions, roles,
		// persons). Case 5 then hands off to the default case, which fills index 0, case 0 fills
		// index 1, and case 1 fills index 2 and ends.
		int state = 2;
		String deleteQuery = null;
		String permsQuery = null;
		String rolesQuery = null;
		String personsQuery = null;
		String[] result;
		decode: while (true) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int ready;
			if (length <= 1) {
				ready = 0;
			} else {
				ready = 1;
			}
			while (true) {
				if (ready == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						// The key cycles through five values by character position, the same
						// scheme as the interceptor with different keys.
						switch (pos % 5) {
						case 0:
							key = 15;
							break;
						case 1:
							key = 50;
							break;
						case 2:
							key = 114;
							break;
						case 3:
							key = 59;
							break;
						default:
							key = 123;
							break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					ready = 1;
					continue;
				}
				if (limit <= pos) {
					String decoded = new String(buffer).intern();
					switch (current) {
					case 0:
						target[index] = decoded;
						target = strings;
						index = 2;
						encoded = "";
						state = 1;
						continue decode;
					case 1:
						target[index] = decoded;
						result = strings;
						break decode;
					case 2:
						deleteQuery = decoded;
						encoded = "";
						state = 3;
						continue decode;
					case 3:
						permsQuery = decoded;
						encoded = "";
						state = 4;
						continue decode;
					case 4:
						rolesQuery = decoded;
						encoded = "";
						state = 5;
						continue decode;
					case 5:
						personsQuery = decoded;
						encoded = "";
						state = -1;
						continue decode;
					default:
						target[index] = decoded;
						target = strings;
						index = 1;
						encoded = "";
						state = 0;
						continue decode;
					}
				}
				ready = 0;
			}
		}
		DELETE_FORM_PERMS_FOR_PANEL = deleteQuery;
		QUERY_FORM_PERMS_BY_PANEL_ID = permsQuery;
		QUERY_ROLES_BY_ID = rolesQuery;
		QUERY_PERSONS_BY_ID = personsQuery;
		STRINGS = result;
	}

	/**
	 * Finds the form permissions of the panel with the given id, fills in the name and description of each
	 * from the matching persons and administrative groups, and sorts them by name.
	 */
	public List<FormPermission> findFormPermissionsByPanelId(long panelId) {
		Query query = getSession().createQuery(QUERY_FORM_PERMS_BY_PANEL_ID);
		// The panel id is bound to the named parameter STRINGS[0], the same name the delete query
		// uses.
		query.setParameter(STRINGS[0], Long.valueOf(panelId));

		List<FormPermission> permissions = query.list();
		//grab all the person names
		String personQuery = getPersonQuery(permissions);
		// A null query means no permission refers to a person, so the extra round trip is skipped.
		if (personQuery != null) {
			List<Person> personResults = getSession().createQuery(personQuery).list();
			copyPersonNameAndDescriptions(permissions, personResults);
		}
		//grab all the rolenames
		String rolesQuery = getRolesQuery(permissions);
		if (rolesQuery != null) {
			List<AdministrativeGroup> roleResults = getSession().createQuery(rolesQuery).list();
			copyRoleNamesAndDescriptions(permissions, roleResults);
		}
		// Null names sort first; for example B, null, A becomes null, A, B.
		Collections.sort(permissions, new Comparator<FormPermission>() {
			public int compare(FormPermission o1, FormPermission o2) {
				if (o1.getName() == null && o2.getName() == null) return 0;
				if (o1.getName() != null && o2.getName() == null) return 1;
				if (o1.getName() == null && o2.getName() != null) return -1;
				return o1.getName().compareTo(o2.getName());
			}
		});
		return permissions;
	}
	
	/**
	 * Joins the person ids with STRINGS[1] between them, so ids 4 and 9 give "4" + STRINGS[1] +
	 * "9", then formats that list into QUERY_PERSONS_BY_ID. Returns null when no permission is for
	 * a person.
	 */
	private String getPersonQuery(List<FormPermission> permissions) {
		StringBuffer equalsString = new StringBuffer();
		boolean firstAppended = false;
		for (FormPermission permission : permissions) {
			if (permission.isPerson()) {
				if (firstAppended)
					equalsString.append(STRINGS[1]);
				equalsString.append(permission.getPersonId());
				firstAppended = true;
			}
			if (flag)
				break;
		}
		return (firstAppended) ? String.format(QUERY_PERSONS_BY_ID, equalsString.toString()) : null; 
	}
	
	private void copyPersonNameAndDescriptions(List<FormPermission> permissions, List<Person> persons) {
		for (Person person : persons) {
			for (FormPermission permission : permissions) {
				// Each person fills only the first matching permission and then breaks, so a
				// second permission with the same person id keeps its previous name.
				if (permission.isPerson() && person.getId() == permission.getPersonId().longValue()) {
					permission.setName(person.getFullName());
					// The description is formatted from STRINGS[2] with the full name and the
					// target name, in that order.
					permission.setDescription(String.format(STRINGS[2], 
							person.getFullName(), person.getTargetName()));
					break;
				}
				if (flag)
					break;
			}
			if (flag)
				return;
		}
	}
	
	/**
	 * Same scheme as getPersonQuery, using role ids and QUERY_ROLES_BY_ID.
	 */
	private String getRolesQuery(List<FormPermission> permissions) {
		StringBuffer equalsString = new StringBuffer();
		boolean firstAppended = false;
		for (FormPermission permission : permissions) {
			if (permission.isRole()) {
				if (firstAppended)
					equalsString.append(STRINGS[1]);
				equalsString.append(permission.getRoleId());
				firstAppended = true;
			}
			if (flag)
				break;
		}
		return (firstAppended) ? String.format(QUERY_ROLES_BY_ID, equalsString.toString()) : null; 

	}
	
	private void copyRoleNamesAndDescriptions(List<FormPermission> permissions, List<AdministrativeGroup> roles) {
		for (AdministrativeGroup role : roles) {
			for (FormPermission permission : permissions) {
				if (permission.isRole() && role.getId() == permission.getRoleId().longValue()) {
					permission.setName(role.getName());
					// Groups have only a name here, so it serves as both name and description.
					permission.setDescription(role.getName());
					break;
				}
				if (flag)
					break;
			}
			if (flag)
				return;
		}
	}
	
	public void saveFormPermissions(long panelId, List<FormPermission> permissions) {
		// Deleting first means permissions left out of the list are removed rather than kept.
		deleteFormPermissions(panelId);
		for (FormPermission permission : permissions) {
			getSession().saveOrUpdate(permission);
			if (flag)
				break;
		}
	}
	
	public void deleteFormPermissions(long panelId) {
		Query query = getSession().createQuery(DELETE_FORM_PERMS_FOR_PANEL);
		query.setParameter(STRINGS[0], Long.valueOf(panelId));

		// The count of deleted rows returned by executeUpdate is ignored.
		query.executeUpdate();
	}
}
