/*
 * Redraws visible music rows on the given looper when BaseMusicAdapter posts message 0 or 1,
 * holding the adapter weakly so queued messages do not keep it alive.
 */
package com.talsatra.market.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.lite.R;

import java.lang.ref.WeakReference;

public final class MusicHandler extends Handler {

	private WeakReference<BaseMusicAdapter> adapterRef;

	public MusicHandler(Looper looper, BaseMusicAdapter adapter) {
		super(looper);
		adapterRef = new WeakReference<BaseMusicAdapter>(adapter);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (adapterRef == null) {
			return;
		}
		final BaseMusicAdapter adapter = adapterRef.get();
		if (adapter == null) {
			return;
		}

		switch (msg.what) {
		case 0:
		case 1: {
			// The key only gates the work: an empty key returns, and otherwise every visible
			// MusicBean row is redrawn, not only the one with that id.
			String key = (String) msg.obj;
			if (TextUtils.isEmpty(key) || adapter.listView == null) {
				return;
			}

			int count = adapter.listView.getChildCount();
			for (int i = 0; i < count; i++) {
				View itemView = adapter.listView.getChildAt(i);

				if (itemView == null) {
					continue;
				}

				// 刷新所有可见的音乐项
				Object tag = itemView.getTag(R.id.tag_data);
				if (tag != null && tag instanceof MusicBean) {
					MusicBean objBean = (MusicBean) tag;
					// The row's plain tag is cast to MusicViewHolder; updateItemView returns early
					// on a null holder.
					BaseMusicAdapter.updateItemView(objBean, (MusicViewHolder) itemView.getTag());
				}
			}

		}
			break;
		default:
			// do nothing.
			break;
		}
	}

}
