/*
 * Records data sync uploads and their status. save stores an upload with its file names,
 * synchronizer id, status and data type. The updates set the status by file name, or rename a
 * snapshot and set its status. hasErrors maps each batch guid to a boolean.
 */
package com.mitebex.apex.dao;

import com.mitebex.foundation.epic.SynchronizationJobStatus;
import com.quabelor.epic.EpicUploadDataType;
import java.util.List;
import java.util.Map;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.jdbc.EpicDatasyncDAOImpl}.
 */
public interface EpicDatasyncDAO {

    void save(String uploadFileName, long synchronizerId, String fileName, SynchronizationJobStatus uploadStatus, EpicUploadDataType dataType);
    void updateUploadStatus(String fileName, SynchronizationJobStatus uploadStatus);
    void updateSynchronizatioNameAndUploadStatus(String snapshotName, String newSnapshotName, SynchronizationJobStatus uploadStatus);
    Map<String, Boolean> hasErrors(List<String> batchGuids);
}
