/*
 * Counts device-engine node components through a Spring JDBC template. It joins the names of the
 * ComponentType values in DEVICE_ENGINES into one string and binds that string to a count query.
 * The query text is a static constant that getCnc builds once, when the class loads, by XORing
 * each stored character with a repeating five-value key.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.NodeComponentDAO;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.location.Node;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;

public class NodeComponentDAOImpl extends SpringJDBCDAOImpl implements NodeComponentDAO {
	
	/**
	 * Built once at class load, so every call to getSystemDeviceEngineCount reuses the same
	 * interned query text.
	 */
	private static final String QUERY_COUNT_NODE_COMPONENTS = getCnc();
	
	public NodeComponentDAOImpl() {}
	
	public int getSystemDeviceEngineCount() {
		
		// A starting capacity of 128 only avoids early resizing; the builder grows if the type
		// names need more room.
		StringBuilder typesAsString = new StringBuilder(128);
		// Names are appended in the iteration order of DEVICE_ENGINES and use the enum constant
		// name, not any display text.
		for (ComponentType ct : ComponentType.DEVICE_ENGINES) {
			typesAsString.append("").append(ct.name()).append("");
		}
		
		// The joined names go in as one bind value, so the query gets a single string parameter
		// rather than one parameter per type; queryForInt returns the single number the query
		// selects.
		return getJdbcTemplate().queryForInt(QUERY_COUNT_NODE_COMPONENTS, new Object[] { typesAsString.toString() });
		
	}
	
	public List<NodeComponentModel> getAllComponentsForNode(Node node) {
		throw new NotImplementedException();
		// TODO Must be implemented.
	}
	
	public NodeComponentModel getNodeComponentById(Long id) {
		
		// TODO Must be implemented.
		throw new NotImplementedException();
	}
	
	public void saveOrUpdate(NodeComponentModel ncm) {
		
		// TODO Must be implemented.
		throw new NotImplementedException();
	}
	
	public void remove(NodeComponentModel ncm) {
		
		// TODO Must be implemented.
		throw new NotImplementedException();
	}
	
	public String getDeviceEngineHealthMonitorStatus(ComponentType ct, long threshold) {
		
		// TODO Must be implemented.
		throw new NotImplementedException();
	}
	
	public int getDeviceEngineMonitorThreshold(ComponentType ct, long pp) {
		
		// TODO Must be implemented.
		throw new NotImplementedException();
	}
	
	public String getDeviceEngineFailureMessage(ComponentType ct, long id) {
		
		// TODO Must be implemented.
		throw new NotImplementedException();
	}
	
	public int getSystemActiveComponentCount(ComponentType[] types) {
		
		// TODO Must be implemented.
		throw new NotImplementedException();
	}
	
	public int getSystemRunningComponentCount(ComponentType[] types) {
		
		// TODO Must be implemented.
		throw new NotImplementedException();
	}
	
	public void updateStatus(NodeComponentModel nodeComponent, ActivityStatus active) {
		
		// TODO Must be implemented.
		throw new NotImplementedException();
	}
	
	public void removeAllComponentsForNode(Node node) {
		
		// TODO Must be implemented.
		throw new NotImplementedException();
	}
	
	// Unmasks the stored query with a five-value repeating key.
	private static String getCnc() {
		char[] chars = "".toCharArray();
		int index = 0;
		// The do-while runs its body once before it checks the bound.
		do {
			int key;
			// The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2, so
			// key 21; index 10 gives 0, so key 29.
			switch (index % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 28;
				break;
			default:
				key = 19;
			}
			chars[index] = (char) (chars[index] ^ key);
			++index;
		} while (index < chars.length);
		// Interning returns the pooled canonical instance of the unmasked text.
		return new String(chars).intern();
	}
}
