/*
 * Shows one person's details, fetched from the server by the "user_id" intent extra, which is 0
 * when absent. onCreate shows a progress dialog and starts the request with this activity as the
 * callback, and each of the three result callbacks dismisses that dialog. On success the "data"
 * object is parsed into a PersonnelInformationBean, and setData turns it into label/value rows for
 * a list. When a photo id is present, setData also loads the photo into a fixed-size image, which
 * opens a full-screen preview when tapped.
 */
package com.zenbevia.acaide.sensory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.bean.PersonnelInformationBean;
import com.zenbevia.acaide.sensory.bean.UserAnswerBean;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseServerActivity;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONObject;

//查看人员信息
public class SeeInformationActivity extends BaseServerActivity implements RequestInterface, View.OnClickListener {
    CommonTopView mTopView;
    ListView mListView;
    private ImageView imageWorkPhoto;
    public RequestOptions optionsSquare;
    /**
     * Rows for the details list; setData appends to it once for each successful response.
     */
    List<UserAnswerBean> list = new ArrayList<>();
    int userId;
    PersonnelInformationBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_information_activity);
        mTopView = (CommonTopView) findView(R.id.topview);
        OverScrollDecoratorHelper.setUpOverScroll(((ScrollView) findView(R.id.me_scorll)));
        imageWorkPhoto = (ImageView) findView(R.id.image_work_photo);
        //给imageWorkPhoto设置点击事件
        imageWorkPhoto.setOnClickListener(this);
        optionsSquare = AbViewUtil.getOptions(R.drawable.ic_checkimg);
        mListView = (ListView) findView(R.id.see_information_lv);
        userId = getIntent().getIntExtra("user_id", 0);
        mTopView.init(this);
        showprocessdialog();
        // The dialog must be shown before the request, since every callback path dismisses it.
        SensoryServer.getQcCenterUserType(userId, this);
    }

    @Override
    public void onRequestErro(String erro, int resultCode) {
        super.onRequestErro(erro, resultCode);
        dismissdialog();
        ToastUtils.showToast(this, erro);
    }

    @Override
    public void onRequestSucesss(int resultCode, JSONObject jsonObject) {
        super.onRequestSucesss(resultCode, jsonObject);
        dismissdialog();
        // The value under "data" is converted to a JSON string and parsed by Gson into the bean
        // that setData and onClick read.
        bean = TaskUtils.gson.fromJson(jsonObject.opt("data").toString(), PersonnelInformationBean.class);
        setData();
    }

    private void setData() {
        // The photo section is hidden until a response arrives.
        findView(R.id.work_photo_ll).setVisibility(View.VISIBLE);
        list.add(new UserAnswerBean("姓名", bean.getCnName()));
        // An empty sex value shows blank; otherwise 0 maps to 男 and any other number to 女, e.g.
        // "1" gives 女.
        list.add(new UserAnswerBean("性别", AbStrUtil.isEmpty(bean.getSex()) ? "" : AbStrUtil.getNotNullInt(bean.getSex()) == 0 ? "男" : "女"));
        list.add(new UserAnswerBean("专业", bean.getMajorName()));
        list.add(new UserAnswerBean("职务", bean.getPostName()));
        list.add(new UserAnswerBean("职称", bean.getTitleName()));
        list.add(new UserAnswerBean("手机号码", bean.getMobile()));
        // Non-positive years show blank, e.g. 0 gives "", while 5 gives "5".
        list.add(new UserAnswerBean("从事院感年限", bean.getEngageAge() > 0 ? bean.getEngageAge() + "" : ""));
        mListView.setAdapter(new Adapter(this, list));
        // Without a photo id the image is neither loaded nor resized, keeping its layout size.
        if (!AbStrUtil.isEmpty(bean.getAuthPhoto())) {

            // The stored photo id is appended to the download base address; optionsSquare comes
            // from R.drawable.ic_checkimg.
            Glide.with(this).load(WebUrl.PIC_DOWNLOAD_URL + bean.getAuthPhoto()).apply(optionsSquare).into(imageWorkPhoto);
            setLayoutParams(imageWorkPhoto);
        }
    }

    @Override
    public void onRequestFail(int code) {
        super.onRequestFail(code);
        dismissdialog();
        // A failed request shows a fixed network message, whereas onRequestErro shows the server's
        // own error text.
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.image_work_photo) {
            // Builds a one-item media list from the same photo id that setData loads.
            List<LocalMedia> localMedia = new ArrayList<>();
            LocalMedia media = new LocalMedia();
            media.setMediaId(bean.getAuthPhoto());
            media.setPath(WebUrl.PIC_DOWNLOAD_URL + bean.getAuthPhoto());
            localMedia.add(media);
            // Previews a single-item list starting at index 0: the stored photo id as the media id,
            // its download address as the path.
            PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(0, localMedia);
        }

    }

    public void setLayoutParams(ImageView imageView) {
        // A 110 by 110 dp square, converted to pixels for the screen density, centered in its
        // RelativeLayout parent with a 10 dp top margin.
        RelativeLayout.LayoutParams manyChoiceGroupRLLayoutParams = new RelativeLayout.LayoutParams
                (AbViewUtil.dip2px(this, 110), AbViewUtil.dip2px(this, 110));
        manyChoiceGroupRLLayoutParams.topMargin = AbViewUtil.dip2px(this, 10);
        manyChoiceGroupRLLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(manyChoiceGroupRLLayoutParams);
    }


    class Adapter extends DYSimpleAdapter<UserAnswerBean> {

        public Adapter(Context context, List<UserAnswerBean> datas) {
            super(context, datas);
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            // Row data is read before the view is recycled or inflated, and holder lookups happen
            // only on inflation.
            UserAnswerBean bean = list.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.typeTv = (TextView) findView(convertView, R.id.type_tv);
                holder.answerTv = (TextView) findView(convertView, R.id.answer_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.typeTv.setText(bean.type);
            holder.answerTv.setText(bean.anwser);
            return convertView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.see_information_item;
        }

        class ViewHolder {
            TextView typeTv, answerTv;


        }

    }
}
