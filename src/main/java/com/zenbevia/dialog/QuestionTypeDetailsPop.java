/*
 * Bottom sheet that lists every category of a problem as numbered lines. The names are built once
 * in onCreate from the constructor's list, so later changes to that list do not show. A null list
 * gives an empty sheet.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.JobListVo;

import java.util.ArrayList;
import java.util.List;

/** Lists all problem categories chosen for a problem (the row only shows the first). */
public class QuestionTypeDetailsPop extends Dialog {

    private final List<JobListVo> list;

    public QuestionTypeDetailsPop(Context context, List<JobListVo> list) {
        super(context, R.style.SelectDialog3);
        // Turning null into an empty list lets onCreate loop without a null check.
        this.list = list == null ? new ArrayList<>() : list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_question_type_details);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each line is numbered from one with the enumeration mark, for example "1、Safety -
            // Fire".
            names.add((i + 1) + "、" + nameOf(list.get(i)));
        }
        ListView listView = findViewById(R.id.lv);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** "type - subtype" when the category has a parent type, else its own name. */
    private static String nameOf(JobListVo vo) {
        // The subtype name wins when present: subtype "Fire" with type "Safety" gives "Safety -
        // Fire", and subtype "Fire" with an empty type gives "Fire". With no subtype the line
        // falls back to getName, passed through getNotNullStr so a null name is not shown as
        // "null".
        if (!AbStrUtil.isEmpty(vo.getAnswerSubTypeName())) {
            return AbStrUtil.isEmpty(vo.getAnswerTypeName()) ? vo.getAnswerSubTypeName()
                    : vo.getAnswerTypeName() + " - " + vo.getAnswerSubTypeName();
        }
        return AbStrUtil.getNotNullStr(vo.getName());
    }
}
