/*
 * Base fragment that keeps its host activity and forwards every showMsg overload to it.
 */
package com.talsatra.market.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.activity.BaseFragmentActivity;
import com.talsatra.market.interfaces.IShowToast;

public class BaseFragment extends Fragment implements IShowToast{
	protected BaseFragmentActivity activity;

	@Override
	public void onAttach(Activity activity) {
		// The host must be a BaseFragmentActivity, or this cast throws ClassCastException while
		// attaching.
		this.activity = (BaseFragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// state is only saved up to API level 11
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			super.onSaveInstanceState(outState);
		}
	}

	@Override
	public void showMsg(int msgId) {
		// Before onAttach activity is null, so the message is dropped; the other overloads behave
		// the same way.
		if (null != activity) {
			activity.showMsg(msgId);
		}
	}

	@Override
	public void showMsg(String msg) {
		if (null != activity) {
			activity.showMsg(msg);
		}
	}

	@Override
	public void showMsg(int msgId, int delay) {
		if (null != activity) {
			activity.showMsg(msgId, delay);
		}
	}

	@Override
	public void showMsg(String msg, int delay) {
		if (null != activity) {
			activity.showMsg(msg, delay);
		}
	}

}
