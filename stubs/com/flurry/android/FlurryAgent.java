/*
 * Keeps a session flag and the open timed events in static state and logs each call under one tag;
 * timed events are kept only during a session, and ending it empties them.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the analytics service, with no server: it keeps the session and the open timed
 * events here and writes each call to android.util.Log, at the level set, while logging is on.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static boolean session;
	private static boolean logEnabled = true;
	private static boolean logEvents;
	private static int logLevel = Log.WARN;
	private static final Set<String> timedEvents = new HashSet<String>();

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		session = true;
		log("session started");
	}

	public static synchronized void onEndSession(Context context) {
		session = false;
		timedEvents.clear();
		log("session ended");
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogEvents(boolean events) {
		logEvents = events;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static synchronized void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		if (!session) {
			log("no session, event dropped: " + eventId);
			return;
		}
		if (timed)
			timedEvents.add(eventId);
		if (logEvents)
			log((timed ? "timed event began: " : "event: ") + eventId + " " + parameters);
	}

	public static synchronized void endTimedEvent(String eventId) {
		if (timedEvents.remove(eventId) && logEvents)
			log("timed event ended: " + eventId);
	}

	private static void log(String message) {
		if (logEnabled)
			Log.println(logLevel, TAG, message);
	}
}
