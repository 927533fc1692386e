/*
 * Turns lifecycle, page and custom-event calls into timed event records. Most handlers check their
 * argument and initialize the tracker on first use from the given context. They then start or end
 * a duration timer in the shared DurationTimer. Finally they pass an event code, a name, the
 * current time, an optional tag, and an optional duration or parameters to the RecordManager.
 * Starts and ends are paired through the timer by the same object, or by name and tag, so an end
 * call must use the same key as its start. Debug text goes to DebugLog only while the static debug
 * flag is set.
 */
package com.obnonex.report;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.obnonex.report.util.DebugLog;
import com.obnonex.report.util.Logger;

import java.util.Date;
import java.util.Map;

class ReportTracker implements ErrorListener {

	/**
	 * Static, so setDebug works before any instance exists and applies to every tracker.
	 */
	private static boolean debugEnabled = false;

	private Context appContext;
	private RecordManager recorder;
	private DurationTimer timer;

	/**
	 * Guards init so the three info records are written once per tracker. Every handler except
	 * pageStart, pageEnd and pageEndEvent checks it first.
	 */
	private boolean initialized = false;

	static void setDebug(boolean val) {
		debugEnabled = val;
	}

	/**
	 * Later calls, even with a different context, return without changing anything.
	 */
	public void init(Context context) {
		// context must not be null
		if (!initialized) {
			// The application context is kept rather than the one passed in, so an Activity handed
			// to a lifecycle call is not held by this tracker.
			appContext = context.getApplicationContext();
			recorder = RecordManager.getInstance(appContext);
			timer = DurationTimer.getInstance();
			initialized = true;

			// record app, misc and device info
			recorder.recordAppInfo(new Date().getTime());
			// Each info record takes its own timestamp, so the three times can differ slightly.
			recorder.recordMiscInfo(new Date().getTime());
			recorder.recordDeviceInfo(new Date().getTime());
		}
	}

	Context getContext() {
		return appContext;
	}

	/**
	 * Checks the flag again, so a caller that skips its own check still logs nothing while debug
	 * is off.
	 */
	private void logDebug(String content) {
		if (!debugEnabled)
			return;

		DebugLog.write(appContext, content);
	}

	/**
	 * Builds a brace-wrapped key:value list for debug text, in the map's iteration order. For
	 * example, a map of a to 1 and b to 2 gives {a:1,b:2}, an empty map gives {}, and null gives
	 * an empty string.
	 */
	private String formatParams(Map<String, String> param) {
		if (param == null) {
			return "";
		}

		StringBuilder buffer = new StringBuilder();
		buffer.append("{");
		String separator = "";
		for (Map.Entry<String, String> entry : param.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			buffer.append(separator);
			separator = ",";
			buffer.append(key);
			buffer.append(":");
			buffer.append(value);
		}
		buffer.append("}");
		return buffer.toString();
	}

	void onCreate(Activity activityObj) {
		onCreateWithParams(activityObj, null);
	}

	void onCreateWithParams(Activity activityObj, Map<String, String> data) {
		if (activityObj == null) {
			Logger.warn("GReport", "unexpected null activity in onCreate");
			return;
		}
		if (!initialized) {
			init(activityObj.getApplicationContext());
		}

		// The Activity object and the onCreate tag together key this timer; onDestroyWithParams
		// ends it with the same pair.
		timer.startContextWithTag(activityObj, ReportConstants.EventNames.onCreateName);

		recorder.recordEvent(ReportConstants.EventCodes.eventCreate, ReportConstants.EventNames.onCreateName,
				new Date().getTime(), null, data);
	}

	void onFragmentCreate(Fragment fragmentObj) {
		onFragmentCreateWithParams(fragmentObj, null);
	}

	void onFragmentCreateWithParams(Fragment fragmentObj, Map<String, String> data) {
		if (fragmentObj == null) {
			Logger.warn("GReport", "unexpected null fragment in onCreate");
			return;
		}
		if (!initialized) {
			// getActivity returns null for a detached fragment, so this first-use path requires
			// the fragment to be attached.
			init(fragmentObj.getActivity().getApplicationContext());
		}

		timer.startContextWithTag(fragmentObj, ReportConstants.EventNames.onCreateName);

		recorder.recordEvent(ReportConstants.EventCodes.eventCreate, ReportConstants.EventNames.onCreateName,
				new Date().getTime(), null, data);
	}

	void onDestroy(Activity activityObj) {
		onDestroyWithParams(activityObj, null);
	}

	void onDestroyWithParams(Activity activityObj, Map<String, String> data) {
		if (activityObj == null) {
			Logger.warn("GReport", "unexpected null activity in onDestroy");
			return;
		}
		if (!initialized) {
			init(activityObj.getApplicationContext());
		}

		// The returned duration is discarded, so the destroy record carries no duration.
		timer.endContextWithTag(activityObj, ReportConstants.EventNames.onCreateName);

		recorder.recordEvent(ReportConstants.EventCodes.eventDestroy, ReportConstants.EventNames.onDestroyName,
				new Date().getTime(), null, data);
	}

	void onFragmentDestroy(Fragment fragmentObj) {
		onFragmentDestroyWithParams(fragmentObj, null);
	}

	void onFragmentDestroyWithParams(Fragment fragmentObj, Map<String, String> data) {
		if (fragmentObj == null) {
			Logger.warn("GReport", "unexpected null fragment in onDestroy");
			return;
		}
		if (!initialized) {
			init(fragmentObj.getActivity().getApplicationContext());
		}

		timer.endContextWithTag(fragmentObj, ReportConstants.EventNames.onCreateName);

		recorder.recordEvent(ReportConstants.EventCodes.eventDestroy, ReportConstants.EventNames.onDestroyName,
				new Date().getTime(), null, data);
	}

	void onResume(Activity activityObj) {
		onResumeWithParams(activityObj, null);
	}

	void onResumeWithParams(Activity activityObj, Map<String, String> data) {
		if (activityObj == null) {
			Logger.warn("GReport", "unexpected null activity in onResume");
			return;
		}
		if (!initialized) {
			init(activityObj.getApplicationContext());
		}

		// A second resume without a pause starts this key again; what happens to the earlier start
		// is up to DurationTimer.
		timer.startContextWithTag(activityObj, ReportConstants.EventNames.onResumeName);

		recorder.recordEvent(ReportConstants.EventCodes.eventResume, ReportConstants.EventNames.onResumeName,
				new Date().getTime(), null, data);
	}

	void onFragmentResume(Fragment fragmentObj) {
		onFragmentResumeWithParams(fragmentObj, null);
	}

	void onFragmentResumeWithParams(Fragment fragmentObj, Map<String, String> data) {
		if (fragmentObj == null) {
			Logger.warn("GReport", "unexpected null fragment in onResume");
			return;
		}
		if (!initialized) {
			init(fragmentObj.getActivity().getApplicationContext());
		}

		timer.startContextWithTag(fragmentObj, ReportConstants.EventNames.onResumeName);

		recorder.recordEvent(ReportConstants.EventCodes.eventResume, ReportConstants.EventNames.onResumeName,
				new Date().getTime(), null, data);
	}

	void onPause(Activity activityObj) {
		onPauseWithParams(activityObj, null);
	}

	void onPauseWithParams(Activity activityObj, Map<String, String> data) {
		if (activityObj == null) {
			Logger.warn("GReport", "unexpected null activity in onPause");
			return;
		}
		if (!initialized) {
			init(activityObj.getApplicationContext());
		}

		// Ends the timer that onResumeWithParams started for this activity, and the result goes
		// into the pause record as its duration.
		long duration = timer.endContextWithTag(activityObj, ReportConstants.EventNames.onResumeName);

		recorder.recordEvent(ReportConstants.EventCodes.eventPause, ReportConstants.EventNames.onPauseName,
				new Date().getTime(), null, duration, data);
	}

	void onFragmentPause(Fragment fragmentObj) {
		onFragmentPauseWithParams(fragmentObj, null);
	}

	void onFragmentPauseWithParams(Fragment fragmentObj, Map<String, String> data) {
		if (fragmentObj == null) {
			Logger.warn("GReport", "unexpected null fragment in onPause");
			return;
		}
		if (!initialized) {
			init(fragmentObj.getActivity().getApplicationContext());
		}

		long duration = timer.endContextWithTag(fragmentObj, ReportConstants.EventNames.onResumeName);

		recorder.recordEvent(ReportConstants.EventCodes.eventPause, ReportConstants.EventNames.onPauseName,
				new Date().getTime(), null, duration, data);
	}

	/**
	 * Has no init or null check, so it relies on recorder and timer already being set by init.
	 */
	void pageStart(String position) {
		if (debugEnabled)
			logDebug("pageStart:" + position);
		timer.startPage(position);

		recorder.recordEvent(ReportConstants.EventCodes.eventPageStart, position, new Date().getTime(), null);
	}

	void pageEnd(String position) {
		if (debugEnabled)
			logDebug("pageEnd:" + position);
		long duration = timer.endPage(position);

		recorder.recordEvent(ReportConstants.EventCodes.eventPageEnd, position, new Date().getTime(), null, duration);
	}

	void pageStartWithContext(Context context, String position) {
		if (debugEnabled)
			logDebug("pageStart:" + position);
		if (!initialized) {
			init(context);
		}
		// timer.init runs with the given context on every call, not just on the tracker's first
		// use.
		timer.init(context);
		timer.startPage(position);

		// The fixed name PageEvent is recorded; the position only keys the timer that pageEndEvent
		// ends.
		recorder.recordEvent(ReportConstants.EventCodes.eventPageStart, "PageEvent", new Date().getTime(), null);
	}

	void pageChange(Context context, String pagePosition) {
		if (debugEnabled)
			logDebug("pageChange:" + pagePosition);
		if (!initialized) {
			init(context);
		}
		timer.init(context);
		// No event is recorded here. The new page appears only through a later end call for
		// pagePosition.
		timer.startPage(pagePosition);
	}

	void pageEndEvent(String position) {
		if (debugEnabled)
			logDebug("pageEnd:" + position);
		long duration = timer.endPage(position);

		recorder.recordEvent(ReportConstants.EventCodes.eventPageEnd, "PageEvent", new Date().getTime(), null, duration);
	}

	void onEvent(Context context, String eventName) {
		if (context == null) {
			Logger.warn("GReport", "unexpected null context in onEvent");
			return;
		}
		if (!initialized) {
			init(context);
		}
		if (debugEnabled)
			logDebug("event:" + eventName);

		recorder.recordEvent(ReportConstants.EventCodes.eventCustom, eventName, new Date().getTime(), null);
	}

	void onEventWithTag(Context context, String eventName, String tag) {
		// Both shorthand methods route to onEventWithTagAndParams with null for the missing tag or
		// parameters.
		onEventWithTagAndParams(context, eventName, tag, null);
	}

	void onEventWithParams(Context context, String eventName, Map<String, String> param) {
		onEventWithTagAndParams(context, eventName, null, param);
	}

	void onEventWithTagAndParams(Context context, String eventName, String tag, Map<String, String> param) {
		if (context == null) {
			Logger.warn("GReport", "unexpected null context in onEvent");
			return;
		}
		if (!initialized) {
			init(context);
		}
		if (debugEnabled)
			logDebug("event:" + eventName + "; tag:" + tag + "; data:" + formatParams(param));

		recorder.recordEvent(ReportConstants.EventCodes.eventCustom, eventName, new Date().getTime(), tag, param);
	}

	void onEventBegin(Context context, String eventName) {
		if (context == null) {
			Logger.warn("GReport", "unexpected null context in onEventBegin");
			return;
		}
		if (!initialized) {
			init(context);
		}
		if (debugEnabled)
			logDebug("startEvent:" + eventName);

		// Keyed by the event name through the untagged timer calls, so onEventEnd must pass the
		// same name to get a duration.
		timer.startEvent(eventName);

		recorder.recordEvent(ReportConstants.EventCodes.eventBegin, eventName, new Date().getTime(), null);
	}

	void onEventEnd(Context context, String eventName) {
		if (context == null) {
			Logger.warn("GReport", "unexpected null context in onEventEnd");
			return;
		}
		if (!initialized) {
			init(context);
		}
		if (debugEnabled)
			logDebug("endEvent:" + eventName);

		long duration = timer.endEvent(eventName);

		recorder.recordEvent(ReportConstants.EventCodes.eventEnd, eventName, new Date().getTime(), null, duration);
	}

	void onEventBeginWithTag(Context context, String eventName, String tag) {
		if (context == null) {
			Logger.warn("GReport", "unexpected null context in onEventBegin");
			return;
		}
		if (!initialized) {
			init(context);
		}
		if (debugEnabled)
			logDebug("startEvent:" + eventName + "; tag:" + tag);

		// The tagged timer calls take both name and tag. onEventEndWithTag or onKVEventEnd with
		// the same pair ends this timer.
		timer.startEventWithTag(eventName, tag);

		recorder.recordEvent(ReportConstants.EventCodes.eventBegin, eventName, new Date().getTime(), tag);
	}

	void onEventEndWithTag(Context context, String eventName, String tag) {
		if (context == null) {
			Logger.warn("GReport", "unexpected null context in onEventEnd");
			return;
		}
		if (!initialized) {
			init(context);
		}
		if (debugEnabled)
			logDebug("endEvent:" + eventName + "; tag:" + tag);

		long duration = timer.endEventWithTag(eventName, tag);

		recorder.recordEvent(ReportConstants.EventCodes.eventEnd, eventName, new Date().getTime(), tag, duration);
	}

	void onKVEventBegin(Context context, String eventId, Map<String, String> param, String tag) {
		if (context == null) {
			Logger.warn("GReport", "unexpected null context in onKVEventBegin");
			return;
		}
		if (!initialized) {
			init(context);
		}
		if (debugEnabled)
			logDebug("startEvent:" + eventId + "; tag:" + tag + "; data:" + formatParams(param));

		// Uses the same tagged timer call as onEventBeginWithTag, and the parameters go only into
		// this begin record.
		timer.startEventWithTag(eventId, tag);

		recorder.recordEvent(ReportConstants.EventCodes.eventBegin, eventId, new Date().getTime(), tag, param);
	}

	void onKVEventEnd(Context context, String eventId, String tag) {
		if (context == null) {
			Logger.warn("GReport", "unexpected null context in onKVEventEnd");
			return;
		}
		if (!initialized) {
			init(context);
		}
		if (debugEnabled)
			logDebug("endEvent:" + eventId + "; tag:" + tag);

		long duration = timer.endEventWithTag(eventId, tag);

		recorder.recordEvent(ReportConstants.EventCodes.eventEnd, eventId, new Date().getTime(), tag, duration);
	}

	void recordCustom(Context context, String message) {
		if (!initialized) {
			init(context);
		}
		// No timer is touched; the message is recorded through recordCrash with the current time.
		recorder.recordCrash(message, new Date().getTime());
	}

	void recordThrowable(Context context, Throwable throwable) {
		if (!initialized) {
			init(context);
		}
		// The Throwable object itself goes to recordException, not formatted text.
		recorder.recordException(throwable, new Date().getTime());
	}

	@Override
	public void onCrash(Throwable error) {
	}
}
