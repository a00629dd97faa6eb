/*
 * Holds a person profile's name, description, owning organisation id, active flag, a set of
 * properties and an ordered list of sections, each holding section items. Adding a section points
 * its back-reference at this profile and removing one clears it. getSections hands out a read-only
 * view, so changes to the section list go through these methods. cleanCollections swaps every
 * collection, including each section's item list, for a fresh copy with the same elements. The two
 * lookups walk all sections' items in list order.
 */
package com.quabelor.reb.client.personprofile;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PersonProfile extends AbstractModelWithUuid {
	private static final long serialVersionUID = -7291088876294657578L;
	private String name;
	private String description;
	public static final String NAME_FIELD_ID = "personProfileNameId";
	public static final String DESCRIPTION_FIELD_ID = "personProfileDescriptionId";
	public static final int NAME_MAX_CHARS = 100;
	public static final int DESCRIPTION_MAX_CHARS = 2000;
	private List<PersonProfileSection> sections = new ArrayList<PersonProfileSection>();
	private Set<Property> properties = new HashSet<Property>();
	private long orgId;
	private boolean isActive;

	public long getOrgId() {
		return orgId;
	}

	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live set, so a caller's changes alter this profile directly.
	 */
	public Set<Property> getProperties() {
		return properties;
	}

	public void setProperties(Set<Property> properties) {
		this.properties = properties;
	}

	public List<PersonProfileSection> getSections() {
		return Collections.unmodifiableList(sections);
	}

	public void addSection(int index, PersonProfileSection section) {
		// The back-reference is set before the section enters the list, so the section already
		// names this profile when it is inserted.
		section.setPersonProfile(this);
		ListUtil.addWithClamp(sections, index, section);
	}

	/**
	 * Only reorders; the section's back-reference is left as it is.
	 */
	public void moveSection(int index, PersonProfileSection section) {
		ListUtil.move(sections, index, section);
	}

	public void addSection(PersonProfileSection section) {
		section.setPersonProfile(this);
		this.sections.add(section);
	}

	public void removeSection(PersonProfileSection section) {
		section.setPersonProfile(null);
		this.sections.remove(section);
	}

	/**
	 * The parameter hides the field, so the loop clears the back-reference on every section passed
	 * in, including any that are not in this profile. Only the later this.sections call touches
	 * the field.
	 */
	public void removeAllSections(List<PersonProfileSection> sections) {
		for (PersonProfileSection personProfileSection : sections) {
			personProfileSection.setPersonProfile(null);
		}
		this.sections.removeAll(sections);
	}

	public void cleanCollections() {
		// Each collection is replaced by a new HashSet or ArrayList holding the same elements, and
		// each section then does the same to its item list.
		properties = new HashSet<Property>(properties);
		sections = new ArrayList<PersonProfileSection>(sections);
		for (PersonProfileSection personProfileSection : sections) {
			personProfileSection.cleanCollections();
		}

	}

	/**
	 * The break leaves only the inner loop, so a match in a later section replaces an earlier one.
	 * With the same uuid in sections one and three, the item from section three is returned.
	 * Returns null when nothing matches, and a null uuid throws NullPointerException.
	 */
	public PersonProfileSectionItem lookupPersonProfileSectionItem(GwtFriendlyUuid uuid) {
		PersonProfileSectionItem personProfileSectionItem = null;
		for (PersonProfileSection section : getSections()) {
			for (PersonProfileSectionItem sectionItem : section.getItems()) {
				if (uuid.equals(sectionItem.getUuid())) {
					personProfileSectionItem = sectionItem;
					break;
				}
			}
		}
		return personProfileSectionItem;
	}

	/**
	 * Compares property names case-insensitively, so "Phone" finds an item whose property is
	 * "phone". As in the uuid lookup, the last matching section wins, and null means no match.
	 */
	public PersonProfileSectionItem lookupPersonProfileSectionItemByName(String name) {
		PersonProfileSectionItem personProfileSectionItem = null;
		for (PersonProfileSection section : getSections()) {
			for (PersonProfileSectionItem sectionItem : section.getItems()) {
				if (name.equalsIgnoreCase(sectionItem.getProperty().getName())) {
					personProfileSectionItem = sectionItem;
					break;
				}
			}
		}
		return personProfileSectionItem;
	}
}
