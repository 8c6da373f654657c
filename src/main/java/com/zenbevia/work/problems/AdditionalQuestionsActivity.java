/*
 * Shows one text field under a titled top bar and ends itself after a valid submit. Nothing is
 * sent to the server here.
 */
package com.zenbevia.work.problems;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;

/**
 * Adds a further question to a supervision record: the typed text goes back to the caller as
 * the "question" extra with RESULT_OK.
 */
public class AdditionalQuestionsActivity extends BaseFragmentActivity {
    EditText etQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additional_questions_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("追加问题");
        etQuestion = findView(R.id.et_question);
        findView(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    /**
     * Trims before the empty check, so input of only spaces counts as empty: a toast appears and
     * the screen stays open.
     */
    void submit() {
        String question = etQuestion.getText().toString().trim();
        if (AbStrUtil.isEmpty(question)) {
            ToastUtil.showMessage("请输入问题描述");
            return;
        }
        Intent data = new Intent();
        data.putExtra("question", question);
        // The result is set before finish so the caller receives RESULT_OK with the extra. Leaving
        // by the back key instead keeps the default canceled result with no data.
        setResult(RESULT_OK, data);
        finish();
    }
}
