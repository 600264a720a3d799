package com.talsatra.market.download;

import java.util.List;

/**
 * A DownloadTaskDao abstracts different implementations of download task CRUD operations
 */
public interface DownloadTaskDao {

    /**
     * DownloadConfig2 stores DownloadDatabase.getInstance in a field of this type, so that class
     * implements these calls.
     */
    void insert(DownloadTask task);

    void update(DownloadTask task);

    void delete(DownloadTask task);

    <T extends DownloadTask> void save(T task);

    DownloadTask findById(String id);

    List<DownloadTask> findAll();
}
