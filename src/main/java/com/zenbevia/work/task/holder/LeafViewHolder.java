/*
 * Binds one leaf row: texts come from the TreeBean, a row tap goes to the OnDeleteLister, and a
 * clear icon asks for confirmation before the adapter removes the leaf through
 * ItemClickListener.onDeleteChild. Views are looked up again on each bind, so the fields point
 * into the item view held by this holder.
 */
package com.zenbevia.work.task.holder;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.vo.TreeBean;
import com.zenbevia.work.task.Drag.ItemClickListener;
import com.zenbevia.work.task.Drag.OnDeleteLister;

public class LeafViewHolder extends BaseTelecomHolder {
    private Context mContext;
    private View view;
    TextView txtCustomizerGroup, txtCustomizerItem, tv_twoordle, txt_older;
    LinearLayout linearLayout;
    OnDeleteLister mListener;

    public LeafViewHolder(Context context, View itemView, OnDeleteLister listener) {
        super(itemView);
        mContext = context;
        view = itemView;
        mListener = listener;
    }


    public void bindView(TreeBean bean, int position, final ItemClickListener listener) {
        txtCustomizerGroup = (TextView) view.findViewById(R.id.txt_customizer_group);
        txtCustomizerItem = (TextView) view.findViewById(R.id.txt_customizer_item);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        tv_twoordle = (TextView) view.findViewById(R.id.tv_twoordle);
        txt_older = (TextView) view.findViewById(R.id.txt_older);
        // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24; older
        // versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtCustomizerGroup.setText(Html.fromHtml(AbStrUtil.getNotNullStr(bean.getIndex2Name()), Html.FROM_HTML_MODE_LEGACY));
            txtCustomizerItem.setText(Html.fromHtml(AbStrUtil.getNotNullStr(bean.getEntryName()), Html.FROM_HTML_MODE_LEGACY));
        } else {
            txtCustomizerGroup.setText(Html.fromHtml(AbStrUtil.getNotNullStr(bean.getIndex2Name())));
            txtCustomizerItem.setText(Html.fromHtml(AbStrUtil.getNotNullStr(bean.getEntryName())));
        }
        txtCustomizerGroup.setText(Html.fromHtml(AbStrUtil.getNotNullStr(bean.getIndex2Name())));
        // Appending an empty string turns each code into text before it is set.
        txt_older.setText(bean.getPrefixCode2() + "");
        tv_twoordle.setText(bean.getPrefixCode() + "");

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is captured from this bind, so a recycled row reports the leaf it was last
                // bound to.
                mListener.onItemClick(bean);
            }
        });

        view.findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button only closes the dialog; the right one deletes the leaf through
                // the adapter's listener and then closes it.
                DyUtils.showFirstDialog(mContext, "确认放弃后，该问题本次将不会生成督导本，确认放弃督导本？", "取消", "确认放弃", new FristDialog.ButtomClick() {
                    @Override
                    public void onLeftLienster() {
                        DyUtils.dismissDialog();
                    }

                    @Override
                    public void onRightLienster() {
                        listener.onDeleteChild(bean);
                        DyUtils.dismissDialog();
                    }
                });


            }
        });

    }
}
