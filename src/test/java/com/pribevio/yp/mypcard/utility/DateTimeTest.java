package com.pribevio.yp.mypcard.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Timestamps and card months are read in GMT+8, whatever the phone's own zone. */
public class DateTimeTest {

	@Test
	public void timestampAndMonthAreTakenInGmtPlus8() {
		// 2007-06-05 20:09:03 UTC is 2007-06-06 04:09:03 in GMT+8
		DateTime june = new DateTime(1181074143000L, "GMT+8");
		assertEquals("070606040903", june.toTimestampString());
		assertEquals("06/07", june.toMonthString());

		// 2007-12-31 16:30:00 UTC is already January 2008 in GMT+8
		DateTime newYear = new DateTime(1199118600000L, "GMT+8");
		assertEquals("01/08", newYear.toMonthString());
		assertEquals("080101003000", newYear.toTimestampString());
		assertEquals("12/07", new DateTime(1199118600000L, "GMT").toMonthString());
	}

	@Test
	public void noZoneMeansThePhonesOwnBothWays() {
		// toDate keeps the milliseconds of the moment it is called, so compare whole seconds
		assertEquals(1181074143L, new DateTime(1181074143000L, null).toDate().getTime() / 1000);
	}
}
