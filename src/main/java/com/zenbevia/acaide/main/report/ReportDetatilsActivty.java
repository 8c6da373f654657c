/*
 * Shows a report notice screen. The title comes from the "title" extra, and part of a two-line
 * message is coloured. A link with an underline opens the customer web page in WebMainActivity.
 * The generate-report button finishes with RESULT_OK and no data, so the calling screen can act on
 * the result.
 */
package com.zenbevia.acaide.main.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.CommonTopView;

/**
 * 报告详情
 */
public class ReportDetatilsActivty extends BaseActivity implements View.OnClickListener {

	CommonTopView commonTopView;

	TextView tvMoving, tvGenerateReport, tvFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_detatils_activity);

		initView();
	}

	private void initView() {
		commonTopView = (CommonTopView) findView(R.id.commontopview);
		commonTopView.init(ReportDetatilsActivty.this);
		commonTopView.setTitle(getIntent().getStringExtra("title"));

		tvMoving = (TextView)findView(R.id.tv_moving);
		tvGenerateReport = (TextView) findView(R.id.tv_generate_report);
		tvFeedback = (TextView) findView(R.id.tv_feedback);
		String str = "该报告内容较多\n请移步 工作间电脑后台—基础管理 打开";
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		int color = ContextCompat.getColor(ReportDetatilsActivty.this, R.color.top_color);
		// Offsets 12 to 24 cover the characters from 工 to 理, the path after 请移步. Any edit to str
		// must shift these bounds to match.
		style.setSpan(new ForegroundColorSpan(color), 12, 24, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvMoving.setText(style);
		// setFlags replaces every paint flag, which clears anti-aliasing, so the next line sets it
		// again.
		tvFeedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvFeedback.getPaint().setAntiAlias(true);
		tvGenerateReport.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_feedback:
				Intent itRk = new Intent(this, WebMainActivity.class);
				itRk.putExtra("url", WebUrl.MY_CUSTOMER_URL);
				startActivity(itRk);
				break;
			case R.id.tv_generate_report:
				setResult(Activity.RESULT_OK);
				finish();
				break;
		}
	}
}
