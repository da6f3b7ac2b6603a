package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The licence check that the engine asks for: the licence server stand-in refuses, as not licensed.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
	@Test
	public void licenceIsRefused() {
		GameHost.start();
		GameHost.clearEngine();
		GameService.getInstance().checkLicensing();
		assertEquals("checkLicensingCallback(false)", GameHost.waitFor("checkLicensingCallback("));
		assertEquals("dontAllow 561", ShadowLog.getLogsForTag("Licensing").get(0).msg);
	}
}
