/*
 * Lists the cache files for one key: a name passes only if it begins with the key plus a dot,
 * which matches the key.md5 names that FileCacheRequest writes.
 */
package com.talsatra.market.j.cache;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class CacheFileFilter implements FilenameFilter {

    final FileCacheRequest owner;
	
	final String prefix;
	
	CacheFileFilter(FileCacheRequest r, String prefix) {
    	owner = r;
		this.prefix = prefix;
    }
    public final boolean accept(File dir, String filename) {
        // The added dot keeps key 12 from matching a file with key 123.
        if (!TextUtils.isEmpty(filename) && filename.startsWith(prefix + ".")) {
            return true;
        }
        return false;
    }
}
