package com.meldefen.giftcard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.meldefen.giftcard.manager.DataManager;
import com.meldefen.giftcard.manager.NetworkManager;
import com.meldefen.giftcard.manager.UtilManager;
import com.meldefen.giftcard.manager.Values;

import java.util.Iterator;

/**
 * GCM receiver that stores the registration id, keeps the server in step with it, and turns a
 * "data" extra into a single status-bar notification.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	private String m_msg; // 프로토콜 분석하여 알림 메세지

	public static final int GCM_OFF = 0;
	public static final int GCM_ON = 1;

	public GCMIntentService() {
		this("YOUR_GCM_SENDER_ID");
	}

	public GCMIntentService(String senderId) {
		super(senderId);
	}

	@Override
	protected void onRegistered(Context context, String reg_id) {

		UtilManager.getInstance().printLog(false,
				TAG, "[onRegistered] regId : " + reg_id);
		// The id is stored before the server call, so the saved value is already the new one when
		// registerGCMID runs.
		DataManager.getInstance().setGcmId(reg_id);
		NetworkManager.getInstance().registerGCMID();
	}

	@Override
	protected void onUnregistered(Context context, String reg_id) {

		UtilManager.getInstance().printLog(false,
				TAG, "[onUnregistered] regId : " + reg_id);

		// 서버에 gcm id 등록 해제
		NetworkManager.getInstance().unregisterGCMID();
		// Both ids are cleared only after unregisterGCMID, so that call runs while they still hold
		// their old values.
		DataManager.getInstance().setGcmId("");
		DataManager.getInstance().setDeviceId("");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
		Iterator<String> iterator = extras.keySet().iterator();

		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = extras.get(key).toString();

			UtilManager.getInstance().printLog(
					false, TAG,
					"## onMessage - key : " + key + ", value : " + value);

			// value 값에 전송받을 데이터가 담겨있음
			if (key.equalsIgnoreCase("data")) {
				// Only the first key equal to "data" in any case is handled. Other extras are only
				// logged.
				m_msg = value;
				fireMsg(context);
				break;
			}
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	/**
	 * GCM 메세지를 푸시 알림으로 등록한다.
	 * 
	 * @param context
	 *            : 호출자
	 */
	private void fireMsg(Context context) {

		// The removal below and the notify call both use NOTIFICATION_ID, so a new push replaces the
		// previous notification instead of adding another.
		UtilManager.getInstance().printLog(false,
				TAG, "[fireMsg] m_msg : " + m_msg);

		// 이전의 알림은 모두 지우자
		UtilManager.getInstance().removeIconFromStatusBar(context, Values.NOTIFICATION_ID);

		// 상태바에 아이콘 등록
		addPushItemToStatusbar(context);
	}

	/**
	 * 상태바에 푸시 알림을 등록한다.
	 * 
	 * @param context
	 *            : 호출자
	 */
	private void addPushItemToStatusbar(Context context) {
		// Notification을 생성해서 notifyManager로 화면에 표시한다.
		NotificationManager notifyManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Notification을 클릭하면 MainActivity가 열리도록 처리
		Intent item = new Intent(context, MainActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing MainActivity is reused rather than stacked,
		// and it gets these extras through onNewIntent.
		item.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// 전송된 값을 분리한다 (제목#내용)
		long when = 0;

		// The payload is "title#contents". For "A#B#C", title is A, contents is B, and C is
		// dropped. With no contents after a "#", the contents are empty.
		String[] parts = m_msg.split("#");
		String title = parts[0];
		String contents = parts.length > 1 ? parts[1] : "";
		when = System.currentTimeMillis();
		item.putExtra("NotificationTitle", title);
		item.putExtra("NotificationMessage", contents);

		// Request code 0 with FLAG_UPDATE_CURRENT means every push overwrites the extras of the
		// same PendingIntent.
		PendingIntent pendingItem = PendingIntent.getActivity(context, 0, item,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Notification 객체 생성
		Notification notifier = new Notification();
		notifier.icon = R.drawable.ic_launcher;
		notifier.tickerText = contents;
		notifier.when = when;

		notifier.vibrate = new long[] { 500L }; // 진동 연출
		notifier.sound = RingtoneManager.getActualDefaultRingtoneUri(context,
				RingtoneManager.TYPE_NOTIFICATION);
		// The notification is removed once it is tapped.
		notifier.flags = Notification.FLAG_AUTO_CANCEL;

		// 상태창에 표시할 내용
		notifier.setLatestEventInfo(context, title, contents, pendingItem);

		// 최종적으로 nofityManager를 이용해서 Notification을 표시한다.
		notifyManager.notify(Values.NOTIFICATION_ID, notifier);
	}

}
