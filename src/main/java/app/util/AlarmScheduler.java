/*
 * Schedules exact alarm-clock broadcasts to AlarmReceiver for tournaments and records each one in
 * the application's alarm list. Each intent carries the alarm's time, type, tournament uuid and
 * request code, and the request code is derived from the time. Because of this, cancelAlarm and
 * cancelExpiredAlarms can rebuild an equal PendingIntent from a stored ScheduledAlarm and cancel
 * it. Scheduling is refused when exact alarms are not permitted.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.resources.MyApplication;
import com.garlalia.app.receiver.AlarmReceiver;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class AlarmScheduler
{
	private AlarmManager alarmManager;
	private Context context;

	public AlarmScheduler(Context context) {
		this.context = context;
		this.alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
	}

	private boolean canScheduleExactAlarms()
	{
		// Before API 31 exact alarms need no runtime grant; from API 31 on, the grant can be
		// withheld.
		return Build.VERSION.SDK_INT < 31 || this.alarmManager.canScheduleExactAlarms();
	}

	private Intent buildIntent(long time, String type, String tournamentUuid, int requestCode) {
		Intent intent = new Intent(this.context, AlarmReceiver.class);
		// PendingIntents match on action and component but not on extras, so this action plus the
		// request code is what lets a later cancel find the alarm.
		intent.setAction(context.getPackageName() + ".ALARM_ACTION");
		intent.putExtra("ALARM_TIME", time);
		intent.putExtra("ALARM_TYPE", type);
		intent.putExtra("TOURNAMENT_UUID", tournamentUuid);
		intent.putExtra("REQUEST_CODE", requestCode);
		return intent;
	}

	// Derives the PendingIntent request code from the alarm time.
	private int toRequestCode(long time) {
		// 2147483647 is Integer.MAX_VALUE, so a non-negative time maps into 0..2147483646; for
		// example, 4294967296 gives 4294967296 - 2 × 2147483647 = 2.
		return (int)(time % 2147483647L);
	}

	public boolean scheduleAlarm(long time, String type, String tournamentUuid) {

		if (!this.canScheduleExactAlarms()) {
			return false;
		}

		try {
			int requestCode = this.toRequestCode(time);

			Intent intent = buildIntent(time, type, tournamentUuid, requestCode);

			PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
			// Only a non-positive time is rejected here. The alarm is recorded only after
			// setAlarmClock returns, so a failure there leaves no entry in the list.
			if (time > 0L) {
				AlarmManager.AlarmClockInfo alarm = new AlarmManager.AlarmClockInfo(time, pendingIntent);
				this.alarmManager.setAlarmClock(alarm, pendingIntent);

				MyApplication.addAlarm(new ScheduledAlarm(time, type, tournamentUuid, requestCode));

				Logger.info("Alarm set for %s", FormatUtils.formatDateTime(time));
				return true;
			} else {
				Logger.warn("Too late to set alarm");
				return false;
			}
		} catch (Exception e) {
			// Any exception while building or setting the alarm is logged and reported as false.
			Logger.error(e, "Could not set alarm");
		}
		return false;
	}

	public void cancelAlarm(String uuid) {
		ArrayList<ScheduledAlarm> alarms = MyApplication.getAlarmList();
		if (alarms == null) return;

		for(ScheduledAlarm alarm : alarms) {
			// Only the first alarm for this uuid is cancelled. The method returns right after
			// removing it, so the loop never continues over a changed list.
			if (alarm.getTournamentUuid().equals(uuid)) {
				Intent intent = buildIntent(alarm.getTime(), alarm.getType(), alarm.getTournamentUuid(), alarm.getRequestCode());
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, alarm.getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				this.alarmManager.cancel(pendingIntent);

				MyApplication.removeAlarm(alarm);

				Logger.info("Alarm removed for: %s", uuid);

				return;
			}
		}
	}

	public void cancelExpiredAlarms() {
		List<ScheduledAlarm> alarms = MyApplication.getAlarmList();

		if (alarms == null) return;

		long now = System.currentTimeMillis();

		// Walks backwards by index, so if removing an alarm shrinks this list, the entries not yet
		// visited keep their positions.
		for(int i = alarms.size() - 1; i >= 0; --i) {
			ScheduledAlarm alarm = (ScheduledAlarm)alarms.get(i);
			if (alarm.getTime() < now) {
				Intent intent = buildIntent(alarm.getTime(), alarm.getType(), alarm.getTournamentUuid(), alarm.getRequestCode());
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, alarm.getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				this.alarmManager.cancel(pendingIntent);
				MyApplication.removeAlarm(alarm);
				Logger.info("Expired alarm canceled for: %s", alarm.getTournamentUuid());
			}
		}

	}

	/**
	 * Immutable record of the values needed to rebuild an alarm's intent for cancellation.
	 */
	public static class ScheduledAlarm {
		private final long time;
		private final String type;
		private final String tournamentUuid;
		private final int requestCode;

		public ScheduledAlarm(long time, String type, String tournamentUuid, int requestCode) {
			this.time = time;
			this.type = type;
			this.tournamentUuid = tournamentUuid;
			this.requestCode = requestCode;
		}

		public long getTime() {
			return this.time;
		}

		public String getType() {
			return this.type;
		}

		public int getRequestCode() {
			return this.requestCode;
		}

		public String getTournamentUuid() {
			return this.tournamentUuid;
		}
	}
}
