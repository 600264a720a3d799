/*
 * Filename filter that accepts every directory and, among files, only those whose extension is in
 * the set given to the constructor.
 */
package com.talsatra.market.account;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public final class LogExtensionFilter implements FilenameFilter {

	private HashSet<String> extensions;

	public LogExtensionFilter(String[] exts) {
		extensions = new HashSet<String>();
		extensions.addAll(Arrays.asList(exts));
	}

	@Override
	public final boolean accept(File dir, String filename) {
		boolean fileOK = true;
		File file = new File(dir + File.separator + filename);
		if (file.isDirectory()) {
			fileOK = true;
		} else {
			int point = filename.lastIndexOf('.');
			if (point != -1) {

				String ext = (String) filename.subSequence(point + 1, filename.length());
				// Only the file's extension is lowercased, so the set needs lowercase entries:
				// with {"log"}, "a.LOG" passes, but {"LOG"} matches nothing. A name with no dot is
				// rejected.
				if (!extensions.contains(ext.toLowerCase())) {
					fileOK = false;
				}
			} else {
				fileOK = false;
			}
		}
		return fileOK;
	}
}
