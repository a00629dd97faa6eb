/*
 * Holds one row of a performance report: event, response and escalation counts, response
 * percentage, and response times in minutes, for either a person or a group. It is serializable
 * and sortable. Each of the three constructors copies the same ten metrics and then builds exactly
 * one of personDTO or groupDTO. Which one is set decides getRecipientCategory, getDisplayName and
 * which sections toString adds. Sorting compares the person part first and uses the group part
 * only on a tie; the getters replace a missing part with an empty object.
 */
package com.quabelor.reb.client.reporting;

import com.mitebex.apex.model.RecipientCategory;
import com.quabelor.reb.client.common.Id;
import com.quabelor.reb.client.group.GroupDTO;
import com.quabelor.reb.client.user.PersonDTO;

import java.io.Serializable;

public class PerformanceReportDTO implements Serializable, Comparable<PerformanceReportDTO> {

	private static final long serialVersionUID = 7243082365855626198L;
	
	/**
	 * All metrics are boxed, so any of them may be null; string concatenation and StringBuilder
	 * print such a value as "null".
	 */
	private Long eventCount;
	private Long responseCount;
	private Double percentageResponses;
	private Long positiveResponseCount;
	private Long negativeResponseCount;
	private Long neutralResponseCount;
	private Double averageTimeToRespondMinutes;
	private Double maxTimeToRespondMinutes;
	private Long peerEscalationCount;
	private Long managerEscalationCount;
	/**
	 * No constructor sets this field, so it stays null until setEncryptedDetailsUrl is called.
	 */
	private String encryptedDetailsUrl;
	/**
	 * The constructors set at most one of personDTO and groupDTO. The setters can set both, and
	 * then the group wins for the category while the person wins for the display name.
	 */
	private PersonDTO personDTO;
	private GroupDTO groupDTO;

	/**
	 * Filled by the static block. toString and getDisplayName read fixed indexes up to 15, so the
	 * array must keep at least sixteen entries in this order.
	 */
	private static final String[] STRINGS;

	static {
		// XOR-encoded text, decoded once at class load
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		int[] mask = { 124, 78, 20, 66, 98 };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// Each character is XORed with the mask entry at its position modulo the mask
				// length. For example, position 7 uses mask[7 % 5] = mask[2] = 20.
				chars[j] = (char) (chars[j] ^ mask[j % mask.length]);
			}
			// Interning makes equal decoded texts share a single String instance.
			STRINGS[i] = new String(chars).intern();
		}
	}

	/**
	 * Default Constructor
	 */
	public PerformanceReportDTO() {
	}

	/**
	 * To support User based Report
	 * 
	 * @param id
	 * @param firstname
	 * @param lastName
	 * @param userId
	 * @param email
	 * @param eventCount
	 * @param responseCount
	 * @param percentageResponses
	 * @param positiveResponseCount
	 * @param negativeResponseCount
	 * @param neutralResponseCount
	 * @param averageTimeToRespondMinutes
	 * @param maxTimeToRespondMinutes
	 * @param peerEscalationCount
	 * @param managerEscalationCount
	 */
	public PerformanceReportDTO(Long id, String firstname, String lastName, String userId, String email,
			Long eventCount, Long responseCount, Double percentageResponses, Long positiveResponseCount,
			Long negativeResponseCount, Long neutralResponseCount, Double averageTimeToRespondMinutes,
			Double maxTimeToRespondMinutes, Long peerEscalationCount, Long managerEscalationCount) {
		// Only the person side is built here, so groupDTO stays null and the row reports PERSON.
		this.eventCount = eventCount;
		this.responseCount = responseCount;
		this.percentageResponses = percentageResponses;
		this.positiveResponseCount = positiveResponseCount;
		this.negativeResponseCount = negativeResponseCount;
		this.neutralResponseCount = neutralResponseCount;
		this.averageTimeToRespondMinutes = averageTimeToRespondMinutes;
		this.maxTimeToRespondMinutes = maxTimeToRespondMinutes;
		this.peerEscalationCount = peerEscalationCount;
		this.managerEscalationCount = managerEscalationCount;
		// id, userId, firstName, lastName, email, groupCount, preference
		this.personDTO = new PersonDTO(id, userId, firstname, lastName, email, null, null);
	}

	/**
	 * To support Group based Report
	 * 
	 * @param id
	 * @param groupName
	 * @param description
	 * @param eventCount
	 * @param responseCount
	 * @param percentageResponses
	 * @param positiveResponseCount
	 * @param negativeResponseCount
	 * @param neutralResponseCount
	 * @param averageTimeToRespondMinutes
	 * @param maxTimeToRespondMinutes
	 * @param peerEscalationCount
	 * @param managerEscalationCount
	 */
	public PerformanceReportDTO(Id id, String groupName, String description, Long eventCount,
			Long responseCount, Double percentageResponses, Long positiveResponseCount, Long negativeResponseCount,
			Long neutralResponseCount, Double averageTimeToRespondMinutes, Double maxTimeToRespondMinutes,
			Long peerEscalationCount, Long managerEscalationCount) {
		this.eventCount = eventCount;
		this.responseCount = responseCount;
		this.percentageResponses = percentageResponses;
		this.positiveResponseCount = positiveResponseCount;
		this.negativeResponseCount = negativeResponseCount;
		this.neutralResponseCount = neutralResponseCount;
		this.averageTimeToRespondMinutes = averageTimeToRespondMinutes;
		this.maxTimeToRespondMinutes = maxTimeToRespondMinutes;
		this.peerEscalationCount = peerEscalationCount;
		this.managerEscalationCount = managerEscalationCount;
		// Only the group side is built, with fixed null and true values for GroupDTO's remaining
		// arguments; personDTO stays null, so the row reports GROUP.
		this.groupDTO = new GroupDTO(id, groupName, description, null, true, null, null, true);
	}

	/**
	 * For group members report
	 * 
	 * @param id
	 * @param groupName
	 * @param description
	 * @param firstname
	 * @param lastName
	 * @param userId
	 * @param eventCount
	 * @param responseCount
	 * @param percentageResponses
	 * @param positiveResponseCount
	 * @param negativeResponseCount
	 * @param neutralResponseCount
	 * @param averageTimeToRespondMinutes
	 * @param maxTimeToRespondMinutes
	 * @param peerEscalationCount
	 * @param managerEscalationCount
	 */
	public PerformanceReportDTO(Id id, String groupName, String description, String firstname, String lastName,
			String userId, Long eventCount, Long responseCount, Double percentageResponses, Long positiveResponseCount,
			Long negativeResponseCount, Long neutralResponseCount, Double averageTimeToRespondMinutes,
			Double maxTimeToRespondMinutes, Long peerEscalationCount, Long managerEscalationCount) {
		this.eventCount = eventCount;
		this.responseCount = responseCount;
		this.percentageResponses = percentageResponses;
		this.positiveResponseCount = positiveResponseCount;
		this.negativeResponseCount = negativeResponseCount;
		this.neutralResponseCount = neutralResponseCount;
		this.averageTimeToRespondMinutes = averageTimeToRespondMinutes;
		this.maxTimeToRespondMinutes = maxTimeToRespondMinutes;
		this.peerEscalationCount = peerEscalationCount;
		this.managerEscalationCount = managerEscalationCount;
		// A non-null firstname alone picks the person path, so a member row without a first name
		// shows as its group. On the person path id must be non-null, because its long value is
		// read.
		if (firstname != null) {
			// Show a person
			this.personDTO = new PersonDTO(Long.valueOf(id.longValue()), userId, firstname, lastName, null, null, null);
		} else {
			// Show a group
			this.groupDTO = new GroupDTO(id, groupName, description, null, true, null, null, true);
		}
	}

	public Long getEventCount() {
		return eventCount;
	}

	public void setEventCount(Long eventCount) {
		this.eventCount = eventCount;
	}

	public Long getResponseCount() {
		return responseCount;
	}

	public void setResponseCount(Long responseCount) {
		this.responseCount = responseCount;
	}

	public Double getPercentageResponses() {
		return percentageResponses;
	}

	public void setPercentageResponses(Double percentageResponses) {
		this.percentageResponses = percentageResponses;
	}

	public Long getPositiveResponseCount() {
		return positiveResponseCount;
	}

	public void setPositiveResponseCount(Long positiveResponseCount) {
		this.positiveResponseCount = positiveResponseCount;
	}

	public Long getNegativeResponseCount() {
		return negativeResponseCount;
	}

	public void setNegativeResponseCount(Long negativeResponseCount) {
		this.negativeResponseCount = negativeResponseCount;
	}

	public Long getNeutralResponseCount() {
		return neutralResponseCount;
	}

	public void setNeutralResponseCount(Long neutralResponseCount) {
		this.neutralResponseCount = neutralResponseCount;
	}

	public Double getAverageTimeToRespondMinutes() {
		return averageTimeToRespondMinutes;
	}

	public void setAverageTimeToRespondMinutes(Double averageTimeToRespondMinutes) {
		this.averageTimeToRespondMinutes = averageTimeToRespondMinutes;
	}

	public Double getMaxTimeToRespondMinutes() {
		return maxTimeToRespondMinutes;
	}

	public void setMaxTimeToRespondMinutes(Double maxTimeToRespondMinutes) {
		this.maxTimeToRespondMinutes = maxTimeToRespondMinutes;
	}

	public Long getPeerEscalationCount() {
		return peerEscalationCount;
	}

	public void setPeerEscalationCount(Long peerEscalationCount) {
		this.peerEscalationCount = peerEscalationCount;
	}

	public Long getManagerEscalationCount() {
		return managerEscalationCount;
	}

	public void setManagerEscalationCount(Long managerEscalationCount) {
		this.managerEscalationCount = managerEscalationCount;
	}

	public String getEncryptedDetailsUrl() {
		return encryptedDetailsUrl;
	}

	public void setEncryptedDetailsUrl(String encryptedDetailsUrl) {
		this.encryptedDetailsUrl = encryptedDetailsUrl;
	}

	/**
	 * Only the presence of groupDTO counts, so a row whose person and group are both set still
	 * reports GROUP.
	 */
	public RecipientCategory getRecipientCategory() {
		// RecipientCategory.GROUP if groupDTO is present,
		// otherwise RecipientCategory.PERSON
		return (groupDTO != null) ? RecipientCategory.GROUP : RecipientCategory.PERSON;
	}

	/**
	 * @return the person's last name, first name and user id, or else the group name
	 */
	public String getDisplayName() {
		// The person takes precedence over the group. With neither set, the result stays this
		// empty literal.
		String displayName = "";
		if (personDTO != null) {
			// Joins last name, first name and user id in that order, with STRINGS[14] and
			// STRINGS[15] between them; a null part comes out as the text "null".
			displayName = personDTO.getLastName() + STRINGS[14] + personDTO.getFirstName() + STRINGS[15] + personDTO.getUserId() + "";
		} else if (groupDTO != null) {
			displayName = groupDTO.getName();
		}
		return displayName;
	}

	public PersonDTO getPersonDTO() {
		// Never returns null: a missing person is replaced by a fresh default PersonDTO, so
		// callers should use getRecipientCategory rather than this getter to tell person rows from
		// group rows.
		return personDTO != null ? personDTO : new PersonDTO();
	}

	public void setPersonDTO(PersonDTO personDTO) {
		this.personDTO = personDTO;
	}

	public GroupDTO getGroupDTO() {
		// Like getPersonDTO, this yields a fresh default GroupDTO instead of null, and changes to
		// that object are not kept.
		return groupDTO != null ? groupDTO : new GroupDTO();
	}

	public void setGroupDTO(GroupDTO groupDTO) {
		this.groupDTO = groupDTO;
	}

	@Override
	public String toString() {
// Writes one labelled line per metric, each ending in a newline, with labels taken from STRINGS.
StringBuilder builder=new StringBuilder(
				STRINGS[3]);
builder.append(
				STRINGS[9]).append(
				eventCount).append(
				"\n");
builder.append(
				STRINGS[2]).append(
				responseCount).append(
				"\n");
builder.append(
				STRINGS[8]).append(
				percentageResponses).append(
				"\n");
builder.append(
				STRINGS[11]).append(
				positiveResponseCount).append(
				"\n");
builder.append(
				STRINGS[5]).append(
				negativeResponseCount).append(
				"\n");
builder.append(
				STRINGS[6]).append(
				neutralResponseCount).append(
				"\n");
builder.append(
				STRINGS[12]).append(
				averageTimeToRespondMinutes).append(
				"\n");
builder.append(
				STRINGS[12]).append(
				getAverageTimeToRespondMinutes()).append(
				"\n");
builder.append(
				STRINGS[1]).append(
				maxTimeToRespondMinutes).append(
				"\n");
builder.append(
				STRINGS[10]).append(
				peerEscalationCount).append(
				"\n");
builder.append(
				STRINGS[13]).append(
				managerEscalationCount).append(
				"\n");
builder.append(
				STRINGS[0]).append(
				encryptedDetailsUrl).append(
				"\n");
// These checks read the fields directly because the getters never return null and would always add
// both sections.
if (personDTO != null) {
builder.append(
				STRINGS[7]).append(
				getPersonDTO().toString()).append(
				"\n");
}
if (groupDTO != null) {
builder.append(
				STRINGS[4]).append(
				getGroupDTO().toString()).append(
				"\n");
}
		return builder.toString();
	}

	/**
	 * Compares by person first, then by group.
	 */
	@Override
	public int compareTo(PerformanceReportDTO o) {

		// Because the getters substitute default objects, a group row is compared here as an empty
		// person. Rows that tie on that comparison fall through to the group comparison.
		int comparison = nullSafeComparator(getPersonDTO(), o.getPersonDTO());
		if (comparison != 0) {
			return comparison;
		}

		return nullSafeComparator(getGroupDTO(), o.getGroupDTO());
	}

	/**
	 * Takes raw Comparable, so a compareTo argument of the wrong type fails only at run time.
	 */
	private int nullSafeComparator(Comparable o1, Comparable o2) {
		// Exactly one argument is null here. Nulls sort first: o1 null with o2 set gives -1, and
		// the reverse gives 1.
		if ((o1 == null || o2 == null) && o1 != o2) {
			return (o1 == null) ? -1 : 1;
		} else if (o1 == null && o2 == null) {
			return 0;
		}
		// With both arguments non-null, o1's own ordering decides.
		return o1.compareTo(o2);
	}

}
