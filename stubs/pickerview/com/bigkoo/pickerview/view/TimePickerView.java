// Stand-in for Android-PickerView (com.bigkoo.pickerview): picks a date and time on year/month/day/hour/minute/second columns.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private static final int FIRST_YEAR = 1900, LAST_YEAR = 2100;
    private final OnTimeSelectListener listener;
    private final Calendar date = Calendar.getInstance();
    private final WheelView[] columns = new WheelView[6];

    public TimePickerView(Context context, PickerOptions options, OnTimeSelectListener listener) {
        super(context, options);
        this.listener = listener;
    }

    private static List<String> range(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(i + unit);
        return list;
    }

    private int first(int i) {
        return i == 0 ? FIRST_YEAR : i == 1 || i == 2 ? 1 : 0;
    }

    private int last(int i) {
        switch (i) {
            case 0: return LAST_YEAR;
            case 1: return 12;
            case 2: return date.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3: return 23;
            default: return 59;
        }
    }

    private void set(int i, int value) {
        if (i == 2) value = Math.min(value, date.getActualMaximum(Calendar.DAY_OF_MONTH));
        date.set(FIELDS[i], i == 1 ? value - 1 : value);
    }

    private int get(int i) {
        return date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }

    @Override
    protected void createWheels() {
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            WheelView wheel = addWheel();
            columns[i] = wheel;
            wheel.setAdapter(new ArrayWheelAdapter<>(range(first(i), last(i), UNITS[i])));
            wheel.setCurrentItem(get(i) - first(i));
            final int field = i;
            wheel.setOnItemSelectedListener(index -> {
                int day = get(2);
                if (field < 2) date.set(Calendar.DAY_OF_MONTH, 1);
                set(field, first(field) + index);
                if (field < 2) {
                    set(2, day);
                    if (columns[2] != null) {
                        columns[2].setAdapter(new ArrayWheelAdapter<>(range(1, last(2), UNITS[2])));
                        columns[2].setCurrentItem(get(2) - 1);
                    }
                }
            });
        }
    }

    @Override
    protected void onSubmit(View v) {
        for (int i = 3; i < 6; i++) if (!options.type[i]) date.set(FIELDS[i], 0);
        date.set(Calendar.MILLISECOND, 0);
        listener.onTimeSelect(date.getTime(), v);
    }
}
