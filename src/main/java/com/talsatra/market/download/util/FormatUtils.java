/*
 * Static helpers that index a set by element hash code and render a byte count as a short size
 * string.
 */
package com.talsatra.market.download.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class FormatUtils {
	/**
	 * Returns null, not an empty map, for a null or empty set; elements sharing a hashCode keep
	 * only the last one iterated.
	 */
	public static <T> Map<Integer, T> toHashMap(Set<T> list) {
		Map<Integer, T> map = null;
		if (list != null && !list.isEmpty()) {
			map = new HashMap<Integer, T>();
			Iterator<T> iterator;
			T obj;
			for (iterator = list.iterator(); iterator.hasNext();) {
				obj = iterator.next();
				map.put(obj.hashCode(), obj);
			}
		}
		return map;
	}

	/**
	 * Units step at 1024 and values above 100 drop their decimals. Example: 1536 gives "1.50 KB",
	 * 153600 gives "150 KB", 900 gives "900 B". String.format uses the default locale's decimal
	 * separator.
	 */
	public static String formatSize(long size) {
		float val = 0;
		String format = "";
		if (size >= (1024 * 1024*1024L)) {
			val = (size / (1024f * 1024f * 1024f));
			format = String.format("%.2f GB", val);
		} else if (size >= (1024 * 1024)) {
			val = (size / (1024f * 1024f));
			if (val > 100f)
				format = String.format("%.0f MB", val);
			else
				format = String.format("%.2f MB", val);
		} else if (size >= 1024) {
			val = (size / 1024f);
			if (val > 100f)
				format = String.format("%.0f KB", val);
			else
				format = String.format("%.2f KB", val);
		} else {
			format = String.format("%d B", size);
		}
		return format;
	}

}
