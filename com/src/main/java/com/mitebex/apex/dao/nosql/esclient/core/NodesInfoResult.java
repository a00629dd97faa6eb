/*
 * Wraps a JSON node-info response: the parsing constructor reads a boolean, a string and a nested
 * object whose entries each become a NodeInfo, while the no-argument constructor gives an empty,
 * not-ok result. The three key names are computed once in the static initializer.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitebex.apex.dao.nosql.esclient.ESResult;
import com.mitebex.apex.dao.nosql.esclient.JsonUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NodesInfoResult extends ESResult {
	
	private static final String OK;
	private static final String CLUSTER_NAME;
	private static final String NODES;

	private final boolean ok;
	private final String clusterName;
	private final List<NodeInfo> nodes;
	
	public NodesInfoResult() {
		ok = false;
		clusterName = null;
		// This immutable empty list means callers of getNodes cannot add to a default result.
		nodes = Collections.<NodeInfo> emptyList();
	}

	public NodesInfoResult(JsonObject rootNodesInfoWrapper) {
		// When this flag is true, the loop below keeps only the first node entry.
		boolean singlePass = ClientOperation.z;
		ok = JsonUtility.getBoolean(rootNodesInfoWrapper, OK);
		clusterName = JsonUtility.getString(rootNodesInfoWrapper, CLUSTER_NAME);
		nodes = new ArrayList<NodeInfo>();
		
		final JsonObject nodesNode = JsonUtility.getObject(rootNodesInfoWrapper, NODES);

		if (nodesNode != null) {
			for (Map.Entry<String, JsonElement> entry : nodesNode.entrySet()) {
				// Each value under the nodes key must be a JSON object, or this cast throws
				// ClassCastException; the entry keys are dropped.
				final JsonObject node = (JsonObject) entry.getValue();
				nodes.add(new NodeInfo(node));
				if (singlePass) break;
			}
		}
	}

	public boolean isOk() {
		return ok;
	}
	
	public String getclusterName() {
		return clusterName;
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<NodeInfo> getNodes() {
		return nodes;
	}

	static {
		NODES = decode("").intern();
		OK = decode("").intern();
		CLUSTER_NAME = decode("").intern();
	}

	// Constant names are stored XOR-obfuscated with a rotating five-value key;
	// the first character is always processed, even for an empty input.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 104;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 86;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < length);
		return new String(chars);
	}
	
}
