/*
 * Records EPIC data-file uploads and their status through Spring's JdbcTemplate, and reports which
 * upload batch GUIDs come back from an error lookup. The insert statement and one status-update
 * fragment are picked from the database type that AlarmPointSupportedDBMS reports for the data
 * source. Other types raise AlarmPointUnsupportedDatabaseException. All SQL text comes from static
 * constants built by decode when the class initializes.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.dao.EpicDatasyncDAO;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointUnsupportedDatabaseException;
import com.mitebex.foundation.epic.SynchronizationJobStatus;
import com.quabelor.epic.EpicUploadDataType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Persistence implementation for EPIC -Data Synchronization
 */
public class EpicDatasyncDAOImpl extends SpringJDBCDAOImpl implements EpicDatasyncDAO {

    /**
     * PostgreSQL statement to insert an Epic data file upload
     */
    private static final String POSTGRES_INSERT_EPIC_UPLOAD = decode("");
    /**
     * Oracle statement to insert an Epic data file upload
     */
    private static final String ORACLE_INSERT_EPIC_UPLOAD = decode("");
    
  /**
   * Used for updating synchronization name and upload status.
   */
  private static final String UPDATE_SYNCHRONIZER_AND_UPLOADSTATUS = decode("");

  /**
   * Decoded string table.
   */
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Reverses the XOR encoding applied to the string literals.
   */
  private static String decode(String encoded) {
    // Each character is XORed with a key picked by its position modulo 5, so the keys repeat every
    // five characters and positions 3 and 4 share a key. Running the same pass twice gives back
    // the input.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 44;
          break;
        case 1:
          key = 90;
          break;
        case 2:
          key = 100;
          break;
        case 3:
          key = 47;
          break;
        default:
          key = 47;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning lets equal decoded texts share one String instance.
    return new String(chars).intern();
  }
    
    @Override
    public void save(String uploadFileName, long synchronizerId, String fileName, SynchronizationJobStatus uploadStatus, EpicUploadDataType dataType) {
      
       // Parameters bind by position in this order: synchronizer id, upload file name, file name,
       // status, data type. Each dialect's insert must use its placeholders in the same order.
       Object [] oa = { new Long(synchronizerId), uploadFileName, fileName, uploadStatus, dataType };
       AlarmPointSupportedDBMS dbType = AlarmPointSupportedDBMS.getDBType(getDataSource());
       String sql;
       switch (dbType) {
           case POSTGRES:
               sql = POSTGRES_INSERT_EPIC_UPLOAD;
               break;
           case ORACLE:
               sql = ORACLE_INSERT_EPIC_UPLOAD;
               break;
           default:
               throw new AlarmPointUnsupportedDatabaseException(STRINGS[0] + dbType.getDriverKeyword());
      } 
    
      getJdbcTemplate().update(sql, oa, new int[] {} );
  }

  @Override
  public void updateUploadStatus(String fileName, SynchronizationJobStatus uploadStatus) {
    StringBuffer query = new StringBuffer(STRINGS[3]);

    // Only FILE_UPLOADED adds the database-specific fragment. Any other status gives the base text
    // followed directly by the shared tail.
    if (SynchronizationJobStatus.FILE_UPLOADED.equals(uploadStatus)) {
        AlarmPointSupportedDBMS dbType = AlarmPointSupportedDBMS.getDBType(getDataSource());
        switch (dbType) {
        case POSTGRES:
            query.append(STRINGS[4]);
            break;
        case ORACLE:
            query.append(STRINGS[2]);
            break;
          default:
              throw new AlarmPointUnsupportedDatabaseException(STRINGS[0] + dbType.getDriverKeyword());
        }
    }
    query.append(STRINGS[1]);

    // Status binds first and file name second, matching the placeholder order of the assembled
    // text.
    getJdbcTemplate().update(query.toString(), new Object[] { uploadStatus, fileName }, new int[] {});
  }

  @Override
  public void updateSynchronizatioNameAndUploadStatus(String snapshotName, String newSnapshotName, SynchronizationJobStatus uploadStatus) {
    // Binds status, then the new name, then the current name that selects the rows.
    getJdbcTemplate().update(UPDATE_SYNCHRONIZER_AND_UPLOADSTATUS, new Object[] { uploadStatus, newSnapshotName, snapshotName }, new int[] {});
  }

  @Override
  public Map<String, Boolean> hasErrors(List<String> batchGuids) {
    // Each supplied GUID starts as false, and a null list returns an empty map.
    Map<String, Boolean> results = new HashMap<String, Boolean>();

    if (batchGuids != null) {
      
      StringBuilder query = new StringBuilder(STRINGS[7]);
      
      for (String string : batchGuids) {
        // Adds one placeholder per list element, duplicates included, so they line up with the
        // array from toArray. For example, three GUIDs give "?,?,?," before the last comma is cut.
        query.append("?,");
        
        results.put(string, false);
      }
      String withoutUnneededCommas = query.substring(0, query.length() -1);
    
      StringBuilder sb = new StringBuilder(withoutUnneededCommas);
      sb.append(STRINGS[6]);
      
      List<String> triggers = getJdbcTemplate().queryForList(sb.toString(), batchGuids.toArray(), String.class);
      // Each GUID the query returns is set to true, overwriting its false default.
      for (Iterator<String> iterator = triggers.iterator(); iterator.hasNext();) {
        results.put(iterator.next(), true);
      }
    }
    
    return results;
  }
}
