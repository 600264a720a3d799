/*
 * Sorts download tasks by completion time, newest first. For times 200 and 100, compare returns
 * -1, so 200 comes first, and equal times return 0. Every element must be a DownloadTask or the
 * cast throws.
 */
package com.talsatra.market.util;

import com.talsatra.market.download.DownloadTask;

import java.util.Comparator;

final class DownloadTaskCompletedTimeComparator implements Comparator {
    
    DownloadTaskCompletedTimeComparator(){
        
    }

	public final int compare(Object first, Object second) {
		DownloadTask task1 = (DownloadTask) first;
		DownloadTask task2 = (DownloadTask) second;

		if (task1.getCompletedTime() < task2
				.getCompletedTime())
			return 1;

		return task1.getCompletedTime() != task2
				.getCompletedTime() ? -1 : 0;
	}
}
