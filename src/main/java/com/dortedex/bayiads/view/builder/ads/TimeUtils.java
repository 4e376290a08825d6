/*
 * Wall-clock helpers: the current time, time elapsed since a moment, formatting and parsing with
 * SimpleDateFormat patterns, and the day of the month. isInTimeRanges checks whether the current
 * time of day falls inside a list of ranges given in seconds. It gets seconds since midnight by
 * chaining formatTime and parseDate.
 */
package com.dortedex.bayiads.view.builder.ads;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
	
	private static final String TAG = TimeUtils.class.getSimpleName();

	public static long currentTimeMillis(){
		return System.currentTimeMillis();
	}
	
	public static long elapsedSince(long since){
		return currentTimeMillis() - since;
	}
	
	public static String formatTime(String pattern, long milisecond){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(milisecond);
        return sdf.format(date);
	}
	
	public static Date parseDate(String format, String timeString){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		// On a ParseException the stack trace is printed and null is returned, so callers must
		// handle null.
		try {
			date = sdf.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
	}
	
	/**
	 * 判断当前时间是否在给定的时间段内，时间段以秒为单位，格式如 "0-3600,7200-10800"；为空时视为在范围内
	 */
	public static boolean isInTimeRanges(String timeRanges){
		
		boolean isInTimeRanges = false;
		
		if(!TextUtils.isEmpty(timeRanges)){
			String[] ranges = timeRanges.split(",");
			// Formatting now as HH:mm:ss and parsing it back keeps only the time of day. At
			// 13:05:10, now is 13*3600 + 5*60 + 10 = 47110.
			String nowTime = formatTime("HH:mm:ss", TimeUtils.currentTimeMillis());
			Date nowDate = TimeUtils.parseDate("HH:mm:ss", nowTime);
			int now = nowDate.getHours()*60*60 + nowDate.getMinutes()*60 + nowDate.getSeconds();
			
			for(int i = 0; i < ranges.length; i++){
				String[] string = ranges[i].split("-");
				int from = Integer.parseInt(string[0]);
				int to = Integer.parseInt(string[1]);
				// Both ends are inclusive. With "0-3600,7200-10800", 3600 matches the first range,
				// and 7199 matches neither.
				if(now >= from && now <= to){
					isInTimeRanges = true;
					break;
				}
			}
		}else{
			isInTimeRanges = true;
		}
		
		return isInTimeRanges;
	}
	
	public static int getCurrentDayOfMonth(){
		return getDayOfMonth(TimeUtils.currentTimeMillis());
	}
	
	public static int getDayOfMonth(long milisecond){
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(milisecond);
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
}
