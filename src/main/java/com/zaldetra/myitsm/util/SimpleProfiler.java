/*
 * Logs the timing of paired profiling calls keyed by an object, and only while
 * SmartItUtils.hasAppContext is set. The first end call for an object stores its time in
 * startTimes; the next end call for the same object logs the seconds since then and removes the
 * entry. Each message also includes an offset from lastStartMillis, a single static shared by all
 * objects that begin resets.
 */
package com.zaldetra.myitsm.util;

import android.util.Log;

import app.util.SmartItUtils;

import java.util.WeakHashMap;

public class SimpleProfiler {
	public static long lastStartMillis;
	/**
	 * With weak keys, an entry is dropped once its object is garbage collected, even if no second
	 * call was made.
	 */
	public static final WeakHashMap<Object, Long> startTimes = new WeakHashMap<>();

	public enum LogType {
		UI, NETWORK
	}

	public static void begin(String className, String methodName, LogType logType, Object object) {
		if (SmartItUtils.hasAppContext) {
			lastStartMillis = System.currentTimeMillis();
			Log.d("Profiling", "\n");
			// If the object has no stored start, this call records one and logs an offset near
			// zero. If it already has one, this call logs the duration and clears the entry
			// instead.
			end(className, methodName, logType, object);
		}
	}

	public static void end(String className, String methodName, LogType logType, Object object) {
		if (SmartItUtils.hasAppContext) {
			final long lastEndMillis = System.currentTimeMillis();
			final long elapsedMs = lastEndMillis - lastStartMillis;
			String message;
			if (startTimes.get(object) == null) {
				startTimes.put(object, lastEndMillis);
				// Seconds are printed with three decimals, so an offset of 1,250 ms prints as
				// offset = 1.250.
				message = String.format("offset = %.3f : ", elapsedMs / 1000f) + className + "." + methodName;
			} else {
				final long sinceStartMs = lastEndMillis - startTimes.get(object);
				message = String.format("offset = %.3f, takes = %.3f : ", elapsedMs / 1000f, sinceStartMs / 1000f)
						+ className + "." + methodName;
				startTimes.remove(object);
			}
			// UI messages log at debug and NETWORK messages at info, both gated by the logging
			// flag.
			switch (logType) {
				case UI:
					if (SmartItUtils.loggingEnabled) {
						SmartItUtils.logger.debug("Profiling " + message);
					}
					break;
				case NETWORK:
					if (SmartItUtils.loggingEnabled) {
						SmartItUtils.logger.info("Profiling " + message);
					}
					break;
				default:
					if (SmartItUtils.loggingEnabled) {
						SmartItUtils.logger.warn("Profiling " + message);
					}
					break;
			}
		}
	}
}
