package com.sellelia.call.rceiving.block.contacts.manager.Services;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener whose access lets IncomingCallActivity reach the telecom media
 * session to answer a call (API 21 to 25).
 */
public class ServiceDemo extends NotificationListenerService {
}
