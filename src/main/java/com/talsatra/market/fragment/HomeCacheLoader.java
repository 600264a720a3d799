/*
 * Reads the cached home_fragment.json and parses it with the fragment's own parse. If the result
 * is a List, it posts it as message 0 to the fragment's handler. A missing file, a null result and
 * any exception all post nothing.
 */
package com.talsatra.market.fragment;

import android.os.Message;

import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;

import java.util.List;

final class HomeCacheLoader implements Runnable {
    final HomeFragment fragment;

    HomeCacheLoader(final HomeFragment fragment) {
        this.fragment = fragment;
    }

	@SuppressWarnings("rawtypes")
	@Override
    public final void run() {
    	try{
			String jsonText = CommonUtils.readTextFile(StoragePaths.jsonCacheDir + "home_fragment.json");
			if(null != jsonText){
				// While pageNum is still 1, this parse also passes the same text to writeTextFile.
				Object rst = fragment.parse(jsonText);
				if (null != rst  && rst instanceof List) {
					Message msg = fragment.handler.obtainMessage(0);
					msg.obj = (List) rst;
					fragment.handler.sendMessage(msg);
    			}
    		}
		} catch(Exception ex){
			TraceUtil.logFallback();
		}
    }
}
