package com.zenbevia.work.checklist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.checklist.model.ScoreModel;

import java.util.List;

/**
 * The score options of a checklist entry, one cell each; the chosen one is filled in the colour
 * of its kind (see colorOf).
 */
public class SeletItemAdapter extends DYSimpleAdapter<ScoreModel> {

    private int selected = -1;

    public SeletItemAdapter(Context context, List<ScoreModel> list) {
        super(context, list);
    }

    /** Marks the option at position as chosen (a position outside the list clears the choice). */
    public void changeState(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView tvName = findView(convertView, R.id.tv_name);
        bindOption(tvName, list.get(position), position == selected);
        return convertView;
    }

    /** Fills an option cell: chosen ones take their kind's colour, the others stay white. */
    static void bindOption(TextView tvName, ScoreModel model, boolean chosen) {
        tvName.setText(AbStrUtil.getNotNullStr(model.getName()));
        int color = colorOf(model.getStrType());
        tvName.setBackgroundColor(chosen ? color : 0xFFFFFFFF);
        tvName.setTextColor(chosen ? 0xFFFFFFFF : 0xFF333333);
    }

    /** yes: green, no / no_small: red, no_data and others: grey. */
    static int colorOf(String strType) {
        switch (AbStrUtil.getNotNullStr(strType)) {
            case "yes":
                return 0xFF40D090;
            case "no":
            case "no_small":
                return 0xFFF80000;
            default:
                return 0xFF999999;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_selet_score;
    }
}
