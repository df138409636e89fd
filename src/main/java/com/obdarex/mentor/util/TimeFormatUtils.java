/*
 * Formats millisecond timestamps and durations as text in the default locale and time zone,
 * creating a new SimpleDateFormat on each call. The three relative formatters share one scheme.
 * Today and the target are both cut to local midnight, and the difference divided by one day gives
 * a day offset. Offsets 0, -1 and -2 get a time or the app's yesterday or day-before-yesterday
 * string. Any other offset, including future days, gets a date pattern whose year part appears
 * only when the year differs from the current one.
 */
package com.obdarex.mentor.util;

import com.obdarex.mentor.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils{
	
	/**
	 * convert timestamp to "MM月dd日 HH:mm" format
	 * @param val the time stamp to be converted
	 * @return
	 */
	public static String formatMonthDayTime(long val ){
		Date date = new Date(val);
		String dateFomatStr = "MM月dd日 HH:mm";
		String formatTime = new SimpleDateFormat(dateFomatStr, Locale.getDefault()).format(date);
		return formatTime;
	}
	
	/**
	 * convert timestamp to hour and minute like "HH:mm" format
	 * @param time the time stamp to be converted
	 * @return
	 */
	public static String formatHourMinute(long time) {
		Date date = new Date(time);
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
	}
	
	/**
	 * convert timestamp to a date and time relative to today
	 * @param time the time stamp to be converted
	 * @return
	 */
	public static String formatRelativeDateTime(long time) {
		// Cutting both calendars to midnight counts calendar days rather than 24-hour spans: 23:50
		// yesterday against 00:10 today gives -1, not 0.
		Calendar todayC = Calendar.getInstance();
		Calendar tempC = Calendar.getInstance();
		todayC.setTime(new Date());
		todayC.set(Calendar.HOUR_OF_DAY, 0);
		todayC.set(Calendar.MINUTE, 0);
		todayC.set(Calendar.SECOND, 0);
		todayC.set(Calendar.MILLISECOND, 0);

		tempC.setTime(new Date(time));
		tempC.set(Calendar.HOUR_OF_DAY, 0);
		tempC.set(Calendar.MINUTE, 0);
		tempC.set(Calendar.SECOND, 0);
		tempC.set(Calendar.MILLISECOND, 0);
		StringBuilder timeStr = new StringBuilder();
		int dateOffset = (int) ((tempC.getTimeInMillis() - todayC.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		// cToday keeps the untruncated timestamp, and it is used only for the year comparison in
		// the default branch.
		Calendar cToday = Calendar.getInstance();
		cToday.setTimeInMillis(time);

		switch (dateOffset) {
		case 0:
			DateFormat hourAndMinuteformatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
			timeStr.setLength(0);
			timeStr.append(hourAndMinuteformatter.format(time));
			break;
		// Yesterday and the day before show the label, a space and then "HH:mm".
		case -1:
			hourAndMinuteformatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
			timeStr.setLength(0);
			timeStr.append(CommonUtils.getAppString(R.string.time_public_yesterday)).append(" ");
			timeStr.append(hourAndMinuteformatter.format(time));
			break;
		case -2:
			hourAndMinuteformatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
			timeStr.setLength(0);
			timeStr.append(CommonUtils.getAppString(R.string.time_public_beforeyesterday)).append(" ");
			timeStr.append(hourAndMinuteformatter.format(time));
			break;
		// Tomorrow (offset 1), three or more days back and any other offset land here. The current
		// year gives "MM-dd HH:mm"; any other year gives the two-digit-year form "yy-MM-dd HH:mm".
		default:
			Calendar yearCalendar = Calendar.getInstance();
			yearCalendar.setTimeInMillis(System.currentTimeMillis());

			timeStr.setLength(0);
			SimpleDateFormat formatter = null;
			if (yearCalendar.get(Calendar.YEAR) == cToday.get(Calendar.YEAR)) {
				formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				timeStr.append(formatter.format(time));
			} else {
				formatter = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
				timeStr.append(formatter.format(time));
			}
			break;
		}
		return timeStr.toString();
	}
	
	/**
	 * convert timestamp to a date relative to today, or "HH:mm" for today
	 * @param time the time stamp to be converted
	 * @return
	 */
	public static String formatRelativeDate(long time) {
		Calendar todayC = Calendar.getInstance();
		Calendar tempC = Calendar.getInstance();
		todayC.setTime(new Date());
		todayC.set(Calendar.HOUR_OF_DAY, 0);
		todayC.set(Calendar.MINUTE, 0);
		todayC.set(Calendar.SECOND, 0);
		todayC.set(Calendar.MILLISECOND, 0);

		tempC.setTime(new Date(time));
		tempC.set(Calendar.HOUR_OF_DAY, 0);
		tempC.set(Calendar.MINUTE, 0);
		tempC.set(Calendar.SECOND, 0);
		tempC.set(Calendar.MILLISECOND, 0);
		StringBuilder timeStr = new StringBuilder();
		int dateOffset = (int) ((tempC.getTimeInMillis() - todayC.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		Calendar cToday = Calendar.getInstance();
		cToday.setTimeInMillis(time);

		// Same offset rule as formatRelativeDateTime, but yesterday and the day before show only
		// the label with no time, and older dates carry no time.
		switch (dateOffset) {
		case 0:
			DateFormat hourAndMinuteformatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
			timeStr.setLength(0);
			timeStr.append(hourAndMinuteformatter.format(time));
			break;
		case -1:
			timeStr.append(CommonUtils.getAppString(R.string.time_public_yesterday));
			break;
		case -2:
			timeStr.append(CommonUtils.getAppString(R.string.time_public_beforeyesterday));
			break;
		default:
			Calendar yearCalendar = Calendar.getInstance();
			yearCalendar.setTimeInMillis(System.currentTimeMillis());

			timeStr.setLength(0);
			SimpleDateFormat formatter = null;
			if (yearCalendar.get(Calendar.YEAR) == cToday.get(Calendar.YEAR)) {
				formatter = new SimpleDateFormat("MM-dd", Locale.getDefault());
				timeStr.append(formatter.format(time));
			} else {
				formatter = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
				timeStr.append(formatter.format(time));
			}
			break;
		}
		return timeStr.toString();
	}
	
	/**
	 * day of month as "dd", e.g. "05"
	 */
	public static String formatDay(long val) {
		return new SimpleDateFormat("dd", Locale.getDefault()).format(new Date(val));
	}

	/**
	 * month as "MM", e.g. "12"
	 */
	public static String formatMonth(long val) {
		return new SimpleDateFormat("MM", Locale.getDefault()).format(new Date(val));
	}

	/**
	 * the number of days between two days
	 * @param one
	 * @param two
	 * @return the number of days between two days
	 */
	public static int daysBetween(long one,long two){
		// Counts calendar days inclusively and ignores argument order. The same day gives 1, and
		// consecutive days give 2.
		Calendar s = Calendar.getInstance();
		Calendar e = Calendar.getInstance();
		long min = Math.min(one, two);
		long max = Math.max(one, two);
		s.setTimeInMillis(min);
		e.setTimeInMillis(max);
		s.set(Calendar.HOUR_OF_DAY, 0);
		s.set(Calendar.MINUTE, 0);
		s.set(Calendar.SECOND, 0);
		e.set(Calendar.HOUR_OF_DAY, 0);
		// The end is set to 00:01 while milliseconds stay as they were on both calendars. The
		// difference is then whole days plus one minute plus under one second, so the integer
		// division drops the leftover instead of losing a day.
		e.set(Calendar.MINUTE, 1);
		e.set(Calendar.SECOND, 0);
		long min00 = s.getTimeInMillis();
		long max00 = e.getTimeInMillis();
		return (int)((max00-min00)/(24*60*60*1000))+1;
	}

    public static String formatMinuteSecond(long val){
        // Formats the value as a point in time, so only its minutes and seconds show and whole
        // hours are dropped: 3725000 ms gives "02:05".
        return new SimpleDateFormat("mm:ss", Locale.getDefault()).format(val);
    }

    /**
     * 格式化标准时分秒
     * @param val 毫秒级时间戳
     * @return:
     *        < 1小时  string == 分：秒
     *        > 1小时  string ==时:分：秒
     */
    public static String formatClockDuration(long val){
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, so it gives "01:02:05". 125000 ms has
        // no hours and gives "02:05". Hours keep counting past 24.
        long totalsec = val / 1000;
        int hours = (int)((int)(totalsec / 60) / 60) ;//小时
        int secodns = (int)(totalsec % 60) ;//秒
        int minute = (int)(totalsec / 60) % 60 ;//分
        if(hours == 0){
            return String.format("%02d:%02d",minute,secodns);
        }else{
            return String.format("%02d:%02d:%02d",hours,minute,secodns);
        }
    }

    /**
     * 格式化标准时分秒
     * @param val 毫秒级时间戳
     * @return:
     *        < 1小时  string == 分′秒”
     *        > 1小时  string == 时h分′秒”
     */
    public static String formatChineseDuration(long val){
        // Uses the same split as formatClockDuration, marking minutes with a prime (′), seconds
        // with a right double quote (”) and hours with "h": 3725000 ms gives 01h02′05”.
        long totalsec = val / 1000;
        int hours = (int)((int)(totalsec / 60) / 60) ;//小时
        int secodns = (int)(totalsec % 60) ;//秒
        int minute = (int)(totalsec / 60) % 60 ;//分
        if(hours == 0){
            return String.format("%02d\u2032%02d\u201d",minute,secodns);
        }else{
            return String.format("%02dh%02d\u2032%02d\u201d",hours,minute,secodns);
        }
    }


	/**
	 * convert timestamp to hour and minute like "MM/dd HH:mm" format
	 * @param val the time stamp to be converted
	 * @return
	 */
	public static String formatSlashDateTime(long val) {
		// Same offset rule and labels as formatRelativeDateTime; only the default branch uses
		// slashes, "MM/dd HH:mm" or "yy/MM/dd HH:mm".
		Calendar todayC = Calendar.getInstance();
		Calendar tempC = Calendar.getInstance();
		todayC.setTime(new Date());
		todayC.set(Calendar.HOUR_OF_DAY, 0);
		todayC.set(Calendar.MINUTE, 0);
		todayC.set(Calendar.SECOND, 0);
		todayC.set(Calendar.MILLISECOND, 0);

		tempC.setTime(new Date(val));
		tempC.set(Calendar.HOUR_OF_DAY, 0);
		tempC.set(Calendar.MINUTE, 0);
		tempC.set(Calendar.SECOND, 0);
		tempC.set(Calendar.MILLISECOND, 0);
		StringBuilder timeStr = new StringBuilder();
		int dateOffset = (int) ((tempC.getTimeInMillis() - todayC.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		Calendar cToday = Calendar.getInstance();
		cToday.setTimeInMillis(val);
		DateFormat hourAndMinuteformatter ;
		switch (dateOffset) {
			case 0:
				hourAndMinuteformatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
				timeStr.setLength(0);
				timeStr.append(hourAndMinuteformatter.format(val));
				break;
			case -1:
				hourAndMinuteformatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
				timeStr.setLength(0);
				timeStr.append(CommonUtils.getAppString(R.string.time_public_yesterday)).append(" ");
				timeStr.append(hourAndMinuteformatter.format(val));
				break;
			case -2:
				hourAndMinuteformatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
				timeStr.setLength(0);
				timeStr.append(CommonUtils.getAppString(R.string.time_public_beforeyesterday)).append(" ");
				timeStr.append(hourAndMinuteformatter.format(val));
				break;
			default:
				Calendar yearCalendar = Calendar.getInstance();
				yearCalendar.setTimeInMillis(System.currentTimeMillis());
				timeStr.setLength(0);
				SimpleDateFormat formatter = null;
				if (yearCalendar.get(Calendar.YEAR) == cToday.get(Calendar.YEAR)) {
					formatter = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
					timeStr.append(formatter.format(val));
				} else {
					formatter = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault());
					timeStr.append(formatter.format(val));
				}
				break;
		}
		return timeStr.toString();
	}
}
