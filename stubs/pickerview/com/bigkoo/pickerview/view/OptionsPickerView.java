// Stand-in for Android-PickerView (com.bigkoo.pickerview): up to three linked option wheels (e.g. province, city, district).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private final int[] selected = new int[3];
    private WheelView wheel1, wheel2, wheel3;

    public OptionsPickerView(Context context, PickerOptions options, OnOptionsSelectListener listener) {
        super(context, options);
        this.listener = listener;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        setSelectOptions(0, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        if (wheel1 != null) refresh(0);
    }

    private static <E> List<E> at(List<List<E>> lists, int i) {
        return lists != null && i >= 0 && i < lists.size() && lists.get(i) != null ? lists.get(i) : Collections.emptyList();
    }

    private static int clamp(int i, List<?> list) {
        return Math.max(0, Math.min(i, list.size() - 1));
    }

    private void refresh(int from) {
        if (from <= 0) {
            selected[0] = clamp(selected[0], items1);
            wheel1.setAdapter(new ArrayWheelAdapter<>(items1));
            wheel1.setCurrentItem(selected[0]);
        }
        if (from <= 1) {
            List<T> list2 = at(items2, selected[0]);
            selected[1] = clamp(selected[1], list2);
            wheel2.setAdapter(new ArrayWheelAdapter<>(list2));
            wheel2.setCurrentItem(selected[1]);
        }
        List<T> list3 = at(at(items3, selected[0]), selected[1]);
        selected[2] = clamp(selected[2], list3);
        wheel3.setAdapter(new ArrayWheelAdapter<>(list3));
        wheel3.setCurrentItem(selected[2]);
    }

    @Override
    protected void createWheels() {
        wheel1 = addWheel();
        wheel1.setOnItemSelectedListener(index -> {
            selected[0] = index;
            selected[1] = 0;
            selected[2] = 0;
            refresh(1);
        });
        wheel2 = addWheel();
        wheel2.setOnItemSelectedListener(index -> {
            selected[1] = index;
            selected[2] = 0;
            refresh(2);
        });
        wheel3 = addWheel();
        wheel3.setOnItemSelectedListener(index -> selected[2] = index);
        refresh(0);
    }

    @Override
    protected void onSubmit(View v) {
        listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
    }
}
