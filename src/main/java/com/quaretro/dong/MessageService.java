/*
 * Polls the server in the background for a push message and shows it as a notification. onCreate
 * starts MessageThread, which loops. On each pass getMessage calls getServerMessage to fill the
 * DEF_msg fields and set the poll interval, and it builds fresh notification objects only when
 * that reply is usable. The thread then posts the notification and sleeps. The last message id is
 * kept in the quaretro preferences and sent with each request, and onDestroy stops the loop.
 */
package com.quaretro.dong;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import com.quaretro.dong.entity.MessInfo;
import com.quaretro.dong.util.getPhone;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class MessageService extends Service {
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Incremented after each post, and the previous id is cancelled, so at most one of these
	 * notifications stays visible.
	 */
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	private RemoteViews contentView = null;// 承载视图

	private String DEF_msgState;
	private String DEF_msgTitle;
	private String DEF_msgText;
	private String DEF_msgUrl;
	private String DEF_msgid;
	/**
	 * Poll interval in seconds: 10800, which is three hours, until the server supplies a value.
	 */
	int Times = 10800;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// 把自定义的线程终止掉
		messageThread.isRunning = false;
		messageThread.interrupt();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();

		super.onCreate();
	}

	// 定时轮询服务器消息的线程
	class MessageThread extends Thread {
		public volatile boolean isRunning = true;

		@Override
		public void run() {

			while (isRunning) {
				try {
					getMessage();

					// The short-circuit matters: DEF_msgState is read only after DEF_msgText is
					// known to be non-empty. Text is non-empty only when getMessage built the
					// notification for it, where state is also set.
					if (DEF_msgText == null || DEF_msgText.equals("")
							|| DEF_msgState.equals("no"))
						;
					else {
						contentView.setTextViewText(R.id.text, DEF_msgText);
						// 通知管理器进行通知
						messageIntent.putExtra("message", DEF_msgUrl);
						messagePendingIntent = PendingIntent.getActivity(
								MessageService.this, 0, messageIntent,
								Intent.FLAG_ACTIVITY_NEW_TASK);
						messageNotification.contentIntent = messagePendingIntent;
						messageNotificatioManager.notify(
								messageNotificationID, messageNotification);
						// The first post cancels id 999, which was never posted.
						messageNotificatioManager
								.cancel(messageNotificationID - 1);// 清除上一次的通知
						messageNotificationID++;
					}
					// Times is in seconds, so 10800 gives a sleep of 10,800,000 ms.
					Thread.sleep(Times * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the notification objects only when getServerMessage returns "ok"; otherwise the
	 * text is cleared so that nothing is shown.
	 */
	private void getMessage() {

		try {
			// 在这里获取服务器上的消息
			String getmessage = getServerMessage();

			// Only an ok reply gets new notification objects; the text, title and URL come from
			// the fields that getServerMessage set.
			if ((getmessage != null) && (getmessage.equals("ok"))) {
				// 获取系统的通知服务和通知管理者
				messageNotification = new Notification();
				messageNotification.icon = R.drawable.alouder;
				messageNotification.tickerText = DEF_msgTitle;

				contentView = new RemoteViews(getPackageName(),
						R.layout.msgview);
				// 设置显示内容
				contentView.setImageViewResource(R.id.image, R.drawable.alert);
				messageNotification.contentView = contentView;
				messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				messageNotificatioManager = (NotificationManager) this
						.getSystemService(NOTIFICATION_SERVICE);

				messageIntent = new Intent(this, messageActivity.class);
			} else {
				DEF_msgText = "";
			}
		} catch (Exception e) {
			return;
		}
	}

	// 从服务器获取消息
	public String getServerMessage() {

		// All fields are reset first, so a failed request leaves the text empty and the thread
		// posts nothing.
		DEF_msgState = "";
		DEF_msgTitle = "";
		DEF_msgText = "";
		DEF_msgUrl = "";
		DEF_msgid = "0";
		// 获取手机IMSI

		try {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);

			String my_imsi = tm.getSubscriberId();

			// The reply to this call becomes the next sleep interval.
			Times = getPhone.SendMMS2S(my_imsi);

			SharedPreferences Preference = this.getSharedPreferences("quaretro",
					MODE_PRIVATE);
			String save_msgid = Preference.getString("DEF_msgid", "0");

			MessInfo msg = getPhone.getMessage(my_imsi, save_msgid);

			if (msg != null) {
				if (msg.getState().equals("yes")) {

					DEF_msgState = "yes";
					DEF_msgid = msg.getMsgId();
					DEF_msgTitle = msg.getTitle();
					DEF_msgText = msg.getContent();
					DEF_msgUrl = msg.getUrl();
					DEF_msgUrl = DEF_msgUrl + "&user=" + my_imsi;

				} else {
					DEF_msgState = "no";
					DEF_msgid = msg.getMsgId();

					DEF_msgTitle = "";
					DEF_msgText = "";
					DEF_msgUrl = "";
				}

				// An id of 0 is never stored, so the saved id changes only to a real message id,
				// including ids reported with state no.
				if (!DEF_msgid.equals("0")) {
					SharedPreferences.Editor myeditor = Preference.edit();
					myeditor.putString("DEF_msgid", DEF_msgid);
					myeditor.commit();
				}
			} else {
				return "error";
			}

		} catch (Exception e) {

			return "error";
		}

		String murl = DEF_msgUrl.toLowerCase();
		if ((DEF_msgState.equals("no")) || (!murl.startsWith("http://"))
				|| (DEF_msgTitle.equals(""))) {

			return "error";
		} else {

			return "ok";
		}
	}

	/**
	 * Parses a push reply into the text of each child of the first cz_app_pushResult element; for
	 * example <r><cz_app_pushResult><a>x</a><b>y</b></cz_app_pushResult></r> gives [x, y]. A null
	 * reply gives an empty list, and any parse or cast failure is printed and the items gathered
	 * so far are returned.
	 */
	public final List<String> xml_push(String result) {
		List<String> tmp_applist = new ArrayList();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		if (result == null)
			return tmp_applist;
		try {
			// 禁止DOCTYPE声明，防止外部实体注入
			try {
				factory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性时忽略
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream temp_input = new ByteArrayInputStream(result.getBytes());
			Document dom = builder.parse(temp_input);
			Element root = dom.getDocumentElement();
			NodeList items = root.getElementsByTagName("cz_app_pushResult")
					.item(0).getChildNodes();

			for (int i = 0; i < items.getLength(); i++) {
				Element user = (Element) items.item(i);
				String tmp_class = user.getChildNodes().item(0).getNodeValue();
				tmp_applist.add(tmp_class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp_applist;
	}

	// 返回手机型号+IMSI
	public String get_phoneInfo() {
		String MODEL = android.os.Build.MODEL;
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		String phoneId = tm.getSubscriberId();

		// Removing colons, slashes and backslashes from the model leaves the colon before the IMSI
		// as the only one; for example model A/B:1 with IMSI 123 gives AB1:123, and with no IMSI
		// just AB1.
		MODEL = MODEL.replace(":", "").replace("/", "").replace("\\", "");
		if (phoneId != null && !phoneId.equals("")) {
			MODEL = MODEL.concat(":" + phoneId);
		}
		return MODEL;

	}
}
