/*
 * Wraps an EditText and a typed/max counter TextView, both inflated from one layout, inside a
 * RelativeLayout. Settings come either from a constructor argument (max length only) or from XML
 * attributes. They must be read before init, which applies min lines, hint and a LengthFilter to
 * the EditText and then adds a TextWatcher that rewrites the counter after each edit. Most public
 * methods forward to the inner EditText, and getEt hands callers that same field.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.gk.R;

/**
 * 带有最大字数的输入框
 */
public class EditTextSheetXz extends RelativeLayout {

	/**
	 * Kept only on the int-constructor path; the XML path replaces it with the attribute value, or
	 * 50 when the attribute is absent.
	 */
	private int maxLength = 200; // 最大字数
	private int minLines = 5; // 最小行数
	private String hint; // 提示
	private EditText et; // 输入框
	private TextView tv; // 第几个字的显示
	private String title; // 标题
	private Context mContext;
	boolean isCan; //是否编辑
	boolean isEditorble = false ;

	/**
	 * maxLength comes from i and no attributes are read, so hint stays null and minLines stays 5.
	 */
	public EditTextSheetXz(Context context, int i) {
		super(context);
		mContext = context;
		maxLength = i;
		init(context);
	}

	public EditTextSheetXz(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Attributes must be read before init, because init copies maxLength, minLines and hint
		// into the EditText once and never reads them again.
		if (attrs != null)
			this.setCustomAttributes(attrs);
		init(context);
	}

	public EditTextSheetXz(Context context, AttributeSet attr) {
		this(context, attr, 0);
		mContext = context;
	}

	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = mContext.obtainStyledAttributes(attrs,
				R.styleable.MyEditText);
		// Values are read by index from the MyEditText styleable array; an absent max length gives
		// 50 here, not the field's 200.
		maxLength = a.getInt(5, 50);
		minLines = a.getInt(6, 5);
		hint = a.getString(1);
		title = a.getString(3);
		isCan = a.getBoolean(0, false);
		isEditorble = a.getBoolean(4, false);
		a.recycle();
	}

	public void hint(String str) {
		et.setHint(str);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.edittext_sheet_xz, null);
		et = (EditText) view.findViewById(R.id.et);
		et.setMinLines(minLines);
		et.setHint(hint);
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		tv = (TextView) view.findViewById(R.id.tv);
		int editLength = et.getText().toString().length();
		// For an empty box with the default length this shows 0/200; the count is the char length
		// of the text.
		tv.setText(editLength + "/" + maxLength);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including programmatic setText, so the counter follows
				// all text updates.
				int editLength = et.getText().toString().length();
				tv.setText(editLength + "/" + maxLength);
			}
		});
		addView(view);
	}

	public EditText getEt() {
		return et;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold its mode, so Integer.MAX_VALUE >> 2 is the
		// largest size that fits; with AT_MOST the view takes all the height its content needs,
		// whatever height the parent offered.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setText(String str) {
		// Parses str as HTML, so markup becomes styled spans; a String argument always resolves to
		// this overload rather than the CharSequence one.
		et.setText(Html.fromHtml(str));
	}

	/**
	 * 只将文本赋值进去
	 * 
	 * @param content
	 */
	public void setText(CharSequence content) {
		et.setText(content);
	}

	public Editable getText() {
		return et.getText();
	}

	/**
	 * 设置输入框可编辑或不可编辑状态
	 */
	public void setEnabled(boolean value) {
		// Only the inner EditText is toggled and super.setEnabled is not called, so getEnabled
		// reads the EditText's state, not this layout's.
		et.setEnabled(value);
		int backgroueId = R.color.light_gray;
		int textColor;
		// Disabled gives gray text on a gray background with the counter gone; enabled gives black
		// on white with the counter shown.
		if(!value){
			backgroueId = R.color.light_gray;
			textColor = ContextCompat.getColor(mContext, R.color.light_gray);
			tv.setVisibility(View.GONE);
		}else{
			backgroueId = R.color.white;
			textColor = ContextCompat.getColor(mContext, R.color.black);
			tv.setVisibility(View.VISIBLE);
		}
		et.setTextColor(textColor);
		et.setBackgroundResource(backgroueId);
	}
	public boolean getEnabled(){
		return et.isEnabled();
	}

	public void setFilters(InputFilter[] inputFilters) {
		// Replaces the whole filter array, including the LengthFilter from init, while the counter
		// keeps dividing by maxLength.
		et.setFilters(inputFilters);
	}

	public void setHint(CharSequence string) {
		et.setHint(string);
	}
	
}
