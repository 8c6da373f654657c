/*
 * Static sample routines that each open a DatePickPop in one picking mode, limit it with a minimum
 * and a maximum, and toast the value passed to the enter callback. The bound strings follow the
 * mode: mode 1 takes a year like "2020", mode 2 a year-month like "2021-5", mode 0 a full date
 * like "2021-5-21", and mode 3 a date plus hours and minutes like "2021-5-21 12:31". Each call
 * builds a new popup, sets both bounds and only then shows it.
 */
package com.zenbevia.dialog;

import android.app.Activity;
import android.widget.Toast;

/**
 * DatePickPop 最小和最大日期限制功能使用示例
 */
public class DatePickPopMinMaxExample {
    
    /**
     * 使用示例：设置年份选择的最小和最大限制
     */
    public static void showYearPickerWithMinMax(Activity activity) {
        // 创建DatePickPop实例，设置为年份选择模式
        DatePickPop datePickPop = new DatePickPop(activity, new DatePickPop.OnDatePopuClick() {
            // Receives the picked value as a string; the activity passed in is captured for the
            // toast.
            @Override
            public void enter(String date) {
                // 处理选择的日期
                Toast.makeText(activity, "选择的年份: " + date, Toast.LENGTH_SHORT).show();
            }
        }, true, 1); // type=1表示年份选择
        
        // 设置最小日期限制
        datePickPop.setMinDate("2020");
        
        // 设置最大日期限制
        datePickPop.setMaxDate("2030");
        
        // 显示选择器
        datePickPop.show();
    }
    
    /**
     * 使用示例：设置年月选择的最小和最大限制
     */
    public static void showYearMonthPickerWithMinMax(Activity activity) {
        // Year-month bounds are written without zero padding on the month, as in "2021-5".
        DatePickPop datePickPop = new DatePickPop(activity, new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String date) {
                Toast.makeText(activity, "选择的年月: " + date, Toast.LENGTH_SHORT).show();
            }
        }, true, 2); // type=2表示年月选择
        
        // 设置最小日期限制
        datePickPop.setMinDate("2021-5");
        
        // 设置最大日期限制
        datePickPop.setMaxDate("2025-12");
        
        datePickPop.show();
    }
    
    /**
     * 使用示例：设置年月日选择的最小和最大限制
     */
    public static void showYearMonthDayPickerWithMinMax(Activity activity) {
        // Full-date bounds also leave month and day unpadded, as in "2021-5-21".
        DatePickPop datePickPop = new DatePickPop(activity, new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String date) {
                Toast.makeText(activity, "选择的日期: " + date, Toast.LENGTH_SHORT).show();
            }
        }, true, 0); // type=0表示年月日选择
        
        // 设置最小日期限制
        datePickPop.setMinDate("2021-5-21");
        
        // 设置最大日期限制
        datePickPop.setMaxDate("2025-12-31");
        
        datePickPop.show();
    }
    
    /**
     * 使用示例：设置日期时间选择的最小和最大限制
     */
    public static void showDateTimePickerWithMinMax(Activity activity) {
        // Date-time bounds add a space and hours:minutes after the date, as in "2025-12-31 23:59".
        DatePickPop datePickPop = new DatePickPop(activity, new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String date) {
                Toast.makeText(activity, "选择的日期时间: " + date, Toast.LENGTH_SHORT).show();
            }
        }, true, 3); // type=3表示年月日时分选择
        
        // 设置最小日期时间限制
        datePickPop.setMinDate("2021-5-21 12:31");
        
        // 设置最大日期时间限制
        datePickPop.setMaxDate("2025-12-31 23:59");
        
        datePickPop.show();
    }
}
