/*
 * Binds an inspection record to a rich text box and an attachment strip, both inflated from one
 * layout. setData detaches the watcher left by the previous bind, shows the record's text, then
 * attaches a new watcher that writes every edit back into that record. The attachment list is
 * capped at 16 before it is handed to the upload view.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.work.problems_xh.adapter.bean.InspectBean;

/**
 * 巡检view
 *
 */
public class InspectView extends LinearLayout {

    private Context mContext;
    EditTextSheet tv_inspect ;
    UpImaAttachmentsView uploadlog ;
    LinearLayout layout ;

    /**
     * Nothing is inflated here, so the child fields stay null; setData and setViewEnabled need an
     * instance built with the AttributeSet constructor.
     */
    public InspectView(Context context) {
        super(context);
    }

    public  InspectView ( Context context,AttributeSet attrs ){
        super(context,attrs);
        // With attachToRoot true the layout is added to this view and this view is returned, so
        // the later lookups search it.
        layout = (LinearLayout) LayoutInflater.from ( context ).inflate ( R.layout.inspect_layout ,this,true );
        mContext = context;
        TypedArray a = context.obtainStyledAttributes ( attrs, R.styleable.inspect_View );
        tv_inspect= layout.findViewById ( R.id.tv_inspect );
        uploadlog = layout.findViewById ( R.id.uploadlog );
        a.recycle ();
    }


    public   void  setData ( InspectBean data,ImagWithAddAdapter.AdapterInter inter ){
        // The previous watcher lives in the EditText tag. Removing it before setting new text
        // stops the new content from being written into the previously bound record, and stops
        // watchers piling up on repeated binds.
        if (tv_inspect.getEt ().getTag () != null && tv_inspect.getEt ().getTag () instanceof TextWatcher) {
            tv_inspect.getEt ().removeTextChangedListener ((TextWatcher) tv_inspect.getEt().getTag ());
        }
        tv_inspect.setTextHtml ( AbStrUtil.getNotNullStr (data.getCheckContent ()));
        setTextWatcher ( tv_inspect.getEt () ,data);

        // subList gives a view of the first 16 items, which replaces the record's own list, so the
        // record holds at most 16 afterwards.
        if ( ! ListUtils.isEmpty (  data.getCheckAttachmentList () ))
            if( data.getCheckAttachmentList ().size () > 16 ) data.setCheckAttachmentList (  data.getCheckAttachmentList ().subList ( 0,16 ) );
        uploadlog.setAdapter (  data.getCheckAttachmentList ()  , inter );

    }

    public  void setTextWatcher (EditText edit , InspectBean vo) {
        TextWatcher textWatcher = new TextWatcher () {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the whole current text, not just the changed part, into the bound record.
                vo.setCheckContent( s.toString () );
            }
        };
        // Stored so the next setData call can find and remove this watcher.
        edit.setTag(textWatcher);
        edit.clearFocus();
        edit.addTextChangedListener(textWatcher);
    }

    public  void setViewEnabled ( boolean isenable ){
        uploadlog.setAdapterEnach ( isenable );
        tv_inspect.setEnabled ( isenable );
        // 不管是否可编辑，图片都能点
        uploadlog.setEnabled ( true  );
    }


}
