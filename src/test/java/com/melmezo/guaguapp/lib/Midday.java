package com.melmezo.guaguapp.lib;

import com.melmezo.guaguapp.lib.commons.Globals;

import org.junit.rules.ExternalResource;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Test rule: runs each test with the JVM default time zone set to the fixed offset that makes the
 * local time now 12:00, so the app (Calendar), the stand-in server (java.time) and the tests'
 * expectations never meet the end of the seeded day (timetables run 00:00-23:59). The weekday, and
 * so the period, may change; all of them take it from the same default zone. Restores the previous
 * default afterwards.
 */
public class Midday extends ExternalResource {

	private TimeZone previous;

	@Override
	protected void before() {
		previous = TimeZone.getDefault();
		setLocalTime(12, 0);
	}

	/** Sets the default zone to the offset that makes the local time now hour:minute; after() restores it. */
	public static void setLocalTime(int hour, int minute) {
		int minutesUtc = (int) Math.floorMod(System.currentTimeMillis() / 60000, 24 * 60);
		int offset = Math.floorMod(hour * 60 + minute - minutesUtc + 12 * 60, 24 * 60) - 12 * 60; // -12 to +12 hours
		setZone(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%s%02d:%02d", offset < 0 ? "-" : "+",
				Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	@Override
	protected void after() {
		setZone(previous);
	}

	/** The app's shared time format keeps the zone it was made with, so it follows the default. */
	private static void setZone(TimeZone zone) {
		TimeZone.setDefault(zone);
		Globals.hourFormat.setTimeZone(zone);
	}
}
