/*
 * Listener contract: isIgnored filters onTaskChanged calls; onTasksChanged receives a task set.
 */
package com.talsatra.market.download;

import java.util.Set;

public interface DownloadObserver {
    boolean isIgnored(DownloadTask task);
    
    void onTaskChanged(DownloadTask task);
    
    void onTasksChanged(Set<DownloadTask> tasks);

}
