/*
 * Minimal accessibility service that, once connected, subscribes to every accessibility event type
 * with view ids reported. On each event it only reads the event type, inside a try block that logs
 * and prints any exception. Interruptions are just logged.
 */
package com.galnelor.zeroner_pro.common;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class RecorderService extends AccessibilityService {
	static final String TAG = "RecorderService";

    int runMode = 0;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.v(TAG, "onServiceConnected");
        // Replaces the service configuration: all event types, view resource ids included in node
        // info, and generic feedback.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.flags = AccessibilityServiceInfo.DEFAULT
                | AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS;
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        setServiceInfo(info);
    }

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
        try {
            event.getEventType();
        } catch (Exception e) {
            Log.d("TAGGGGGGGG", "Some exception");
            e.printStackTrace();
        }
	}

    @Override
    public void onInterrupt() {
        Log.v(TAG, "onInterrupt");
    }
}
