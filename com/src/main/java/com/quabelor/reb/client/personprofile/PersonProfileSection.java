/*
 * One titled, ordered section of a person profile, holding its items and a back-reference to the
 * owning profile. Add methods point each item's back-reference at this section and remove methods
 * clear it. getItems is read-only, while getItemsForUpdate exposes the live list, and changes made
 * through that list skip the back-reference bookkeeping.
 */
package com.quabelor.reb.client.personprofile;

import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.ListUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonProfileSection extends AbstractModelWithUuid {
	private static final long serialVersionUID = -7291088876294677578L;
	private String title;
	private PersonProfile personProfile;
	private List<PersonProfileSectionItem> items = new ArrayList<PersonProfileSectionItem>();
	public static final String NAME_FIELD_ID = "PersonProfileSectionNameId";
	public static final int NAME_MAX_CHARS = 100;
	private int order;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public void setPersonProfile(PersonProfile personProfile) {
		this.personProfile = personProfile;
	}

	public PersonProfile getPersonProfile() {
		return personProfile;
	}

	public List<PersonProfileSectionItem> getItems() {
		return Collections.unmodifiableList(this.items);
	}
	
	/**
	 * Returns the backing list itself, so edits here change the section but leave items' section
	 * back-references untouched.
	 */
	public List<PersonProfileSectionItem> getItemsForUpdate() {
		return this.items;
	}

	public void addSectionItem(int index, PersonProfileSectionItem item) {
		// The back-reference is set before insertion, as in PersonProfile.addSection.
		item.setPersonProfileSection(this);
		ListUtil.addWithClamp(this.items, index, item);
	}

	public void addSectionItem(PersonProfileSectionItem item) {
		item.setPersonProfileSection(this);
		this.items.add(item);
	}

	public void moveSectionItem(int index, PersonProfileSectionItem item) {
		ListUtil.move(this.items, index, item);
	}

	public void removeSectionItem(PersonProfileSectionItem item) {
		item.setPersonProfileSection(null);
		this.items.remove(item);
	}

	/**
	 * The parameter hides the field. Every item passed in loses its back-reference, even if it is
	 * not in this section, and only then are the matches removed from the field.
	 */
	public void removeAllSectionItems(List<PersonProfileSectionItem> items) {
		for (PersonProfileSectionItem personProfileSectionItem : items) {
			personProfileSectionItem.setPersonProfileSection(null);
		}
		this.items.removeAll(items);
	}

	/**
	 * Run for each section by PersonProfile.cleanCollections; the item list is replaced by a new
	 * ArrayList with the same elements.
	 */
	public void cleanCollections() {
		items = new ArrayList<PersonProfileSectionItem>(items);
	}
}
