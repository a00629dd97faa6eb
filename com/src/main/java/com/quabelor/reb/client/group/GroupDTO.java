package com.quabelor.reb.client.group;

import com.quabelor.reb.client.common.Id;

import java.io.Serializable;

/**
 * Data Transfer Object for groups
 */
public class GroupDTO implements Serializable, Comparable<GroupDTO> {
	private static final long serialVersionUID = 8208115334699241128L;

	/**
	 * Id guid
	 */
	private Id id;

	/**
	 * Name
	 */
	private String name;

	/**
	 * Description
	 */
	private String description;

	/**
	 * Status
	 */
	private String status;

	/**
	 * Complete
	 */
	private boolean complete;

	/**
	 * Schedule summary
	 */
	private String scheduleSummary;

	/**
	 * Schedule XML
	 */
	private String scheduleXML;

	/**
	 * Simple group
	 */
	private boolean simpleGroup;

	/**
	 * First Schedule id
	 */
	private Long firstScheduleId;
	
	/**
	 * Whether this group is read only
	 */
	private boolean readOnly = true;
	
	/**
	 * Encrypted group url 
	 */
	private String encryptedGroupUrl;

	/**
	 * Default constructor
	 */
	public GroupDTO() {
	}

	/**
	 * @param id guid
	 * @param name Name
	 * @param description Description
	 * @param status Status
	 * @param complete Complete
	 * @param scheduleSummary Schedule summary
	 * @param scheduleXML Schedule XML
	 * @param simpleGroup Simple group
	 */
	public GroupDTO(Id id, String name, String description, String status,
			boolean complete, String scheduleSummary, String scheduleXML,
			boolean simpleGroup) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.status = status;
		this.complete = complete;
		this.scheduleSummary = scheduleSummary;
		this.scheduleXML = scheduleXML;
		this.simpleGroup = simpleGroup;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(labels[2]);
		sb.append(labels[4]).append(id).append("\n");
		sb.append(labels[6]).append(name).append("\n");
		sb.append(labels[7]).append(description).append("\n");
		sb.append(labels[1]).append(status).append("\n");
		sb.append(labels[8]).append(Boolean.toString(complete)).append("\n");
		sb.append(labels[3]).append(scheduleSummary).append("\n");
		sb.append(labels[5]).append(Boolean.toString(simpleGroup)).append("\n");
		sb.append(labels[9]).append(firstScheduleId).append("\n");
		sb.append(labels[0]).append(Boolean.toString(readOnly)).append("\n");
		return sb.toString();
	}

	/**
	 * @return the id
	 */
	public Id getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the complete
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * @return the scheduleSummary
	 */
	public String getScheduleSummary() {
		return scheduleSummary;
	}

	/**
	 * @return the scheduleXML
	 */
	public String getScheduleXML() {
		return scheduleXML;
	}

	/**
	 * @return Simple group
	 */
	public boolean isSimpleGroup() {
		return simpleGroup;
	}

	/**
	 * @return the firstScheduleId
	 */
	public Long getFirstScheduleId() {
		return firstScheduleId;
	}

	/**
	 * @param firstScheduleId
	 *            the firstScheduleId to set
	 */
	public void setFirstSchedule(Long firstScheduleId) {
		this.firstScheduleId = firstScheduleId;
	}

	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	/**
	 * Get the encryptedGroupUrl
	 * @return the encryptedGroupUrl
	 */
	public String getEncryptedGroupUrl() {
		return encryptedGroupUrl;
	}

	/**
	 * Set the encryptedGroupUrl
	 * @param encryptedGroupUrl
	 */
	public void setEncryptedGroupUrl(String encryptedGroupUrl) {
		this.encryptedGroupUrl = encryptedGroupUrl;
	}

	@Override
	public int compareTo(GroupDTO o) {
		if (getName() == null && o.getName() == null) {
			return 0;
		}
		if (getName() == null) {
			return 1;
		}
		if (o.getName() == null) {
			return -1;
		}
		return getName().compareToIgnoreCase(o.getName());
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
			return 38;
		case 1:
			return 24;
		case 2:
			return 112;
		case 3:
			return 8;
		default:
			return 43;
		}
	}
}
