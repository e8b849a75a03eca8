/*
 * Thin wrappers over the lunar library's Lunar, Solar and LunarMonth types that turn year, month
 * and day triples into int arrays and back, plus a month-length lookup for the date picker.
 */
package app.util;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.Solar;

/**
 * 农历与公历互转，计算由 cn.6tail lunar 完成。月份按时间选择器的农历月份列表计：
 * 下标 0..11 对应正月..腊月（列表里没有闰月，闰月按同名的平月算）。
 */
public class LunarCalendar {

    /**
     * 农历年月日转公历，返回 {年, 月, 日}。month 为 1..12。
     */
    public static int[] lunarToSolar(int year, int month, int day) {
        // A positive month here means the ordinary month of that number, never a leap month.
        Solar solar = Lunar.fromYmd(year, month, day).getSolar();
        return new int[]{solar.getYear(), solar.getMonth(), solar.getDay()};
    }

    /**
     * 公历年月日转农历，返回 {年, 月, 日}。闰月的月份为负数（如闰四月为 -4）。
     */
    public static int[] solarToLunar(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        return new int[]{lunar.getYear(), lunar.getMonth(), lunar.getDay()};
    }

    /**
     * 农历某月的天数（29 或 30），index 为农历月份列表的下标，0 为正月。
     */
    public static int getLunarMonthDays(int year, int index) {
        // index + 1 maps a list position to a month number, so index 0 asks for month 1.
        return LunarMonth.fromYm(year, index + 1).getDayCount();
    }
}
