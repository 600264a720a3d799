package com.talsatra.market.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Auto-install: while the user has this accessibility service on (Settings' auto-install box, the
 * start-up tip), it presses the system installer's Install / Next (ok_button) and Done
 * (done_button) buttons whenever an installer window shows or changes (res/xml/monitor_service.xml
 * limits it to the installer packages).
 */
public class MonitorService extends AccessibilityService {

	private static final String[] BUTTON_IDS = { ":id/ok_button", ":id/done_button" };

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		pressButtons(getRootInActiveWindow());
	}

	private static void pressButtons(AccessibilityNodeInfo node) {
		if (node == null) {
			return;
		}
		String id = node.getViewIdResourceName();
		for (String buttonId : BUTTON_IDS) {
			if (id != null && id.endsWith(buttonId) && node.isEnabled()) {
				node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
			}
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			pressButtons(node.getChild(i));
		}
	}

	@Override
	public void onInterrupt() {
	}
}
