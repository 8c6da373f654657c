/*
 * Binds CtxSom fields to rows with a label, a required star and up to three value views: a
 * tappable text with an arrow, a single-line EditText and a multiline EditText, chosen by input
 * type and child type. Edits are reported through TextWatcherLister, single-line text via
 * saveEditData and multiline text via saveMultilineEditData, each with the position held in the
 * view's tag. The noEdit flag, fixed at construction, strips the arrow and greys the text for some
 * types.
 */
package com.zenbevia.work.checklist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EditTextConfigurator;
import com.zenbevia.work.checklist.model.CtxSom;
import com.zenbevia.work.checklist.util.NumUtils;

import java.util.List;

public class PrepairAdapter extends DYSimpleAdapter<CtxSom> {

    /**
     * Must be non-null: both watchers call it without a check.
     */
    TextWatcherLister lister;
    boolean noEdit;
    public PrepairAdapter(Context context, List<CtxSom> list, TextWatcherLister lister, boolean noEdit) {
        super(context, list);
        this.lister = lister;
        this.noEdit = noEdit;
    }

    @Override
   public int getLayoutId() {
        return R.layout.depat_layout;
    }

    @Override
    protected View setView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CtxSom som =list.get(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.depart_tv = (TextView) BaseViewHolder.get(convertView, R.id.depart_tv);
            holder.tv_people = (EditText) BaseViewHolder.get(convertView, R.id.tv_people);
            holder.tv_people_multiline = (EditText) BaseViewHolder.get(convertView, R.id.tv_people_multiline);
            holder.tv_name = (TextView) BaseViewHolder.get(convertView, R.id.tv_name);
            holder.tv_xing = (TextView) BaseViewHolder.get(convertView, R.id.tv_xing);
            // Created once per row view; it reads the position from the tag because the view is
            // rebound to other positions.
            holder.peopleTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int pos = (int) holder.tv_people.getTag();
                    lister.saveEditData(pos, s.toString());
                }
            };

            holder.multilineTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int pos = (int) holder.tv_people_multiline.getTag();
                    lister.saveMultilineEditData(pos, s.toString());
                }
            };

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any name containing "临床科室分类" is shown as "单元".
        holder.tv_name.setText(som.getCtxName().contains("临床科室分类")?"单元":som.getCtxName());
        // The star test reads the stored name, so a field named "临床科室分类" is labelled "单元" yet is
        // starred only when isRequired is 1.
        holder.tv_xing.setVisibility(som.getIsRequired()==1||som.getCtxName().equals("单元")?View.VISIBLE:View.GONE);
        // Single-line applies to type 1 unless its child type is 1, and to types 17 and 19; type 1
        // with child type 1 goes to the multiline view instead.
        boolean singleLine = (som.getInputType() == 1 && AbStrUtil.getNotNullInt(som.getChildType()) != 1)
                || som.getInputType() == 17
                || som.getInputType() == 19;
        holder.tv_people_multiline.setVisibility(som.getInputType() == 1
                && AbStrUtil.getNotNullInt(som.getChildType()) == 1 ? View.VISIBLE : View.GONE);
        // With noEdit set, type 20 and the types NumUtils.isInNums matches against 10 and 11 show
        // plain greyed text without the arrow; every other case gets black text and the right
        // arrow.
        if (noEdit && (som.getInputType() == 20 ||
                NumUtils.isInNums(som.getInputType(), 10, 11)
        )) {
            holder.depart_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.depart_tv.setTextColor(ContextCompat.getColor(context, R.color.list_content));
        } else {
            holder.depart_tv.setTextColor(ContextCompat.getColor(context, R.color.black));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.right_next_img);
            holder.depart_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        // Hidden exactly for the types that use an EditText, so for every other type the value
        // appears only here, with both EditTexts hidden.
        holder.depart_tv.setVisibility(som.getInputType() == 1
                || som.getInputType() == 17
                || som.getInputType() == 19 ? View.GONE : View.VISIBLE);
        if (singleLine) {
            holder.tv_people.setVisibility(View.VISIBLE);
            EditTextConfigurator.configureEditText(holder.tv_people, som);
        } else {
            holder.tv_people.setVisibility(View.GONE);
        }

        // Tags are updated and watchers detached before the values are written, so loading a row
        // is not reported as an edit and later edits save under this position.
        holder.tv_people.setTag(position);
        holder.tv_people_multiline.setTag(position);

        holder.tv_people.removeTextChangedListener(holder.peopleTextWatcher);
        holder.tv_people_multiline.removeTextChangedListener(holder.multilineTextWatcher);

        // All three value views receive the same value, even those hidden.
        holder.depart_tv.setText(som.getInputValue());
        holder.tv_people.setText(som.getInputValue());
        holder.tv_people_multiline.setText(som.getInputValue());

        holder.tv_people.addTextChangedListener(holder.peopleTextWatcher);
        holder.tv_people_multiline.addTextChangedListener(holder.multilineTextWatcher);
        // A view stays editable while its value is empty or isEalse is false; a filled row with
        // isEalse true is locked.
        holder.tv_people.setEnabled(AbStrUtil.isEmpty(som.getInputValue()) || !som.isEalse());
        holder.tv_people_multiline.setEnabled(AbStrUtil.isEmpty(som.getInputValue()) || !som.isEalse());
        return convertView;
    }


    class ViewHolder {
        TextView tv_name,tv_xing;
        TextView depart_tv;
        EditText tv_people;
        EditText tv_people_multiline;
        TextWatcher peopleTextWatcher;
        TextWatcher multilineTextWatcher;
    }

    /**
     * saveEditData receives single-line edits and saveMultilineEditData multiline ones, each with
     * the row position and full text.
     */
    public interface TextWatcherLister {
        void saveEditData(int position, String text);

        void saveMultilineEditData(int position, String text);
    }
}
