/*
 * Shows a full-screen dialog that lets the user pick a date, a year, a year and month, or a date
 * with a time, and hands the chosen value back as a formatted string. Constructors and setters
 * store options, and onCreate builds the pickers from them. So setPickerType, setDefaultDate and
 * the string setMinDate and setMaxDate must be called before the first show. The confirm button
 * formats the current picker values and passes them to OnDatePopuClick.enter, while the clear
 * button passes an empty string. For type 3, parseDateString turns the string limits into
 * Calendars, and checkAndAdjustTimeRange uses them to pull any selection outside the range back to
 * the nearest bound.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenbevia.gk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 自定义的 日期选择器
 */
public class DatePickPop extends Dialog {
    /**
     * Holds the last value written by the date listener or the confirm button; the confirm button
     * overwrites it with the formatted string it passes to enter.
     */
    protected String date;
    Context context;
    TextView tv;
    /**
     * Read at click time rather than captured, so a callback swapped in by showDate is the one the
     * buttons call.
     */
    private OnDatePopuClick OnPopuClick;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private boolean isTimePicker;
    /**
     * Any value above zero switches the output to dot separators, such as yyyy.MM.dd instead of
     * yyyy-MM-dd.
     */
    private int isDian;
    /**
     * When true, onCreate makes the clear button and clear_view visible.
     */
    private boolean isClear;
    private String hourAndMinute;
    /**
     * A curYear of 0 means no preset was given, and onCreate then uses the system time. Month is
     * 0-based, as the Calendar fields used in onCreate are.
     */
    private int curHour, curMonth, curYear, curDay, curMinte;
    // DatePicker类型：0=默认(yyyy-MM-dd), 1=只显示年份, 2=显示年份和月份(yyyy-MM), 3=显示日期和时间(yyyy-MM-dd HH:mm)
    private int pickerType = 0;
    // 默认日期字符串，格式：yyyy-MM-dd 或 yyyy-MM 或 yyyy或 （yyyy-MM-dd HH:mm 或 yyyy.MM.dd HH:mm）
    private String defaultDateStr;
    // 最小日期限制，格式：yyyy-MM-dd 或 yyyy-MM 或 yyyy或 （yyyy-MM-dd HH:mm 或 yyyy.MM.dd HH:mm）
    private String minDateStr;
    // 最大日期限制，格式：yyyy-MM-dd 或 yyyy-MM 或 yyyy或 （yyyy-MM-dd HH:mm 或 yyyy.MM.dd HH:mm）
    private String maxDateStr;
    // 用于类型3的最小日期时间限制（Calendar格式）
    private Calendar minCalendarLimit;
    // 用于类型3的最大日期时间限制（Calendar格式）
    private Calendar maxCalendarLimit;

    /**
     * Options that are not given keep their Java defaults, which means pickerType 0, no time
     * picker, no clear button and dash separators.
     */
    public DatePickPop(Context context, OnDatePopuClick OnPopuClick, int isDian) {
        super(context, R.style.SelectDialog3);
        this.context = context;
        this.OnPopuClick = OnPopuClick;
        this.isDian = isDian;
    }

    public DatePickPop(Context context, OnDatePopuClick OnPopuClick, int isDian, boolean isClear) {
        super(context, R.style.SelectDialog3);
        this.context = context;
        this.OnPopuClick = OnPopuClick;
        this.isClear = isClear;
        this.isDian = isDian;
    }

    public DatePickPop(Context context, OnDatePopuClick OnPopuClick, boolean isTimePicker) {
        super(context, R.style.SelectDialog3);
        this.context = context;
        this.isTimePicker = isTimePicker;
        this.OnPopuClick = OnPopuClick;
    }

    /**
     * Only this constructor links type 3 to isTimePicker. setPickerType(3) leaves isTimePicker as
     * it was, so the TimePicker stays hidden unless it was enabled another way.
     */
    public DatePickPop(Context context, OnDatePopuClick OnPopuClick, boolean isClear, int pickerType) {
        super(context, R.style.SelectDialog3);
        this.context = context;
        this.OnPopuClick = OnPopuClick;
        this.isClear = isClear;
        this.pickerType = pickerType;
        if (pickerType == 3) {
            this.isTimePicker = true;
        }
    }

    /**
     * All five preset values are used only when curYear is non-zero, except the day, which depends
     * on curDay alone.
     */
    public DatePickPop(Context context, OnDatePopuClick OnPopuClick, boolean isTimePicker, int curYear, int curMonth, int curDay, int curHour, int curMinte) {
        super(context, R.style.SelectDialog3);
        this.context = context;
        this.isTimePicker = isTimePicker;
        this.OnPopuClick = OnPopuClick;

        this.curHour = curHour;
        this.curMonth = curMonth;
        this.curYear = curYear;
        this.curDay = curDay;
        this.curMinte = curMinte;
    }

    /**
     * Also changes how parseDateString reads the limit and default strings, so it must be set
     * before those strings are parsed in onCreate.
     */
    public void setPickerType(int pickerType) {
        this.pickerType = pickerType;
    }

    /**
     * The string is parsed only in onCreate, so calling this after the dialog has first been shown
     * has no effect.
     */
    public void setMinDate(String minDate) {
        this.minDateStr = minDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDateStr = maxDate;
    }

    /**
     * If the string is parsed, it overrides the constructor's preset and the system time. Hour and
     * minute are taken from it only for type 3.
     */
    public void setDefaultDate(String defaultDate) {
        this.defaultDateStr = defaultDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_diaog);
        // Taps outside are handled by parentView's own listener below, because show stretches the
        // window so that parentView covers the whole screen.
        setCanceledOnTouchOutside(false);
        View parentView = findViewById(R.id.parentView);
        View childAt = ((ViewGroup) parentView).getChildAt(0);
        // This empty listener consumes taps on the content panel, so they do not reach parentView
        // and close the dialog.
        childAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        datePicker = findViewById(R.id.dpPicker);
        timePicker = findViewById(R.id.timePicker);

        timePicker.setVisibility(isTimePicker ? View.VISIBLE : View.GONE);

        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        // 初始化日期和时间
        int year = curYear != 0 ? curYear : t.year;
        // Month, hour and minute are gated on curYear instead of their own fields, so a preset
        // hour or minute of 0 is still honoured once a year is given.
        int month = curYear != 0 ? curMonth : t.month;
        int day = curDay != 0 ? curDay : t.monthDay;
        int hour = curYear != 0 ? curHour : t.hour;
        int minute = curYear != 0 ? curMinte : t.minute;

        // 如果传入了默认日期字符串，优先使用
        if (defaultDateStr != null && !defaultDateStr.isEmpty()) {
            Calendar defaultCal = parseDateString(defaultDateStr);
            // parseDateString returns null only when parsing throws. A string that matches none of
            // its branches comes back as the current time and still replaces the initial values.
            if (defaultCal != null) {
                year = defaultCal.get(Calendar.YEAR);
                month = defaultCal.get(Calendar.MONTH);
                day = defaultCal.get(Calendar.DAY_OF_MONTH);
                if (pickerType == 3) {
                    hour = defaultCal.get(Calendar.HOUR_OF_DAY);
                    minute = defaultCal.get(Calendar.MINUTE);
                }
            }
        }

        // 根据pickerType隐藏相应的日期组件（DatePicker）
        if (pickerType == 1) {
            // 只显示年份，隐藏月份和日期
            try {
                // Looks up the platform's internal spinner ids. If the current DatePicker layout
                // has no such views, they come back null and nothing is hidden.
                int monthId = context.getResources().getIdentifier("month", "id", "android");
                int dayId = context.getResources().getIdentifier("day", "id", "android");
                View monthView = datePicker.findViewById(monthId);
                View dayView = datePicker.findViewById(dayId);
                if (monthView != null) monthView.setVisibility(View.GONE);
                if (dayView != null) dayView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pickerType == 2) {
            // 显示年份和月份，隐藏日期
            try {
                int dayId = context.getResources().getIdentifier("day", "id", "android");
                View dayView = datePicker.findViewById(dayId);
                if (dayView != null) dayView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 初始化DatePicker
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                String formatStr = isDian > 0 ? "yyyy.MM.dd" : "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
                // For types 0 to 2 this only records a value. The confirm button reads the pickers
                // directly and does not use it.
                date = calendar.getTime() + "";

                // 类型3：日期改变时检查并调整时间
                if (pickerType == 3) {
                    // Any date change re-checks the full date and time against the type-3 limits.
                    checkAndAdjustTimeRange();
                }
            }
        });

        // 初始化TimePicker
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        // Hour is given as 0 to 23 from Calendar or Time, so the 24-hour view shows it without
        // AM/PM conversion.
        timePicker.setIs24HourView(true);

        // 类型3：时间改变时检查并调整
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    if (pickerType == 3) {
                        checkAndAdjustTimeRange();
                    }
                }
            });
        }

        Button btnYes = findViewById(R.id.yesBtn);
        Button btnClear = findViewById(R.id.clearBtn);
        if (isClear) {
            btnClear.setVisibility(View.VISIBLE);
            findViewById(R.id.clear_view).setVisibility(View.VISIBLE);
        }
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string tells the caller that the value was cleared rather than picked.
                OnPopuClick.enter("");
                dismiss();
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                if (isTimePicker) {
                    // Without the time picker, the Calendar keeps the current time of day. The
                    // date-only formats below ignore it.
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                } else {
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }

                // 根据pickerType和isDian设置日期格式
                // isDian > 0: 使用点分隔符（不带时间）
                // 否则带时间时使用 yyyy-MM-dd HH:mm，默认 yyyy-MM-dd
                String formatStr;
                if (isDian > 0) {
                    formatStr = "yyyy.MM.dd";
                } else if (isTimePicker) {
                    formatStr = "yyyy-MM-dd HH:mm";
                } else {
                    formatStr = "yyyy-MM-dd";
                }

                // The pickerType override runs after the isDian choice. For example, with isDian 1
                // and type 3, the first block picks yyyy.MM.dd and this block keeps it, so the
                // time is left out.
                if (pickerType == 1) {
                    formatStr = "yyyy";
                } else if (pickerType == 2) {
                    formatStr = isDian > 0 ? "yyyy.MM" : "yyyy-MM";
                } else if (!isTimePicker) {
                    formatStr = isDian > 0 ? "yyyy.MM.dd" : "yyyy-MM-dd";
                }

                SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
                date = sdf.format(calendar.getTime());

                OnPopuClick.enter(date);
                dismiss();
            }
        });

        // 设置最小和最大日期
        setMinMaxDates();

    }

    /**
     * 设置最小和最大日期限制
     */
    private void setMinMaxDates() {
        // 解析最小日期（用于DatePicker）
        if (minDateStr != null && !minDateStr.isEmpty()) {
            try {
                Calendar minCal = parseDateString(minDateStr);
                if (minCal != null) {
                    // For types 0 to 2, parseDateString sets only the year, month and day, so the
                    // limit keeps the current time of day.
                    datePicker.setMinDate(minCal.getTimeInMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 解析最大日期（用于DatePicker）
        if (maxDateStr != null && !maxDateStr.isEmpty()) {
            try {
                Calendar maxCal = parseDateString(maxDateStr);
                if (maxCal != null) {
                    datePicker.setMaxDate(maxCal.getTimeInMillis());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 对于类型3，解析完整的日期时间限制
        if (pickerType == 3) {
            if (minDateStr != null && !minDateStr.isEmpty()) {
                try {
                    minCalendarLimit = parseDateString(minDateStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (maxDateStr != null && !maxDateStr.isEmpty()) {
                try {
                    maxCalendarLimit = parseDateString(maxDateStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查并调整日期时间范围（用于类型3）
     * 如果超出范围，自动调整到允许的最大/最小值
     */
    private void checkAndAdjustTimeRange() {
        // Both listeners already check the type, but this guard keeps the method harmless if it is
        // called from elsewhere.
        if (pickerType != 3) {
            return;
        }

        if (isTimePicker && datePicker != null) {
            // 获取当前选择的日期时间
            Calendar selectedCal = Calendar.getInstance();
            // Seconds and milliseconds stay at the current time, so they take part in the before
            // and after comparisons with the limits.
            selectedCal.set(
                    datePicker.getYear(),
                    datePicker.getMonth(),
                    datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute()
            );

            boolean needAdjust = false;
            Calendar adjustedCal = null;

            // 检查最小值
            if (minCalendarLimit != null && selectedCal.before(minCalendarLimit)) {
                needAdjust = true;
                // Clones the limit so that reading fields from the adjusted copy cannot change the
                // stored limit.
                adjustedCal = (Calendar) minCalendarLimit.clone();
            }
            // 检查最大值
            else if (maxCalendarLimit != null && selectedCal.after(maxCalendarLimit)) {
                needAdjust = true;
                adjustedCal = (Calendar) maxCalendarLimit.clone();
            }

            if (needAdjust && adjustedCal != null) {
                // 更新DatePicker的日期
                datePicker.updateDate(
                        adjustedCal.get(Calendar.YEAR),
                        adjustedCal.get(Calendar.MONTH),
                        adjustedCal.get(Calendar.DAY_OF_MONTH)
                );
                // 更新TimePicker的时间
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    timePicker.setHour(adjustedCal.get(Calendar.HOUR_OF_DAY));
                    timePicker.setMinute(adjustedCal.get(Calendar.MINUTE));
                } else {
                    timePicker.setCurrentHour(adjustedCal.get(Calendar.HOUR_OF_DAY));
                    timePicker.setCurrentMinute(adjustedCal.get(Calendar.MINUTE));
                }
                // 延迟更新，确保DatePicker已更新
                datePicker.post(new Runnable() {
                    @Override
                    public void run() {
                        Calendar checkCal = Calendar.getInstance();
                        checkCal.set(
                                datePicker.getYear(),
                                datePicker.getMonth(),
                                datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute()
                        );
                        // 再次检查范围
                        if (minCalendarLimit != null && checkCal.before(minCalendarLimit)) {
                            datePicker.updateDate(
                                    minCalendarLimit.get(Calendar.YEAR),
                                    minCalendarLimit.get(Calendar.MONTH),
                                    minCalendarLimit.get(Calendar.DAY_OF_MONTH)
                            );
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                timePicker.setHour(minCalendarLimit.get(Calendar.HOUR_OF_DAY));
                                timePicker.setMinute(minCalendarLimit.get(Calendar.MINUTE));
                            } else {
                                timePicker.setCurrentHour(minCalendarLimit.get(Calendar.HOUR_OF_DAY));
                                timePicker.setCurrentMinute(minCalendarLimit.get(Calendar.MINUTE));
                            }
                        } else if (maxCalendarLimit != null && checkCal.after(maxCalendarLimit)) {
                            datePicker.updateDate(
                                    maxCalendarLimit.get(Calendar.YEAR),
                                    maxCalendarLimit.get(Calendar.MONTH),
                                    maxCalendarLimit.get(Calendar.DAY_OF_MONTH)
                            );
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                timePicker.setHour(maxCalendarLimit.get(Calendar.HOUR_OF_DAY));
                                timePicker.setMinute(maxCalendarLimit.get(Calendar.MINUTE));
                            } else {
                                timePicker.setCurrentHour(maxCalendarLimit.get(Calendar.HOUR_OF_DAY));
                                timePicker.setCurrentMinute(maxCalendarLimit.get(Calendar.MINUTE));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 解析日期字符串为Calendar
     * 支持格式（也支持点分隔符）：
     * - yyyy -> 返回该年1月1日
     * - yyyy-MM -> 返回该月1日
     * - yyyy-MM-dd -> 返回该日
     * - yyyy-MM-dd HH:mm -> 返回该日期时间
     */
    private Calendar parseDateString(String dateStr) {
        // Starts from the current time, so any field a branch does not set keeps its current
        // value. A string matching no branch returns now rather than null.
        Calendar cal = Calendar.getInstance();
        try {
            // The format is chosen by pickerType rather than detected from the string. A full date
            // passed while type 1 is set fails Integer.parseInt and returns null.
            if (pickerType == 1) {
                // yyyy
                int year = Integer.parseInt(dateStr);
                cal.set(year, 0, 1);
            } else if (pickerType == 2) {
                // yyyy-MM 或 yyyy.MM
                if (dateStr.contains("-")) {
                    String[] parts = dateStr.split("-");
                    int year = Integer.parseInt(parts[0]);
                    // Text months are 1-based and Calendar months are 0-based. For example, "07"
                    // becomes 6, and the day is fixed at 1.
                    int month = Integer.parseInt(parts[1]) - 1;
                    cal.set(year, month, 1);
                } else if (dateStr.contains(".")) {
                    String[] parts = dateStr.split("\\.");
                    int year = Integer.parseInt(parts[0]);
                    int month = Integer.parseInt(parts[1]) - 1;
                    cal.set(year, month, 1);
                }
            } else if (pickerType == 3) {
                // yyyy-MM-dd HH:mm 或 yyyy.MM.dd HH:mm
                if (dateStr.contains(":") && dateStr.contains("-")) {
                    // Splits on a single space. A missing time part makes parts[1] throw, and the
                    // catch returns null.
                    String[] parts = dateStr.split(" ");
                    String[] dateParts = parts[0].split("-");
                    String[] timeParts = parts[1].split(":");
                    int year = Integer.parseInt(dateParts[0]);
                    int month = Integer.parseInt(dateParts[1]) - 1;
                    int day = Integer.parseInt(dateParts[2]);
                    int hour = Integer.parseInt(timeParts[0]);
                    int minute = Integer.parseInt(timeParts[1]);
                    cal.set(year, month, day, hour, minute);
                } else if (dateStr.contains(":") && dateStr.contains(".")) {
                    String[] parts = dateStr.split(" ");
                    String[] dateParts = parts[0].split("\\.");
                    String[] timeParts = parts[1].split(":");
                    int year = Integer.parseInt(dateParts[0]);
                    int month = Integer.parseInt(dateParts[1]) - 1;
                    int day = Integer.parseInt(dateParts[2]);
                    int hour = Integer.parseInt(timeParts[0]);
                    int minute = Integer.parseInt(timeParts[1]);
                    cal.set(year, month, day, hour, minute);
                }
            } else if (pickerType == 0) {
                // 默认格式：yyyy-MM-dd
                if (dateStr.contains("-")) {
                    String[] parts = dateStr.split("-");
                    int year = Integer.parseInt(parts[0]);
                    int month = Integer.parseInt(parts[1]) - 1;
                    int day = Integer.parseInt(parts[2]);
                    cal.set(year, month, day);
                } else if (dateStr.contains(".")) {
                    String[] parts = dateStr.split("\\.");
                    int year = Integer.parseInt(parts[0]);
                    int month = Integer.parseInt(parts[1]) - 1;
                    int day = Integer.parseInt(parts[2]);
                    cal.set(year, month, day);
                }
            }
        } catch (Exception e) {
            // Any parse or index error, including missing fields, ends here and returns null,
            // which callers treat as no value.
            e.printStackTrace();
            return null;
        }
        return cal;
    }

    /**
     * Month is 1-based, so month 3 becomes Calendar index 2. The time of day and seconds remain at
     * their current values. It writes straight to datePicker, so onCreate must already have run.
     */
    public void setMinDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        datePicker.setMinDate(calendar.getTimeInMillis());
    }

    /**
     * Takes a 1-based month, like setMinDate; it also needs onCreate to have run.
     */
    public void setMaxDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        datePicker.setMaxDate(calendar.getTimeInMillis());
    }

    @Override
    public void show() {
        super.show();
        Display d = getWindow().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        p.height = d.getHeight();
        getWindow().setAttributes(p);
    }

    public void setMaxDate() {
        // Sets the limit one second before the current time, so the current day can still be
        // chosen but nothing later can.
        datePicker.setMaxDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Same as show, but it first replaces the callback that both buttons use.
     */
    public void showDate(OnDatePopuClick msg) {
        super.show();
        this.OnPopuClick = msg;
        Display d = getWindow().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        p.height = d.getHeight();
        getWindow().setAttributes(p);
    }

    public interface OnDatePopuClick {
        /**
         * Receives the formatted selection, or an empty string when the clear button is pressed.
         */
        void enter(String date);
    }

}
