package com.zalnelin.autoreplyforwa.models;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A notification action that takes typed input, such as a messenger's quick reply.
 */
public class Action {
	private final Notification.Action action;

	public Action(Notification.Action action) {
		this.action = action;
	}

	/**
	 * Puts the text under every RemoteInput's result key and sends the action's PendingIntent with
	 * it, as the reply field of the notification would.
	 */
	public void sendReply(Context context, String msg) throws PendingIntent.CanceledException {
		RemoteInput[] remoteInputs = action.getRemoteInputs();
		Bundle results = new Bundle();
		for (RemoteInput remoteInput : remoteInputs) {
			results.putCharSequence(remoteInput.getResultKey(), msg);
		}
		Intent intent = new Intent();
		RemoteInput.addResultsToIntent(remoteInputs, intent, results);
		action.actionIntent.send(context, 0, intent);
	}
}
