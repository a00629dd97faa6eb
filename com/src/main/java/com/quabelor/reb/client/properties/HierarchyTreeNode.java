package com.quabelor.reb.client.properties;

import com.quabelor.reb.helper.NullUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 'Tree node object' for {@link HierarchyPropertyDTO}.
 */
public class HierarchyTreeNode implements Serializable {

	/**
	 * Value of this node.
	 */
	private String value = "";
	/**
	 * Indicates if node is default node.
	 */
	private boolean isDefault = false;
	/**
	 * Parent node of this node.
	 */
	private HierarchyTreeNode parent;
	/**
	 * Child nodes of this node.
	 */
	private List<HierarchyTreeNode> childNodes = new ArrayList<HierarchyTreeNode>();

	public HierarchyTreeNode() {
	}

	public HierarchyTreeNode(String value) {
		this(value, false);
	}

	public HierarchyTreeNode(String value, boolean isDefault) {
		this(value, isDefault, null);
	}

	public HierarchyTreeNode(String value, boolean isDefault, HierarchyTreeNode parent) {
		this.value = value;
		this.parent = parent;
		setDefault(isDefault);
	}

	/**
	 * @return Value of the node.
	 */
	public String getValue() {
		return value;
	}

	public HierarchyTreeNode getParent() {
		return parent;
	}

	public void setParent(HierarchyTreeNode parent) {
	    NullUtil.assertNotNull(parent, PARENT_NULL_MESSAGE);
	    parent.addChildNode(this);
	}
	
	public void setValue(String v) {
		value = v;
	}

	/**
	 * @return True if this node is default.
	 */
	public boolean isDefault() {
		return isDefault;
	}

	public final void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
		setDefaultTree();
	}

	/**
	 * Recursively sets all of the direct ancestor as being default (isDefault == true)
	 */
	private void setDefaultTree() {
		if (isDefault && (getParent() != null)) {
			getParent().setDefault(true);
		}
	}

	public List<HierarchyTreeNode> getChildNodes() {
		return Collections.unmodifiableList(childNodes);
	}

	public void addChildNode(HierarchyTreeNode child) {
		childNodes.add(child);
		child.parent = this;
		child.setDefaultTree();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		HierarchyTreeNode that = (HierarchyTreeNode) o;

		if (parent != null ? !parent.equals(that.parent) : that.parent != null) {
			return false;
		}
		if (value != null ? !value.equals(that.value) : that.value != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = (value != null ? value.hashCode() : 0);
		// not using hashcodes of parent so we don't end up in recursion
		return result;
	}

	/**
	 * Reverses the character masking applied to the message constants.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 83;
				break;
			default:
				key = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String PARENT_NULL_MESSAGE = unmask("");
}
