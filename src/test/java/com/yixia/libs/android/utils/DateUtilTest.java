package com.yixia.libs.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/**
 * Comment and message times are shown relative to now; birthdays go out and come back as
 * yyyy-MM-dd.
 */
public class DateUtilTest {

    @Test
    public void relativeTimes() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtil.formatTime(now - 5000));
        assertEquals("5分钟前", DateUtil.formatTime(now - 5 * 60000 - 1000));
        assertEquals("3小时前", DateUtil.formatTime(now - 3 * 3600000 - 1000));
        Calendar old = Calendar.getInstance();
        old.set(2015, Calendar.MARCH, 5);
        assertEquals("2015-03-05", DateUtil.formatTime(old.getTimeInMillis()));
    }

    @Test
    public void birthdayRoundTrip() {
        assertEquals("2000-03-05", DateUtil.formatDate(DateUtil.parseToMillis("2000-03-05")));
        assertEquals(0, DateUtil.parseToMillis("05.03.2000"));
        assertEquals(0, DateUtil.parseToMillis(null));
    }
}
