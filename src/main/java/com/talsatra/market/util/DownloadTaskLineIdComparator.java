/*
 * Sorts download tasks by ascending line id: ids 3 and 5 give -1, 5 and 3 give 1, and equal ids
 * give 0. Any element that is not a DownloadTask makes the cast throw.
 */
package com.talsatra.market.util;

import com.talsatra.market.download.DownloadTask;

import java.util.Comparator;

final class DownloadTaskLineIdComparator implements Comparator {
    
    DownloadTaskLineIdComparator(){
        
    }

	public final int compare(Object first, Object second) {
		DownloadTask task1 = (DownloadTask) first;
		DownloadTask task2 = (DownloadTask) second;

		if (task1.getLineId() < task2.getLineId())
			return -1;

		return task1.getLineId() != task2.getLineId() ? 1
				: 0;
	}
}
