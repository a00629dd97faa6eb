/*
 * Holds a list of suggestion items plus a total suggestion count, which can exceed the number of
 * items held, and merges two results under an item cap. The list constructor copies its input into
 * a new list and sets the count to its size. addAll builds a fresh result, so neither input's list
 * is changed.
 */
package com.quabelor.reb.client.common;

import com.mitebex.apex.AlarmPointObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuggestionResult<T extends Object> implements Serializable {

	private List<T> items;
	private long sequence;
	private int suggestionCount;
	private static final long serialVersionUID = 924148442059027820L;

	public static int counter;

	public SuggestionResult() {
		this.suggestionCount = 0;
		this.items = new ArrayList();
	}

	public SuggestionResult(List<T> list) {
		int flag = counter;
		this.suggestionCount = list.size();
		this.items = new ArrayList();
		this.items.addAll(list);
		if (AlarmPointObject.z) {
			flag++;
			counter = flag;
		}
	}

	/**
	 * Stores the given list itself, so later changes by the caller show through getItems.
	 */
	public void setItems(List<T> list) {
		this.items = list;
	}

	public List<T> getItems() {
		return this.items;
	}

	public void setSuggestionCount(int suggestionCount) {
		this.suggestionCount = suggestionCount;
	}

	public int getSuggestionCount() {
		return this.suggestionCount;
	}

	public SuggestionResult<T> addAll(SuggestionResult<T> suggestionResult, int maxItems) {
		int flag = counter;
		SuggestionResult suggestionResult2 = new SuggestionResult();
		// The merged count is the sum of both counts, not the number of merged items.
		suggestionResult2.setSuggestionCount(getSuggestionCount() + suggestionResult.getSuggestionCount());
		// All of this result's items are copied without checking maxItems; the cap limits only
		// items taken from the argument. With counter at zero, 3 own items, 4 other items and
		// maxItems 5 give 5 items and a count equal to both counts added.
		suggestionResult2.getItems().addAll(getItems());
		for (T item : suggestionResult.getItems()) {
			if (suggestionResult2.getItems().size() >= maxItems) {
				break;
			}
			suggestionResult2.getItems().add(item);
			if (flag != 0) {
				AlarmPointObject.z = !AlarmPointObject.z;
				break;
			}
		}
		return suggestionResult2;
	}

	public long getSequence() {
		return this.sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

}
