// Stand-in for the FitPolo band SDK's DailyStep: one day's step total as the band reports it.
package com.fitpolo.support.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DailyStep {
    public String date;  // yyyy-MM-dd
    public String count;

    public DailyStep(String date, String count) {
        this.date = date;
        this.count = count;
    }

    public Calendar strDate2Calendar(String date, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return date + ": " + count;
    }
}
