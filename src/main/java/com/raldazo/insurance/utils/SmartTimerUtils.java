/*
 * Parses, formats and compares date strings with SimpleDateFormat in Locale.CHINA, and derives
 * month lengths, day and hour gaps, weekday names and the 今天/昨天/前天 labels. Most methods build a
 * new formatter on each call. Three static fields instead cache formatters behind synchronized
 * accessors: formatymd keeps the last requested pattern, formatHM gives HH:mm and formatYMD gives
 * yyyy-MM-dd. recycle() clears all three, and the next accessor call rebuilds them. getDayofWeek
 * and getFunTimeStr both depend on getDateWithStr, so they share the pattern-switching sd
 * formatter.
 */
package com.raldazo.insurance.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期
 * 
 * */
public class SmartTimerUtils {

	/**
	 * Formatter used by getDateWithStr. Its pattern is whatever formatymd was last asked for, so
	 * callers with different patterns keep replacing it.
	 */
	private static SimpleDateFormat sd = null;
	/**
	 * HH:mm formatter handed out by formatHM. Local variables named dateformat2 in getFormatTime
	 * and getTimeYMD hide this field and do not touch it.
	 */
	private static SimpleDateFormat dateformat2 = null;
	/**
	 * yyyy-MM-dd formatter handed out by formatYMD. Locals named dfs in getDifferMill and
	 * getDifferDay hide this field.
	 */
	private static SimpleDateFormat dfs = null;

	/**
	 * 获得指定年，月的天数
	 */
	public static int getDaysWithYearMonth(int year, int month) {
		// 30 is kept for the months no branch below raises, such as 4, 6, 9 and 11.
		int day = 30;
		GregorianCalendar g = new GregorianCalendar();
		// A year or month of zero or less is replaced by the current year or the current 1-based
		// month. Other values, including months above 12, pass through unchanged.
		if (year <= 0 || month <= 0) {
			Calendar cal = Calendar.getInstance();
			if (year <= 0) {
				year = cal.get(Calendar.YEAR);
			}
			if (month <= 0) {
				month = cal.get(Calendar.MONTH) + 1;
			}
		}
		if (month == 2) {
			day = g.isLeapYear(year) ? 29 : 28;
		} else if ((month >= 1 && month <= 7)) {
			if (month % 2 != 0) {
				day = 31;
			}
		} else if (month > 8) {
			if (month % 2 == 0) {
				day = 31;
			}
		} else {
			day = 31;
		}
		return day;
	}

	/**
	 * 获取指定格式的时间
	 * 
	 * @param format
	 *            如：yyyy-MM-dd HH:mm:ss
	 */
	public static String getFormatTime(Date date, String format) {
		SimpleDateFormat dateformat2 = new SimpleDateFormat(format, Locale.CHINA);
		return dateformat2.format(date);
	}

	/**
	 * 设置时间格式
	 * 
	 * @param format
	 *            如：yyyy-MM-dd HH:mm:ss
	 */
	public static String getFormatTime(String date, String format) {
		Date dateValue = null;
		// yyyy-年 MM-月 dd-日 HH-时 mm-分 ss-秒
		// 例如：format = "yyyy-MM-dd HH:mm:ss";
		DateFormat dateFormat = DateFormat.getDateInstance();
		// The input is parsed with the default locale's date-only style, not with the format
		// argument. If parsing fails, the original string comes back unchanged.
		try {
			dateValue = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}

		SimpleDateFormat dateformat2 = new SimpleDateFormat(format, Locale.CHINA);
		String dateValue2 = dateformat2.format(dateValue);
		return dateValue2;
	}

	/**
	 * 计算两个时间的差--当前时间与compareToTime对比
	 * 
	 * @param compareToTime
	 *            比较时间
	 * @param dataFormat
	 *            时间格式
	 */
	public static long getDifferMill(String compareToTime, String dataFormat) {
		SimpleDateFormat dfs = new SimpleDateFormat(dataFormat, Locale.CHINA);
		ParsePosition pos = new ParsePosition(0);
		// Parsing with a ParsePosition does not throw; a failed parse returns null. Unparseable
		// input therefore makes the next line throw NullPointerException.
		Date begin = dfs.parse(compareToTime, pos);

		// The result is positive when compareToTime lies in the past and negative when it lies in
		// the future.
		long diff = System.currentTimeMillis() - begin.getTime();
		return diff;
	}

	public static long getDifferMill(Date compareToDate) {
		long diff = System.currentTimeMillis() - compareToDate.getTime();
		return diff;
	}

	/**
	 * 计算两个时间的差--beginTime与endTime对比
	 * 
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param dataFormat
	 *            时间格式
	 */
	public static long getDifferMill(String beginTime, String endTime, String dataFormat) {
		SimpleDateFormat dfs = new SimpleDateFormat(dataFormat, Locale.CHINA);
		ParsePosition pos = new ParsePosition(0);
		Date begin = dfs.parse(beginTime, pos);
		// The position must be reset because parse advances its index. Reusing the old one would
		// start reading endTime at the offset where beginTime ended.
		pos = new ParsePosition(0);
		Date endD = dfs.parse(endTime, pos);
		// The result is positive when endTime is later than beginTime.
		long diff = endD.getTime() - begin.getTime();
		return diff;
	}

	/**
	 * 获取当前时间
	 * 
	 * @param dataFormat
	 *            时间格式
	 */
	public static String getCurrentTime(String dataFormat) {
		SimpleDateFormat format = new SimpleDateFormat(dataFormat, Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());
		String dateTime = format.format(curDate);
		return dateTime;
	}

	/**
	 * 当前时间与date相差多少天
	 * 
	 * @param date
	 *            Date
	 */
	public static int getDiffDay(Date date, String dataFormat) {
		// dataFormat is not used. Math.abs makes the sign irrelevant, and integer division
		// truncates, so 36 hours in either direction gives 1.
		long diff = getDifferMill(date);
		return (int) (Math.abs(diff) / (1000 * 3600 * 24));
	}

	/**
	 * 当前时间与date2相差多少天
	 * 
	 * @param date2
	 *            日期2
	 */
	public static int getDiffDay(String date2, String dataFormat) {
		long diff = getDifferMill(date2, dataFormat);
		return (int) (Math.abs(diff) / (1000 * 3600 * 24));
	}

	/**
	 * 当前时间与date2相差多少小时
	 * 
	 * @param date2
	 *            日期2
	 */
	public static int getDiffHour(String date2, String dataFormat) {
		long diff = getDifferMill(date2, dataFormat);
		// The hour count is truncated: 5,400,000 ms (90 minutes) gives 1.
		return (int) (Math.abs(diff) / (3600 * 1000));
	}

	/**
	 * 当前时间与date相差多少小时
	 * 
	 * @param date
	 *            Date
	 */
	public static int getDiffHour(Date date, String dataFormat) {
		long diff = getDifferMill(date);
		return (int) (Math.abs(diff) / (3600 * 1000));
	}

	/**
	 * 获取当前星期, prefix前缀(周、星期)
	 */
	public static String getCurrentWeekName(String prefix) {

		String getWeekName = "";
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		// Today's parts go through getDayofWeek, which returns Calendar.DAY_OF_WEEK, so 1 maps to
		// Sunday (日) and 7 to Saturday (六). Any other value leaves the empty string.
		int dowInt = getDayofWeek(year, month, day);

		switch (dowInt) {
		case 1:
			getWeekName = prefix + "日";
			break;
		case 2:
			getWeekName = prefix + "一";
			break;
		case 3:
			getWeekName = prefix + "二";
			break;
		case 4:
			getWeekName = prefix + "三";
			break;
		case 5:
			getWeekName = prefix + "四";
			break;
		case 6:
			getWeekName = prefix + "五";
			break;
		case 7:
			getWeekName = prefix + "六";
			break;
		default:
			break;
		}

		return getWeekName;
	}

	/**
	 * 
	 * 获取星期
	 * 
	 * @param prefix
	 * 
	 *            前缀(周、星期)
	 */
	public static String getWeekName(String prefix, int getYear, int getMonth, int getDay) {
		String getWeekName = "";
		// Non-positive parts are replaced with defaults inside getDayofWeek.
		int dowInt = getDayofWeek(getYear, getMonth, getDay);

		switch (dowInt) {
		case 1:
			getWeekName = prefix + "日";
			break;
		case 2:
			getWeekName = prefix + "一";
			break;
		case 3:
			getWeekName = prefix + "二";
			break;
		case 4:
			getWeekName = prefix + "三";
			break;
		case 5:
			getWeekName = prefix + "四";
			break;
		case 6:
			getWeekName = prefix + "五";
			break;
		case 7:
			getWeekName = prefix + "六";
			break;
		default:
			break;
		}

		return getWeekName;
	}

	/**
	 * 
	 * @param year
	 *            int 年
	 * @param month
	 *            int 月
	 * @param day
	 *            int 日
	 * @return int 1 =日 2 =一 3=二 4=三 5=四 6=五 7=六
	 */
	public static int getDayofWeek(int year, int month, int day) {
		int result = 0;
		Calendar cal = Calendar.getInstance();
		// The current year and month fill in non-positive year and month, and day falls back to 1.
		// For example (0, 0, 0) gives the first day of the current month.
		if (year <= 0 || month <= 0 || day <= 0) {
			if (year <= 0) {
				year = cal.get(Calendar.YEAR);
			}
			if (month <= 0) {
				month = cal.get(Calendar.MONTH) + 1;
			}
			if (day <= 0) {
				day = 1;
			}
		}
		// The parts are not zero-padded. The default lenient yyyy-MM-dd parse still accepts
		// single-digit months and days, and it rolls out-of-range values such as day 32 into the
		// next month.
		String time = year + "-" + month + "-" + day;
		// If getDateWithStr returns null, getTime() throws NullPointerException.
		cal.setTime(new Date(getDateWithStr(time, "yyyy-MM-dd").getTime()));

		result = cal.get(Calendar.DAY_OF_WEEK);

		return result;
	}

	// 缓存的格式与请求的格式不同时重新创建
	private static synchronized SimpleDateFormat formatymd(String dataFormat) {
		// A new formatter is built on the first call and whenever the pattern differs from the
		// cached one. A null pattern reuses whatever is cached, so alternating patterns rebuild
		// the formatter on every call.
		if (sd == null || (dataFormat != null && !dataFormat.equals(sd.toPattern()))) {
			sd = new SimpleDateFormat(dataFormat, Locale.CHINA);
		}
		return sd;
	}

	/**
	 * 将字符串按指定格式转换为日期
	 */
	public static Date getDateWithStr(String time, String dataFormat) {
		SimpleDateFormat format = formatymd(dataFormat);
		Date date = null;
		try {
			// A ParseException is only printed, so callers receive null on bad input and must
			// handle it.
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 获取开始时间 --当前始日期
	 */
	public static String getCurrentStartTime() {
		// Formatting only the date part lets callers parse this back to today's midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());
		String time = sdf.format(curDate);
		return time;
	}

	// 获取年月日
	private static String getTimeYMD(String time) {
		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// The parse reads only the leading yyyy-MM-dd and ignores any time that follows, so the
		// result is just the date. An unparseable start gives null, and format then throws
		// NullPointerException.
		Date dateValue = format.parse(time, pos);

		SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String dateValue2 = dateformat2.format(dateValue);

		return dateValue2;
	}

	/**
	 * 计算两个时间的差--当前时间与compareToTime对比,返回天数
	 * 
	 * @param compareToTime
	 *            以当前时间为标准，时间格式 : yyyy-MM-dd
	 */
	public static long getDifferDay(String compareToTime) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		java.util.Date begin;
		java.util.Date endD;
		long between = 0;
		try {
			// Both sides are cut to midnight, so the difference is a whole number of days.
			// compareToTime late yesterday gives 1, and a date earlier than today gives a positive
			// count.
			begin = dfs.parse(getTimeYMD(compareToTime));
			endD = dfs.parse(getCurrentStartTime());
			// This value is seconds per day (86,400), which is why the millisecond difference is
			// divided by 1000 first.
			long day = 1 * 3600 * 24;
			between = ((endD.getTime() - begin.getTime()) / 1000) / day;
		} catch (ParseException e) {

		}

		return between;
	}

	// 获取时分
	// yyyy-MM-dd HH:mm:ss
	public static String getDataWithHourSecond(String time) {
		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// The input must follow the full yyyy-MM-dd HH:mm:ss pattern. A time of 09:05:30 comes
		// back as "09:05".
		Date dateValue = format.parse(time, pos);

		SimpleDateFormat dateformat2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String dateValue2 = dateformat2.format(dateValue);

		return dateValue2;
	}

	/**
	 * Only drops the cached formatters. The next call to formatymd, formatHM or formatYMD creates
	 * a fresh one.
	 */
	public static synchronized void recycle() {
		sd = null;
		dateformat2 = null;
		dfs = null;
	}

	public static synchronized SimpleDateFormat formatHM() {
		if (dateformat2 == null) {
			dateformat2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
		}
		return dateformat2;
	}

	private static synchronized SimpleDateFormat formatYMD() {
		if (dfs == null) {
			dfs = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		}
		return dfs;
	}

	// {yyyy-MM-dd HH:mm:ss}--三天内的时间转换为今天/昨天/前天加时分
	public static String getFunTimeStr(String datetime) {
		// This switches the shared sd formatter to the full datetime pattern. If datetime does not
		// match, date is null and the format call throws.
		Date date = getDateWithStr(datetime, "yyyy-MM-dd HH:mm:ss");
		String time = formatHM().format(date);

		java.util.Date beginTime = null;
		int day = 0;
		try {
			SimpleDateFormat sdf = formatYMD();
			// Parsing with yyyy-MM-dd reads only the date part, so beginTime is midnight of that
			// day. endTime is today's midnight, found by formatting now and parsing it back.
			beginTime = sdf.parse(datetime);
			Date endTime = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
			// The day gap rounds down, so a datetime of 23:00 yesterday gives 1 and the result is
			// "昨天 23:00".
			day = (int) ((endTime.getTime() - beginTime.getTime()) / 86400000); // 以天数为单位取整
		} catch (ParseException e) {

			e.printStackTrace();
		}
		// A future date returns Date.toString() of its midnight, so the time of day is dropped.
		if (day < 0) {
			if (beginTime != null) {
				datetime = beginTime.toString();
			}
		} else if (day < 3) {
			if (day == 2) {
				datetime = "前天 " + time;
			} else if (day == 1) {
				datetime = "昨天 " + time;
			} else {
				datetime = "今天 " + time;
			}
		}
		return datetime;
	}

	/**
	 * 将时间戳，转化成指定格式的时间
	 * 
	 * @param format
	 *            eg. yyyy-MM-dd
	 * */
	public static String getTimeStr(long miliTime, String format) {
		String time = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
			// format(Object) accepts the boxed long as epoch milliseconds. Any exception, such as
			// an invalid pattern, yields the empty string.
			time = sdf.format(miliTime);
		} catch (Exception e) {

		}
		return time;
	}

	/**
	 * String类型转Calendar类型
	 * 
	 * @param time_str 日期字符串
	 * @param format 日期格式
	 * @return Calendar日期格式对象
	 * */
	public static Calendar getCalendar(String time_str, String format) throws ParseException {
		Calendar calendar = new GregorianCalendar();
		// Unlike the rest of the class this uses the default locale, and a ParseException reaches
		// the caller.
		DateFormat df = new SimpleDateFormat(format, Locale.getDefault());
		Date daystart = df.parse(time_str);
		calendar.setTime(daystart);//daystart是开始日期
		return calendar;
	}

}
