/*
 * Checks the resolver's clock, date and CPU share against the JVM clock and against the share's
 * bounds, with no MainActivity, since these three methods never touch the service.
 */
package com.elnelix.deviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.Calendar;

import org.junit.Test;

public class ActionResolverAndroidTest {
	ActionResolverAndroid resolver = new ActionResolverAndroid(null);

	@Test
	public void clockAndDateShowNow() {
		Calendar before = Calendar.getInstance();
		String[] time = resolver.getTime();
		String date = resolver.getDate();
		Calendar after = Calendar.getInstance();
		String hhmm = time[0] + ":" + time[1];
		// The minute may turn between the calls, so either reading passes.
		assertTrue(hhmm, hhmm.equals(String.format("%02d:%02d", before.get(Calendar.HOUR_OF_DAY), before.get(Calendar.MINUTE)))
				|| hhmm.equals(String.format("%02d:%02d", after.get(Calendar.HOUR_OF_DAY), after.get(Calendar.MINUTE))));
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(after.getTime()), date);
	}

	@Test
	public void cpuUsageIsAShareOfTime() {
		// The first read measures from zero counters and the second from the first read's
		// counters.
		for (int i = 0; i < 2; i++) {
			float usage = resolver.readCPUUsage();
			assertTrue("usage " + usage, usage >= 0 && usage <= 1);
		}
	}
}
