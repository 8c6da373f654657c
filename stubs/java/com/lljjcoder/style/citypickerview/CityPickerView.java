// Stand-in for the city picker's CityPickerView: a dialog with province / city / district
// NumberPicker columns over a small built-in list of areas (no network, no full national list).
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    /** "code name;code name:code name,code name;..." = province; city: districts; city: districts. */
    private static final String[] AREAS = {
            "110000 北京市;110100 北京市:110101 东城区,110102 西城区,110105 朝阳区,110108 海淀区",
            "310000 上海市;310100 上海市:310101 黄浦区,310104 徐汇区",
            "370000 山东省;370100 济南市:370102 历下区,370103 市中区;370200 青岛市:370202 市南区,370203 市北区",
            "430000 湖南省;430100 长沙市:430102 芙蓉区,430103 天心区,430104 岳麓区"
                    + ";430400 衡阳市:430405 珠晖区,430406 雁峰区;431000 郴州市:431002 北湖区,431003 苏仙区",
            "440000 广东省;440100 广州市:440104 越秀区,440106 天河区;440300 深圳市:440304 福田区,440305 南山区",
            "520000 贵州省;520100 贵阳市:520102 南明区,520103 云岩区",
    };

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private final List<ProvinceBean> provinces = new ArrayList<>();

    /**
     * The library's init parses the full national province, city and district list from a JSON
     * file in its assets, whereas this stub builds the list only from the few entries in AREAS.
     */
    public void init(Context context) {
        this.context = context;
        provinces.clear();
        for (String area : AREAS) {
            String[] parts = area.split(";");
            ProvinceBean province = new ProvinceBean(code(parts[0]), name(parts[0]));
            for (int i = 1; i < parts.length; i++) {
                String[] cityAndDistricts = parts[i].split(":");
                CityBean city = new CityBean(code(cityAndDistricts[0]), name(cityAndDistricts[0]));
                for (String d : cityAndDistricts[1].split(",")) city.getDistrictList().add(new DistrictBean(code(d), name(d)));
                province.getCityList().add(city);
            }
            provinces.add(province);
        }
    }

    private static String code(String entry) {
        return entry.substring(0, entry.indexOf(' '));
    }

    private static String name(String entry) {
        return entry.substring(entry.indexOf(' ') + 1);
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        if (context == null || provinces.isEmpty()) return;
        NumberPicker provincePicker = column();
        NumberPicker cityPicker = column();
        NumberPicker districtPicker = column();
        fill(provincePicker, provinces, config.getDefaultProvinceName());
        fill(cityPicker, provinces.get(provincePicker.getValue()).getCityList(), config.getDefaultCityName());
        fill(districtPicker, city(provincePicker, cityPicker).getDistrictList(), config.getDefaultDistrict());
        provincePicker.setOnValueChangedListener((p, o, n) -> {
            fill(cityPicker, provinces.get(n).getCityList(), null);
            fill(districtPicker, city(provincePicker, cityPicker).getDistrictList(), null);
        });
        cityPicker.setOnValueChangedListener((p, o, n) ->
                fill(districtPicker, city(provincePicker, cityPicker).getDistrictList(), null));

        CityConfig.WheelType type = config.getWheelType();
        provincePicker.setVisibility(type == CityConfig.WheelType.CITY_DIS || type == CityConfig.WheelType.DIS ? View.GONE : View.VISIBLE);
        cityPicker.setVisibility(type == CityConfig.WheelType.PRO || type == CityConfig.WheelType.DIS ? View.GONE : View.VISIBLE);
        districtPicker.setVisibility(type == CityConfig.WheelType.PRO || type == CityConfig.WheelType.PRO_CITY ? View.GONE : View.VISIBLE);

        // The library shows its wheels in a PopupWindow, whereas this stub shows a Dialog whose
        // window is pinned to the bottom of the screen and stretched to full width.
        Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onCancel();
        });
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(v -> {
            ProvinceBean province = provinces.get(provincePicker.getValue());
            CityBean city = city(provincePicker, cityPicker);
            DistrictBean district = city.getDistrictList().get(districtPicker.getValue());
            dialog.dismiss();
            if (listener != null) listener.onSelected(province, city, district);
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout columns = new LinearLayout(context);
        for (NumberPicker picker : new NumberPicker[]{provincePicker, cityPicker, districtPicker}) {
            columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(columns);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private CityBean city(NumberPicker provincePicker, NumberPicker cityPicker) {
        return provinces.get(provincePicker.getValue()).getCityList().get(cityPicker.getValue());
    }

    private NumberPicker column() {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    /** Shows items in picker and selects the one named selectedName (else the first). */
    private static void fill(NumberPicker picker, List<?> items, String selectedName) {
        String[] labels = new String[items.size()];
        int selected = 0;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).toString();
            if (labels[i].equals(selectedName)) selected = i;
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(selected);
    }
}
