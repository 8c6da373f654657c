/*
 * A two-section remark panel for head-nurse and director confirmation. Each section shows either
 * an editable MyEditText or a read-only TextView of the same remark. setPerpleVisibility prepares
 * one section for input according to the record's state, and shows the other read-only if it has
 * content. setPerpleShow puts both sections in read-only form. The getters return the trimmed
 * editor text. Inflation and field binding happen only in the attribute-set constructor.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.ProblemDataXhVo;

/**
 * 护士长/科主任确认备注视图
 *
 */
public class ConfirmBzView extends LinearLayout {
    /**
     * Views whose names carry "ks" belong to the director section, which is filled from the
     * director getters. The others belong to the head-nurse section.
     */
    TextView tv_description, tv_ks_description;
    LinearLayout ll_hl_comit, ll_comit, llPerple, llKsPerple;
    MyEditText et_reason, et_ks_reason;
    LinearLayout layout;
    TextView textview_title, tv_time, tv_ks, tv_name;
    View view_line;
    LinearLayout llSign, llKsSign;
    ImageView ivSign, ivKsSign;
    /**
     * 科主任确认人及确认时间
     */
    TextView tv_ks_name, tv_ks_time;

    public ConfirmBzView(Context context) {
        super(context);
    }

    public ConfirmBzView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, inflate returns the root, which is this view. So layout
        // and the plain findViewById calls below search the same tree.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.confirmation_bz_layout, this, true);

        // Styled attribute index 1 supplies the hint for both editors. Index 2 supplies their
        // shared character limit, which defaults to 500 when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.theProblemView);
        CharSequence hint = ta.getText(1);
        int length = ta.getInt(2, 500);

        textview_title = layout.findViewById(R.id.textview_title);

        et_reason = layout.findViewById(R.id.et_reason);
        llPerple = layout.findViewById(R.id.ll_perple);
        tv_time = layout.findViewById(R.id.tv_time);
        tv_ks = layout.findViewById(R.id.tv_ks);
        tv_name = layout.findViewById(R.id.tv_name);
        view_line = layout.findViewById(R.id.view_line);

        llSign = layout.findViewById(R.id.ll_view_sign);
        llKsPerple = layout.findViewById(R.id.ll_ks_perple);
        llKsSign = layout.findViewById(R.id.ll_ks_view_sign);

        ivSign = layout.findViewById(R.id.iv_the_sign);
        ivKsSign = layout.findViewById(R.id.iv_ks_the_sign);


        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_ks_description = (TextView) findViewById(R.id.tv_ks_description);
        tv_ks_name = (TextView) findViewById(R.id.tv_ks_name);
        tv_ks_time = (TextView) findViewById(R.id.tv_ks_time);
        et_ks_reason = (MyEditText) findViewById(R.id.et_ks_reason);
        ll_hl_comit = (LinearLayout) findViewById(R.id.ll_hl_comit);

        ll_comit = (LinearLayout) findViewById(R.id.ll_comit);
        // The LengthFilter cuts input beyond the limit, and setTvTile receives the same number. A
        // length of 500 therefore caps each editor at 500 characters.
        et_ks_reason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        et_ks_reason.setTvTile(length);
        et_ks_reason.setHint(hint);
        et_reason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        et_reason.setTvTile(length);
        et_reason.setHint(hint);


        //注意事项：一般在单个属性读取完毕后要做好回收工作，这个很重要。
        ta.recycle();

    }

    /**
     * The text goes into the hidden editor as well as the label, so getEdittext still returns the
     * shown remark after this read-only switch.
     */
    public void setText(CharSequence text) {
        et_reason.setText(text);
        tv_description.setVisibility(VISIBLE);
        tv_description.setText(text);
        et_reason.setVisibility(GONE);
    }

    public void setKsText(CharSequence text) {
        et_ks_reason.setText(text);
        tv_ks_description.setVisibility(VISIBLE);
        tv_ks_description.setText(text);
        et_ks_reason.setVisibility(GONE);
    }

    /**
     * A superSubState of 400 opens only the head-nurse editor. Any other value opens the director
     * editor, and shows the head nurse's earlier confirmation read-only when one exists.
     */
    public void setPerpleVisibility(Context con, Fragment f, ProblemDataXhVo vo) {
        String managerName = vo.getDirectorConfirmUserName();
        String headerNurseName = vo.getHeadNurseConfirmUserName();
        int superSubState = AbStrUtil.getNotNullInt(vo.getSuperSubState());
        // A director setting of 0 hides tv_ks. The rest of the branching here does not depend on
        // this setting.
        if (vo.getDirectorConfirmSetting() == 0) {
            tv_ks.setVisibility(GONE);
        }
        if (superSubState == 400) {
            ll_hl_comit.setVisibility(VISIBLE);
            ll_comit.setVisibility(GONE);
            tv_name.setText(headerNurseName);
            // getNotNullStr feeds the editor a non-null string before it is prefilled with any
            // stored remark.
            String bzContent = AbStrUtil.getNotNullStr(vo.getHeadNurseConfirmRemark());
            setEditorText(bzContent);
        } else {
            String headTime = vo.getHeadNurseConfirmTime();
            // The head nurse's block appears only when director confirmation is enabled (setting
            // 1) and both the confirm time and the name are non-empty.
            if (vo.getDirectorConfirmSetting() == 1 && !AbStrUtil.isEmpty(headTime) && !AbStrUtil.isEmpty(headerNurseName)) {
                ll_hl_comit.setVisibility(VISIBLE);
                llPerple.setVisibility(VISIBLE);
                tv_name.setText(headerNurseName);
                // The stored time is reformatted with the pattern "yyyy-MM-dd HH:mm" before
                // display.
                String time = DateUtil.getCurrentDayTimeStr(headTime, "yyyy-MM-dd HH:mm");
                tv_time.setText(time);
                if (!AbStrUtil.isEmpty(vo.getHeadNurseConfirmSignature())) {
                    llSign.setVisibility(VISIBLE);
                    // The signature value is appended to the WebUrl.FULL_PIC prefix to form the
                    // image address Glide loads. Tapping the image opens a preview of that
                    // signature through the given fragment.
                    Glide.with(con).load(WebUrl.FULL_PIC + vo.getHeadNurseConfirmSignature()).apply(AbViewUtil.getOptions(0)).into(ivSign);
                    ivSign.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AbViewUtil.openExternalPreview(f, vo.getHeadNurseConfirmSignature(), 9999);
                        }
                    });
                }
                String bzContent = vo.getHeadNurseConfirmRemark();
                setText(bzContent);
            }
            ll_comit.setVisibility(VISIBLE);
            // In this branch the director section is always visible, so the divider appears
            // exactly when the head-nurse section is visible too.
            if (ll_hl_comit.getVisibility() == VISIBLE) {
                view_line.setVisibility(VISIBLE);
            }
            tv_ks_name.setText(managerName);
            String bzContent = AbStrUtil.getNotNullStr(vo.getDirectorConfirmRemark());
            setEditorKsText(bzContent);
        }
    }

    /**
     * Unlike setPerpleVisibility, this method never opens an editor: each section is filled only
     * through setText or setKsText.
     */
    public void setPerpleShow(Context con, Fragment f, ProblemDataXhVo vo) {
        String headTime = vo.getHeadNurseConfirmTime();
        String headerNurseName = vo.getHeadNurseConfirmUserName();
        String managerTime = vo.getDirectorConfirmTime();
        String managerName = vo.getDirectorConfirmUserName();
        if (vo.getDirectorConfirmSetting() == 1 && !AbStrUtil.isEmpty(headTime) && !AbStrUtil.isEmpty(headerNurseName)) {
            ll_hl_comit.setVisibility(VISIBLE);
            llPerple.setVisibility(VISIBLE);
            tv_name.setText(headerNurseName);
            String time = DateUtil.getCurrentDayTimeStr(headTime, "yyyy-MM-dd HH:mm");
            tv_time.setText(time);
            if (!AbStrUtil.isEmpty(vo.getHeadNurseConfirmSignature())) {
                llSign.setVisibility(VISIBLE);
                Glide.with(con).load(WebUrl.FULL_PIC + vo.getHeadNurseConfirmSignature()).apply(AbViewUtil.getOptions(0)).into(ivSign);
                ivSign.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AbViewUtil.openExternalPreview(f, vo.getHeadNurseConfirmSignature(), 9999);
                    }
                });
            }
            String bzContent = vo.getHeadNurseConfirmRemark();
            setText(bzContent);
        }


        // The director block needs both a name and a time. If either is empty, the director
        // wrapper and its name/time row are hidden together.
        if (!AbStrUtil.isEmpty(managerName) && !AbStrUtil.isEmpty(managerTime)) {
            llKsPerple.setVisibility(VISIBLE);
            tv_ks_name.setText(managerName);
            String time = DateUtil.getCurrentDayTimeStr(managerTime, "yyyy-MM-dd HH:mm");
            tv_ks_time.setText(time);
            if (!AbStrUtil.isEmpty(vo.getDirectorConfirmSignature())) {
                llKsSign.setVisibility(VISIBLE);
                Glide.with(con).load(WebUrl.FULL_PIC + vo.getDirectorConfirmSignature()).apply(AbViewUtil.getOptions(0)).into(ivKsSign);
                ivKsSign.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AbViewUtil.openExternalPreview(f, vo.getDirectorConfirmSignature(), 9999);
                    }
                });
            }
            // The divider is shown only when both sections have content.
            if (ll_hl_comit.getVisibility() == VISIBLE) {
                view_line.setVisibility(VISIBLE);
            }
            String bzContent = vo.getDirectorConfirmRemark();
            setKsText(bzContent);
        } else {
            llKsPerple.setVisibility(GONE);
            ll_comit.setVisibility(GONE);
        }
    }

    /**
     * This is the reverse of setKsText: it hides the read-only label and shows the editor
     * prefilled with the text.
     */
    public void setEditorKsText(CharSequence text) {
        tv_ks_description.setVisibility(GONE);
        et_ks_reason.setText(text);
        et_ks_reason.setVisibility(VISIBLE);
    }

    public void setEditorText(CharSequence text) {
        tv_description.setVisibility(GONE);
        et_reason.setText(text);
        et_reason.setVisibility(VISIBLE);
    }

    /**
     * Leading and trailing whitespace is dropped, so input made only of spaces comes back as an
     * empty string.
     */
    public String getEdittext() {
        return et_reason.getText().toString().trim();
    }

    /**
     * The director remark is trimmed in the same way, and it reflects whatever setKsText or
     * setEditorKsText last stored.
     */
    public String getKsEdittext() {
        return et_ks_reason.getText().toString().trim();
    }


}
