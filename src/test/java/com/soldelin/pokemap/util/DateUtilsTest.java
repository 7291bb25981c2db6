package com.soldelin.pokemap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class DateUtilsTest {

    static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    static String ago(long millis) {
        return DateUtils.toTimeSincePretty(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void agesFallInTheirBuckets() {
        assertEquals("Just now", DateUtils.toTimeSincePretty(null));
        assertEquals("Just now", ago(-HOUR));
        assertEquals("Just now", ago(30 * 1000L));
        assertEquals("A minute ago", ago(90 * 1000L));
        assertEquals("5 minutes", ago(5 * MINUTE + 1000));
        assertEquals("An hour ago", ago(90 * MINUTE));
        assertEquals("2 hours", ago(150 * MINUTE));
        assertEquals("3days", ago(3 * DAY + HOUR));
        assertEquals("1  week", ago(10 * DAY));
        assertEquals("5 weeks", ago(36 * DAY));
        assertEquals("1 month", ago(300 * DAY));
        assertEquals("14 months", ago(420 * DAY + HOUR));
    }

    @Test
    public void parsesServerDatesAndFallsBackToNow() {
        assertEquals(new Date(116, 6, 14, 9, 30, 5), DateUtils.parseStringToDate("2016-07-14 09:30:05"));
        for (String bad : new String[]{null, "null", "14/07/2016"}) {
            assertTrue(System.currentTimeMillis() - DateUtils.parseStringToDate(bad).getTime() < 5000);
        }
    }
}
