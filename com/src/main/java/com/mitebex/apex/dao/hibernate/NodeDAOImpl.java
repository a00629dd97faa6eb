/*
 * Hibernate data access for node records, built on Spring's HibernateDaoSupport session and
 * template. Read methods run queries whose rows pair a node with a timestamp, and copy that
 * timestamp onto each node before returning it. Write methods save nodes, flag them deleted,
 * record heartbeats and set activity status. Count methods use native SQL, and one method measures
 * clock drift against the database. All query texts and parameter names live in static fields
 * filled once in the static initializer, and methods bind parameters through fixed STRINGS
 * indexes.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.NodeDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotRemoveException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.NodeType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class NodeDAOImpl extends HibernateDaoSupport implements NodeDAO {
   private LogProxy logProxy = new LogProxy(this.getClass());
   public static final int TRUE = 1;
   public static final int FALSE = 0;
   private static final String QUERY_NODES;
   private static final String QUERY_NODE_BY_ID;
   private static final String QUERY_ALL_NODES;
   private static final String QUERY_UTC_TIMESTAMP;
   private static final String QUERY_NODE_COUNT_BY_TYPE;
   private static final String QUERY_RUNNING_NODE_COUNT_BY_TYPE;
   private static final String QUERY_CHECK_IF_NODE_NAME_EXISTS;
   private static final String KEEP_ALIVE;
   private static final String UPDATE_STATUS;
   private static final String QUERY_ACTIVE_NODES_URL;
   /**
    * Indexes as used below: 0 binds an ActivityStatus, 1 is the drift exception message, 2 is the
    * scalar count column, 3 binds a node, 4 binds a node id and 5 binds a status string.
    */
   private static final String[] STRINGS;

   /**
    * Each row is an array holding the node at 0 and a timestamp at 1; an empty result gives an
    * empty list, never null.
    */
   public List<Node> getAllNodes() {
      List<Object[]> criteria = this.getSession().createQuery(QUERY_ALL_NODES).list();
      List<Node> nodes = new ArrayList();
      Iterator iterator = criteria.iterator();

      while(iterator.hasNext()) {
         Object[] objects = (Object[])iterator.next();
         Node node = (Node)objects[0];
         node.setCurrentTimestamp((Timestamp)objects[1]);
         nodes.add(node);
      }

      return nodes;
   }

   /**
    * Only the first row is used, and null is returned when the query finds nothing.
    */
   public Node getNodeById(long nodeId) {
      Query query = this.getSession().createQuery(QUERY_NODE_BY_ID);
      query.setLong(STRINGS[4], nodeId);
      Node node = null;
      List result = query.list();
      if (result != null && !result.isEmpty()) {
         Object[] logData = (Object[])result.get(0);
         node = (Node)logData[0];
         node.setCurrentTimestamp((Timestamp)logData[1]);
      }

      return node;
   }

   /**
    * A soft delete: the row stays in the table with its deleted flag set, and a null node throws
    * before any write.
    */
   public void removeNode(Node node) {
      if (node == null) {
         throw new AlarmPointCouldNotRemoveException(this.getLogProxy().logString(LogMessages.INVALID_NODE_REMOVE, new Object[0]));
      } else {
         node.setIsDeleted(true);
         this.getHibernateTemplate().saveOrUpdate(node);
      }
   }

   /**
    * Null is rejected with the same exception type as removal, but with the INVALID_NODE message.
    */
   public void saveOrUpdate(Node node) {
      if (node == null) {
         throw new AlarmPointCouldNotRemoveException(this.getLogProxy().logString(LogMessages.INVALID_NODE, new Object[0]));
      } else {
         this.getHibernateTemplate().saveOrUpdate(node);
      }
   }

   /**
    * Runs the keep-alive update and then also marks the node STARTED; initialKeepAlive below runs
    * only the update and leaves status untouched.
    */
   public void keepAlive(Node node) {
      Query query = this.getSession().createQuery(KEEP_ALIVE);
      query.setParameter(STRINGS[3], node);
      query.executeUpdate();
      this.updateStatus(node, ActivityStatus.STARTED);
   }

   public void initialKeepAlive(Node node) {
      Query query = this.getSession().createQuery(KEEP_ALIVE);
      query.setParameter(STRINGS[3], node);
      query.executeUpdate();
   }

   /**
    * The in-memory status is set only after executeUpdate returns, so an exception from the update
    * leaves the node object's status as it was.
    */
   public void updateStatus(Node node, ActivityStatus status) {
      Query query = this.getSession().createQuery(UPDATE_STATUS);
      query.setString(STRINGS[5], status.toString());
      query.setParameter(STRINGS[3], node);
      query.executeUpdate();
      node.setActivityStatus(status);
   }

   /**
    * Only STARTED nodes are fetched, and the timeout test runs in Java after the timestamp is set
    * on each node. The test is strict: with timeOut 30000, a delay of 30000 is kept out and 30001
    * is included.
    */
   public List<Node> getFailedNodes(long timeOut) {
      List<Object[]> criteria = null;
      List<Node> nodeList = new ArrayList();
      Query query = this.getSession().createQuery(QUERY_NODES);
      query.setParameter(STRINGS[0], ActivityStatus.STARTED);
      criteria = query.list();
      Iterator iterator = criteria.iterator();

      while(iterator.hasNext()) {
         Object[] objects = (Object[])iterator.next();
         Node node = (Node)objects[0];
         node.setCurrentTimestamp((Timestamp)objects[1]);
         if (node.getHeartbeatDelay() > timeOut) {
            nodeList.add(node);
         }
      }

      return nodeList;
   }

   /**
    * Returns every node already in FAILED status, with no delay filter.
    */
   public List<Node> getFailedNodes() {
      List<Object[]> criteria = null;
      List<Node> nodeList = new ArrayList();
      Query query = this.getSession().createQuery(QUERY_NODES);
      query.setParameter(STRINGS[0], ActivityStatus.FAILED);
      criteria = query.list();
      Iterator iterator = criteria.iterator();

      while(iterator.hasNext()) {
         Object[] objects = (Object[])iterator.next();
         Node node = (Node)objects[0];
         node.setCurrentTimestamp((Timestamp)objects[1]);
         nodeList.add(node);
      }

      return nodeList;
   }

   /**
    * Name and id are bound to positional parameters 0 and 1. The result is true only when the
    * count is exactly 1, so a null, 0 or 2 all give false.
    */
   public boolean checkIfNodeNameExists(String name, Long nodeId) {
      if (StringUtility.isEmptyString(name)) {
         throw new AlarmPointInvalidDataException(this.getLogProxy().logString(LogMessages.INVALID_NAME, new Object[0]));
      } else if (nodeId == null) {
         throw new AlarmPointInvalidDataException(this.getLogProxy().logString(LogMessages.INVALID_NODE_ID, new Object[0]));
      } else {
         Query query = this.getSession().createQuery(QUERY_CHECK_IF_NODE_NAME_EXISTS);
         query.setParameter(0, name);
         query.setParameter(1, nodeId);
         Long rows = (Long)query.uniqueResult();
         return rows == null ? false : rows == 1L;
      }
   }

   /**
    * Rows map node id to URL; if two rows share an id, the later one overwrites the earlier in the
    * map.
    */
   public Map<Long, String> getAllOtherActiveNodeUrls(long nodeId) {
      Query query = this.getSession().createQuery(QUERY_ACTIVE_NODES_URL);
      query.setParameter(STRINGS[0], ActivityStatus.STARTED);
      query.setParameter(STRINGS[4], nodeId);
      List result = query.list();
      Map<Long, String> nodeTable = new HashMap();
      Iterator iterator = result.iterator();

      while(iterator.hasNext()) {
         Object[] row = (Object[])iterator.next();
         Long node_id = (Long)row[0];
         String url = (String)row[1];
         nodeTable.put(node_id, url);
      }

      return nodeTable;
   }

   /**
    * The enum's name(), not toString(), is bound. The count column is read as an Integer, and a
    * null result becomes 0.
    */
   public int getSystemActiveNodeCount(NodeType nodeType) {
      SQLQuery query = this.getSession().createSQLQuery(QUERY_NODE_COUNT_BY_TYPE);
      query.addScalar(STRINGS[2], Hibernate.INTEGER);
      query.setString(0, nodeType.name());
      Integer rowCount = (Integer)query.uniqueResult();
      return rowCount != null ? rowCount : 0;
   }

   /**
    * Same count as above, with the cluster id bound as the second positional parameter.
    */
   public int getSystemRunningNodeCount(NodeType nodeType, long clusterId) {
      SQLQuery query = this.getSession().createSQLQuery(QUERY_RUNNING_NODE_COUNT_BY_TYPE);
      query.addScalar(STRINGS[2], Hibernate.INTEGER);
      query.setString(0, nodeType.name());
      query.setLong(1, clusterId);
      Integer rowCount = (Integer)query.uniqueResult();
      return rowCount != null ? rowCount : 0;
   }

   /**
    * Returns nothing: saves or updates the node's cluster, then initializes it so its lazy state
    * is loaded. A node without a cluster is left alone.
    */
   public void getCluster(Node node) {
      if (node.getCluster() != null) {
         this.getHibernateTemplate().saveOrUpdate(node.getCluster());
         this.getHibernateTemplate().initialize(node.getCluster());
      }
   }

   /**
    * Drift is the absolute gap in milliseconds, so a database clock 1000 ms ahead or 1000 ms
    * behind both give 1000. With no row returned, an IllegalStateException carries the STRINGS[1]
    * message.
    */
   public long getNodeToDatabaseClockDrift() {
      Query query = this.getSession().createQuery(QUERY_UTC_TIMESTAMP).setMaxResults(1);
      Iterator iterator = query.iterate();
      if (iterator.hasNext()) {
         long databaseTime = ((Timestamp)iterator.next()).getTime();
         long nodeTime = System.currentTimeMillis();
         return Math.abs(databaseTime - nodeTime);
      } else {
         throw new IllegalStateException(STRINGS[1]);
      }
   }

   private LogProxy getLogProxy() {
      return this.logProxy;
   }

   // Single-character strings get their first character flipped before decoding.
   private static char[] mask(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x16;
      }
      return chars;
   }

   // XORs each character with a repeating five-value key.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         // The key depends only on position modulo 5, so positions 2, 7 and 12 all use the same
         // value.
         switch(i % 5) {
         case 0:
            key = 9;
            break;
         case 1:
            key = 17;
            break;
         case 2:
            key = 33;
            break;
         case 3:
            key = 59;
            break;
         default:
            key = 22;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      // Interning returns the canonical instance, so equal decoded texts share one String object.
      return new String(chars).intern();
   }

   // Query texts and parameter names are decoded once at class load.
   static {
      // Six slots, matching the indexes 0 to 5 that the methods read.
      String[] strings = new String[6];
      KEEP_ALIVE = decode(mask(""));
      QUERY_NODE_COUNT_BY_TYPE = decode(mask(""));
      UPDATE_STATUS = decode(mask(""));
      QUERY_ACTIVE_NODES_URL = decode(mask(""));
      QUERY_UTC_TIMESTAMP = decode(mask(""));
      QUERY_ALL_NODES = decode(mask(""));
      QUERY_CHECK_IF_NODE_NAME_EXISTS = decode(mask(""));
      QUERY_NODES = decode(mask(""));
      QUERY_NODE_BY_ID = decode(mask(""));
      strings[0] = decode(mask(""));
      strings[1] = decode(mask(""));
      strings[2] = decode(mask(""));
      strings[3] = decode(mask(""));
      strings[4] = decode(mask(""));
      strings[5] = decode(mask(""));
      // The array is published only after every slot is filled.
      STRINGS = strings;

      // This query is assembled from decoded fragments joined with the string forms of
      // Status.ACTIVE, Status.INACTIVE and ActivityStatus.STARTED and the literal -1. Changing
      // those enum values changes the query text.
      StringBuilder builder = new StringBuilder();
      builder = builder.append(decode(mask(""))).append(Status.ACTIVE.toString());
      builder = builder.append(decode(mask("")));
      builder = builder.append(decode(mask(""))).append(ActivityStatus.STARTED.toString());
      builder = builder.append(decode(mask("")));
      builder = builder.append(decode(mask(""))).append(Status.INACTIVE.toString());
      builder = builder.append(decode(mask("")));
      builder = builder.append(decode(mask(""))).append(ActivityStatus.STARTED.toString());
      builder = builder.append(decode(mask("")));
      builder = builder.append(decode(mask(""))).append(-1L);
      // The closing fragment is appended before the builder is turned into the final query string.
      QUERY_RUNNING_NODE_COUNT_BY_TYPE = builder.append(decode(mask(""))).toString();
   }
}
