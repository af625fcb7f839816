package com.galnelor.zeroner_pro.receiver;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener that LoadingActivity re-enables at each start, so the system binds it
 * again after the app is updated.
 */
public class NotificationMonitor extends NotificationListenerService {
}
