/*
 * Everything runs from the constructor. It posts an ongoing notification, then streams the file on
 * a new thread to external storage and updates the progress bar. On success it cancels the
 * notification, reports the download with id and deviceId, and starts the installer. On an I/O
 * failure it shows the error text and makes the notification dismissable.
 */
package com.quaretro.dong.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.quaretro.dong.R;
import com.quaretro.dong.net.getJson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads an app on a thread with a progress notification, counts the download with the app
 * server, then hands the file to the package installer.
 */
public class DownloadFile {

	public DownloadFile(final Activity activity, final String url, String name,
			final String id, final String deviceId) {
		// lastIndexOf returns -1 when there is no slash, so the +1 then yields the whole URL.
		// ".../soft/portal.apk" gives "portal.apk".
		final String fileName = url.substring(url.lastIndexOf('/') + 1);
		final String title = TextUtils.isEmpty(name) ? fileName : name;
		// The same URL always gives the same id, so a repeated download of one URL reuses one
		// notification.
		final int notificationID = url.hashCode();
		final NotificationManager manager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = title;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		final RemoteViews contentView = new RemoteViews(
				activity.getPackageName(), R.layout.notification_view);
		contentView.setImageViewResource(R.id.notificationImage, R.drawable.icon);
		contentView.setTextViewText(R.id.notificationTitle, title);
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		notification.contentView = contentView;
		manager.notify(notificationID, notification);

		new Thread(new Runnable() {
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory(), fileName);
				try {
					URLConnection conn = new URL(url).openConnection();
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int len, done = 0, shown = 0;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						// Long arithmetic keeps done * 100 from overflowing int on large files;
						// 2,048,000 of 4,096,000 bytes gives 50. An unknown length (-1) keeps it
						// at 0.
						int percent = length > 0 ? (int) (done * 100L / length) : 0;
						// Only a changed percent re-posts the notification, so there are at most
						// about 100 updates rather than one per 4096-byte read.
						if (percent != shown) {
							shown = percent;
							contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
							contentView.setTextViewText(R.id.notificationPercent, percent + "%");
							manager.notify(notificationID, notification);
						}
					}
					out.close();
					in.close();
				} catch (IOException e) {
					contentView.setTextViewText(R.id.notificationPercent,
							activity.getString(R.string.downLoadFileFailErr));
					// Replacing all flags drops FLAG_ONGOING_EVENT, so the user can clear the
					// failed notification.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					manager.notify(notificationID, notification);
					return;
				}
				// The count and the installer are reached only after the whole stream has been
				// written and closed.
				manager.cancel(notificationID);
				getJson.app_downCount(id, deviceId);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		}).start();
	}
}
