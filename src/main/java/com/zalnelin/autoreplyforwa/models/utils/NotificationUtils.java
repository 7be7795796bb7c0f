package com.zalnelin.autoreplyforwa.models.utils;

import android.app.Notification;
import android.app.RemoteInput;

import com.zalnelin.autoreplyforwa.models.Action;

public class NotificationUtils {
	/**
	 * Returns the first action of the notification that carries RemoteInputs, or null when it has
	 * none.
	 */
	public static Action getQuickReplyAction(Notification n, String packageName) {
		if (n.actions == null) {
			return null;
		}
		for (Notification.Action action : n.actions) {
			RemoteInput[] remoteInputs = action.getRemoteInputs();
			if (remoteInputs != null && remoteInputs.length > 0) {
				return new Action(action);
			}
		}
		return null;
	}
}
