/*
 * Turns one database row into a TimingLog for Spring JDBC queries. Nullable keys for the node, the
 * two notifications and the duration are read as BigDecimal, so SQL NULL becomes a null reference.
 * Each present key becomes a placeholder object that carries only its id.
 */
package com.mitebex.apex.services.timing;

import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.NodeImpl;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationEvent;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

public class TimingLogMapper implements RowMapper {


	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		
		// The node placeholder is an empty anonymous NodeImpl with only the id set.
		BigDecimal nid = rs.getBigDecimal(STRINGS[0]);
		Node node = null;
		if(nid != null){
			node = new NodeImpl(){};
			node.setId(nid.longValue());
		}
		
		BigDecimal np = rs.getBigDecimal(STRINGS[7]);
		Notification parent = null;
		if(np != null){
			// Every behaviour method of this stub does nothing or returns false or null; only the
			// id is used.
			parent= new NotificationBase() {
				public void terminate() {}
				public void process(NotificationEvent arg0) {}
				public boolean isTerminated() {
					return false;
				}
				public boolean isCompleted() {
					return false;
				}
				public boolean isActiveState() {
					return false;
				}
				public Set<Notification> publish(NotificationEvent arg0) {
					return null;
				}
			};
			parent.setId(np.longValue());
		}
		
		
		BigDecimal nc = rs.getBigDecimal(STRINGS[2]);
		Notification child = null;
		if(nc != null){
			child= new NotificationBase() {
				public void terminate() {}
				public void process(NotificationEvent arg0) {}
				public boolean isTerminated() {
					return false;
				}
				public boolean isCompleted() {
					return false;
				}
				public boolean isActiveState() {
					return false;
				}
				public Set<Notification> publish(NotificationEvent arg0) {
					return null;
				}
			};
			child.setId(nc.longValue());
		}
		
		EventImpl event = new EventImpl();
		// getLong returns 0 for NULL, so a missing event id yields an event with id 0.
		event.setId(rs.getLong(STRINGS[6]));
				
		BigDecimal dur = rs.getBigDecimal(STRINGS[1]);
		
		// The first notification read fills the notification slot and the second fills the parent
		// slot, matching the factory order. The shared calendar is cloned for each call so
		// getTimestamp never works on the static instance. The timestamp column must be non-null.
		return  new TimingLog(
				rs.getLong(STRINGS[5]),
				rs.getString(STRINGS[4]) ,
				event, 
				new java.util.Date(rs.getTimestamp(STRINGS[3], (Calendar) GMT.clone()).getTime()),
				node,
				dur == null ? null : dur.longValue(), 
				parent, 
				child
		); 		
		

	}
	
	
	
	/**
	 * Built once from the decoded zone id and used only as a template through clone.
	 */
	private static final Calendar GMT = Calendar.getInstance(TimeZone.getTimeZone(decode("")));

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	// Decodes an entry of the string table
	private static String decode(String encoded){
		// Follows the same position-modulo-5 XOR scheme as TimingLog with different keys, except
		// that a one-character input first has its character XORed with 0x18.
		char[] chars = encoded.toCharArray();
		if(chars.length == 1){
			chars[0] ^= 0x18;
		}
		for(int i = 0; i < chars.length; i++){
			int key;
			switch(i % 5){
				case 0: key = 109; break;
				case 1: key = 119; break;
				case 2: key = 20; break;
				case 3: key = 36; break;
				default: key = 24; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}


}
