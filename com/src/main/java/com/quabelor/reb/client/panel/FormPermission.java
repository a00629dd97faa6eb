package com.quabelor.reb.client.panel;

import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.NullUtil;

import java.util.Objects;

/**
 * Form Permission details.  Provides access details related to
 * Data Form definitions.
 */
public class FormPermission extends AbstractModelWithUuid implements Comparable<FormPermission> {

	private static final long serialVersionUID = -3610054254570944686L;

	/**
	 * Associated Panel id.
	 */
	private long panelId;

	/**
	 * Id of the Role obtaining access.
	 */
	private Long roleId;

	/**
	 * Id of the Person obtaining access.
	 */
	private Long personId;

	/**
	 * Name of the Role or Person.
	 */
	private String name;

	/**
	 * Description of the Role or Person.
	 */
	private String description;

	/**
	 * Indicates if the recipient has scenario administration rights.
	 */
	private boolean isScenarioAdmin;

	/**
	 * Default constructor.
	 */
	public FormPermission() {

	}

	/**
	 * Constructor.
	 * @param panelId Associated Panel id.
	 * @param name Name of the Role or Person obtaining access rights.
	 * @param description Description of the Role or Person obtaining access rights.
	 */
	public FormPermission(long panelId, String name, String description) {
		this.panelId = panelId;
		this.name = name;
		this.description = description;
		this.isScenarioAdmin = false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(labels[5]);
		sb.append(labels[1]).append(getUuid());
		sb.append(labels[0]).append(panelId);
		sb.append(labels[3]).append(roleId);
		sb.append(labels[6]).append(personId);
		sb.append(labels[4]).append(name);
		sb.append(labels[2]).append(description);
		sb.append('}');

		return sb.toString();
	}

	/**
	 * @return the roleId
	 */
	public Long getRoleId() {
		return roleId;
	}

	/**
	 * @param roleId the roleId to set
	 */
	public void setRoleId(Long roleId) {
		this.roleId = roleId;
	}

	/**
	 * @return the personId
	 */
	public Long getPersonId() {
		return personId;
	}

	/**
	 * @param personId the personId to set
	 */
	public void setPersonId(Long personId) {
		this.personId = personId;
	}

	/**
	 * @return the panelId
	 */
	public long getPanelId() {
		return panelId;
	}

	/**
	 * @param panelId the panelId to set
	 */
	public void setPanelId(long panelId) {
		this.panelId = panelId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return true if the permission recipient is a Role
	 */
	public boolean isRole() {
		return roleId != null;
	}

	/**
	 * @return true if the permission recipient is a Person
	 */
	public boolean isPerson() {
		return personId != null;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() { // NOSONAR
		final int prime = 31;
		int result = String.valueOf(panelId).hashCode();
		result = prime * result + ((personId == null) ? 0 : personId.hashCode());
		result = prime * result + ((roleId == null) ? 0 : roleId.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) { // NOSONAR
		// only permissions with a person or role id can be equal; panel, role and person ids must all match
		boolean isEqual = false;
		if (other instanceof FormPermission) {
			if ((personId != null) || (roleId != null)) {
				FormPermission otherAccess = (FormPermission) other;
				if (panelId == otherAccess.panelId
						&& Objects.equals(roleId, otherAccess.roleId)
						&& Objects.equals(personId, otherAccess.personId)) {

					isEqual = true;
				}
			}
		}
		return isEqual;
	}

	/**
	 * @return the isScenarioAdmin
	 */
	public boolean isScenarioAdmin() {
		return isScenarioAdmin;
	}

	/**
	 * @param isScenarioAdmin the isScenarioAdmin to set
	 */
	public void setIsScenarioAdmin(boolean isScenarioAdmin) {
		this.isScenarioAdmin = isScenarioAdmin;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(FormPermission other) {
		boolean bothPersons = isPerson() && other.isPerson();
		boolean bothRoles = isRole() && other.isRole();
		if (bothPersons) {
			if (NullUtil.equals(personId, other.personId)) {
				return 0;
			} else {
				return getDescription().compareTo(other.getDescription());
			}
		} else if (bothRoles) {
			if (NullUtil.equals(roleId, other.roleId)) {
				return 0;
			} else {
				return getDescription().compareTo(other.getDescription());
			}
		} else if (isPerson() && other.isRole()) {
			return -1;
		}
		return 1;
	}

	/**
	 * Field labels used by toString, stored XOR-masked.
	 */
	private static final String labels[] = unmask(
			"",
			"",
			"",
			"",
			"",
			"",
			""
	);

	/**
	 * Reverses the XOR masking applied to the label literals.
	 */
	private static String[] unmask(String... masked) {
		String[] result = new String[masked.length];
		for (int i = 0; i < masked.length; i++) {
			char[] chars = masked[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ maskAt(j));
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}

	private static int maskAt(int index) {
		switch (index % 5) {
		case 0:
			return 79;
		case 1:
			return 25;
		case 2:
			return 50;
		case 3:
			return 120;
		default:
			return 71;
		}
	}
}
