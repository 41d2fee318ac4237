/*
 * Converts between Date and strings and answers time-window questions against the current clock.
 * Most checks parse their input with the shared formatDateString pattern, so a string in another
 * layout becomes null and the check returns false. The hour checks read 12-hour Calendar fields in
 * the default time zone.
 */
package com.evrafen.damigamemarket.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间的关于时间的工具类。 
 */
public class DateUtil {
	
	/**
	 * 默认格式	表现在字符串中
	 */
	public static String formatDateString = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 格式化时间为字符串
	 * @param date
	 * @param formatStr yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String formatDateToString(Date date, String formatStr){
		String strDate = "";
	    // A null date or a blank pattern yields an empty string, and an invalid pattern's
	    // exception leads to the same result.
	    if(date == null || StringUtil.isBlank(formatStr)){
	    	return strDate;
	    }
		 try {
		 	SimpleDateFormat formatter = new SimpleDateFormat(formatStr); 
		 	strDate = formatter.format(date);
		 } catch (Exception e){

		}
		return strDate;
	}
	
	/**
	 * 格式化字符串为时间类型
	 * @param strDate
	 * @param formatStr  yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static Date formatStringToDate(String strDate, String formatStr){
		Date date = null;
		if(strDate == null){
			return date;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
		try {
			// A parse failure is printed and leaves date null, which callers treat as unparseable.
			date = formatter.parse(strDate);
		} catch (Exception e) {
			System.err.println("Format string to date error!");
			e.printStackTrace();
		}
		return date;
	}
	/**
	 * 得到今天的日期字符串.  yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getToday(){
		return formatDateToString(new Date(), formatDateString);
	}
	
	/**
	 * 得到今天的日期字符串.  yyyy-MM-dd 
	 * @return
	 */
	public static String getToday1(){
		return formatDateToString(new Date(), "yyyy-MM-dd");
	}
	public static boolean isDateNowInMinutes(String strDate1, int minutes) {
		boolean result = false;
		if (StringUtil.isBlank(strDate1) || minutes <= 0) {
			return result;
		}
		Date date1 = formatStringToDate(strDate1, formatDateString);
		if (date1 != null) {
			Date date2 = new Date();
			long longDate1 = date1.getTime();
			long longDate2 = date2.getTime();
			// Example: 5 minutes gives a 300000 ms window. A time 4 minutes earlier or later
			// differs by 240000 ms and passes, while exactly 5 minutes fails because the test is
			// strict.
			long range = 60 * 1000L * minutes;
			if (Math.abs(longDate2 - longDate1) < range) {
				result = true;
			}

		}
		return result;
	}
	public static boolean isDateNowInHours(String strDate1, int hours) {
		boolean result = false;
		if (StringUtil.isBlank(strDate1) || hours <= 0) {
			return result;
		}
		Date date1 = formatStringToDate(strDate1, formatDateString);
		if (date1 != null) {
			Date date2 = new Date();
			long longDate1 = date1.getTime();
			long longDate2 = date2.getTime();
			// The L suffix keeps the product in long arithmetic; 24 hours gives 86400000 ms.
			long range = 60 * 60 * 1000L * hours;
			if (Math.abs(longDate2 - longDate1) < range) {
				result = true;
			}

		}
		return result;
	}
	/**
	 * 以当前时间增加多少天计算
	 * @param strDate
	 * @param days
	 * @return
	 */
	public static String addDay(String strDate, int days) {
		// The base is strDate only when it lies in the future; a blank, past or unparseable date
		// starts from now. Adding 3 days to an expired time therefore gives now plus 3 days.
		Date date1 = formatStringToDate(StringUtil.isBlank(strDate)
				|| !isAfterNow(strDate) ? getToday() : strDate,
				formatDateString);
		if (date1 == null) {
			date1 = new Date();

		}
		long longDate1 = date1.getTime();
		// Negative days move the date back, and the long factor keeps large day counts from
		// overflowing int.
		long longDate2 = longDate1 + days * (60 * 60 * 1000 * 24L);
		Date newDate = new Date(longDate2);
		return formatDateToString(newDate, formatDateString);
	}
	/**
	 * 判断一个时间在当前时间之后
	 * @param strDate
	 * @return
	 */
	public static boolean isAfterNow(String strDate) {
		boolean result = false;
		if (StringUtil.isBlank(strDate)) {
			return result;
		}
		Date date1 = formatStringToDate(strDate, formatDateString);
		if (date1 != null) {
			Date date2 = new Date();
			long longDate1 = date1.getTime();
			long longDate2 = date2.getTime();
			// The time must be strictly later than now, so an equal time gives false.
			if (longDate2 < longDate1) {

				result = true;
			}
		}

		return result;
	}
	
	/**
	 * 是不是在符合要求的时间之内
	 * @param hour
	 * @param amOrPm
	 * @return
	 */
	public static boolean isValidAmPmHour(int hour, int amOrPm) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.HOUR runs from 0 to 11, so noon and midnight are hour 0, and 3 pm must be
		// passed as hour 3 with Calendar.PM.
		int currHour = calendar.get(Calendar.HOUR);
		int currAmOrPm = calendar.get(Calendar.AM_PM);
		if (currHour == hour && amOrPm == currAmOrPm) {
			return true;
		}
		return false;
	}

	
	/**
	 * 是否在运营时间之内
	 * @return
	 */
	public static boolean isWorkTime() {
		boolean result = false;
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);
		// Saturday and Sunday are never work time.
		if(dayOfWeek==Calendar.SUNDAY || dayOfWeek==Calendar.SATURDAY){
			return result;
		}
		int currHour = calendar.get(Calendar.HOUR);
		int currAmOrPm = calendar.get(Calendar.AM_PM);
		// AM hours 9 to 11 cover 9:00 to 11:59, and PM hours 0 to 6 cover 12:00 to 18:59.
		if (currAmOrPm == Calendar.AM) {
			if (currHour >= 9) {
				result = true;
			}
		} else {
			if (currHour <= 6) {
				result = true;
			}
		}

		return result;
	}
	public static boolean isPushAdTime() {
		boolean result = false;
		Calendar calendar = Calendar.getInstance();
		int currHour = calendar.get(Calendar.HOUR);
		int currAmOrPm = calendar.get(Calendar.AM_PM);
		// Unlike isWorkTime there is no weekday check, so the window runs from 9:00 to 22:59 every
		// day.
		if (currAmOrPm == Calendar.AM) {
			if (currHour >= 9) {
				result = true;
			}
		} else {
			if (currHour <= 10) {
				result = true;
			}
		}
		return result;
	}
	
	
	public static void main(String[] args) {
		System.out.println(formatDateToString(new Date(), DateUtil.formatDateString));
	}
}
