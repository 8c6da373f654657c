/*
 * Drives an auto-scrolling carousel on a ViewPager that appears endless, with a row of dot
 * indicators below it. The caller builds it, sets the indicator layout, and calls init to attach a
 * page listener and an adapter whose count is Integer.MAX_VALUE. It then feeds data through
 * startBanner, which refills the shared pagerList (or built-in drawables when the list is empty)
 * and rebuilds the dots. A Timer advances one page every 4 seconds by posting to the UI thread.
 * refresh rebuilds the pages and restarts the timer, while cacle stops it and releases the
 * ViewPager.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.hutool.crypto.SecureUtil;

import com.bumptech.glide.Glide;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.BannerVo;
import com.zhy.magicviewpager.transformer.ScaleInTransformer;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BannerUtils {


    /**
     * StartIntent opens URLs containing any of these substrings without the fromReport and title
     * extras.
     */
    private static final String[] WEB_MAIN_URL_KEYWORDS = {
            "campaign",
            "register-note",
            "handMonitorReported",
            "tabkf",
            "handMonitorRrported",
            "trainingPlan",
            "isNeedAppHead=0"
    };
    Context context;
    LinearLayout indicator;
    ViewPager mViewPager;

    /**
     * Shared by the adapter, resetIndicator and startBanner. It is cleared and refilled in place,
     * so the adapter always reads the same list object.
     */
    List<BannerVo.DataBean> pagerList = new ArrayList<>();
    /**
     * A single LayoutParams instance is reused for every indicator dot, with margins set to 10, 0,
     * 10, 10 on each update.
     */
    private LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private Timer timer;

    PagerAdapter mAdapter;
    TimerTask timerTask;
    OnTypeLiseter liseter;
    public BannerUtils(Context context, ViewPager viewPager, OnTypeLiseter liseter) {
        this.mViewPager = viewPager;
        this.context = context;
        this.liseter = liseter;
    }

    public void setIndicator(LinearLayout indicator) {
        this.indicator = indicator;
    }

    /**
     * Expects the indicator to hold at least pagerList.size() ImageView children, which
     * startBanner creates. Every dot is reset to normal, then the one matching the page is marked
     * selected.
     */
    void resetIndicator(int position) {
        if (indicator != null && pagerList.size() > 0) {
            for (int i = 0; i < pagerList.size(); i++) {
                ImageView imageView = (ImageView) indicator.getChildAt(i);
                imageView.setImageResource(R.drawable.dian_normal);
                para2.setMargins(10,  0, 10,  10);
                imageView.setLayoutParams(para2);
                // The adapter position is unbounded, so it is folded onto the list. With 3 items,
                // page 5 selects dot 5 % 3 = 2.
                if (i == position % pagerList.size()) {
                    imageView.setImageResource(R.drawable.dian_select);
                }
            }
        }
    }


    public void init() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                resetIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setPageMargin(20);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new ScaleInTransformer());

        // Reports Integer.MAX_VALUE pages and maps each one onto pagerList by modulo, so scrolling
        // never reaches an end.
        mAdapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // While pagerList is empty, getRealCount is 0 and this modulo throws
                // ArithmeticException. The list must be filled before pages are instantiated.
                position = getRealPosition(position);
                BannerVo.DataBean bbb = pagerList.get(position);
                // Image source precedence is fileId, then advertisingImages, then the item's local
                // drawable resource. The first two are loaded by Glide under WebUrl.FULL_PIC.
                if (!AbStrUtil.isEmpty(bbb.getFileId())) {
                    Glide.with(context)
                            .load(WebUrl.FULL_PIC + bbb.getFileId())
                            .apply(AbViewUtil.getOptions(R.drawable.banner1))
                            .into(imageView);

                } else if (!AbStrUtil.isEmpty(bbb.getAdvertisingImages())) {
                    Glide.with(context)
                            .load(WebUrl.FULL_PIC + bbb.getAdvertisingImages())
                            .apply(AbViewUtil.getOptions(R.drawable.banner2))
                            .into(imageView);
                } else {
                    imageView.setImageResource(bbb.getDrawable());
                }
                container.addView(imageView);

                // adType 2 with a non-empty outsideUrl opens WebMainActivity. adType 3, or type 1,
                // passes outsideUrl to the listener instead. Any other item opens hrefUrl only
                // when it is non-empty, so a tap on the built-in fallback banners does nothing.
                imageView.setOnClickListener(view -> {
                    if (bbb.getAdType() == 2 && !AbStrUtil.isEmpty(bbb.getOutsideUrl())) {
                        String webUrl = bbb.getOutsideUrl();
                        StartIntent(appendRegisterNoteParams(webUrl));
                    } else if (bbb.getAdType() == 3 || bbb.getType() == 1) {
                        // outsideUrl is not checked for emptiness on this branch. An empty or null
                        // value passes through appendRegisterNoteParams unchanged.
                        liseter.onOmliDetails(appendRegisterNoteParams(bbb.getOutsideUrl()));
                    } else if (!AbStrUtil.isEmpty(bbb.getHrefUrl())) {
                        StartIntent(bbb.getHrefUrl());
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public void startUpdate(ViewGroup container) {
                super.startUpdate(container);
            }

            private int getRealCount() {
                return pagerList.size();
            }

            private int getRealPosition(int position) {
                return position % getRealCount();
            }

            private int getFirstItemPosition() {
                // Gives a position near the middle that maps to item 0. With 3 items: 2147483647 /
                // 3 = 715827882, / 2 = 357913941, * 3 = 1073741823, which is divisible by 3.
                return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount();
            }

            private int getLastItemPosition() {
                return Integer.MAX_VALUE / getRealCount() / 2 * getRealCount() - 1;
            }

            @Override
            public int getCount() {
                // The huge count lets the user swipe in either direction for practically unlimited
                // pages.
                return Integer.MAX_VALUE;
            }


            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes ViewPager discard and recreate every page on
                // notifyDataSetChanged, so refreshed data shows up on pages already built.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };
        mViewPager.setAdapter(mAdapter);

        // The old timer is cancelled first so that two timers do not advance the pager at the same
        // time.
        try {
            if (timer != null) {
                timer.cancel();
            }

            resetTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给register-note拼接固定参数（移除原有isWx后追加accessToken和eduModule）
     */
    private String appendRegisterNoteParams(String webUrl) {
        // Only URLs containing register-note are rewritten. Empty, null and other URLs are
        // returned as given.
        if (AbStrUtil.isEmpty(webUrl) || !webUrl.contains("register-note")) {
            return webUrl;
        }
        // isWx is stripped before the new parameters are appended.
        String cleanedUrl = removeUrlParam(webUrl, "isWx");
        Map<String, String> params = new HashMap<>();
        // The token is the stored username, AES-encrypted and Base64-encoded by thirdPartyLogin.
        params.put("accessToken", thirdPartyLogin(MyAppliaction.getTools().getValue("username")));
        params.put("eduModule", "2");
        return AbStrUtil.getUrl(cleanedUrl, params, false);
    }

    /**
     * 移除URL中指定参数键（支持参数在开头/中间/结尾）
     */
    private String removeUrlParam(String url, String paramKey) {
        if (AbStrUtil.isEmpty(url)) {
            return url;
        }
        // 1. 移除参数在中间的情况：&paramKey=xxx&（前面是?或&，后面是&）
        String regex1 = "([?&])" + paramKey + "=[^&]*&";
        // Example: "a?isWx=1&b=2" matches "?isWx=1&", which is replaced by the captured "?",
        // giving "a?b=2".
        String result = url.replaceAll(regex1, "$1");

        // 2. 处理参数在URL末尾的情况：前面是?或&，后面是=xxx且无后续参数
        String regex2 = "[?&]" + paramKey + "=[^&]*$";
        // Example: "a?b=2&isWx=1" loses "&isWx=1" and becomes "a?b=2". When the key is the only
        // parameter, "a?isWx=1" becomes "a".
        result = result.replaceAll(regex2, "");

        return result;
    }

    /**
     * 第三方登录加密逻辑
     */
    private String thirdPartyLogin(String account) {
        // The Base64 constant is decoded into raw AES key bytes. Hutool's SecureUtil.aes encrypts
        // the account with it, and the ciphertext is returned as Base64 text.
        String decodeKey = "BASE64_AES_KEY_PLACEHOLDER";
        byte[] key = Base64.getDecoder().decode(decodeKey);
        byte[] encode = SecureUtil.aes(key).encrypt(account);
        return Base64.getEncoder().encodeToString(encode);
    }

    public void StartIntent(String url) {
        Intent intent = new Intent(context, WebMainActivity.class);
        intent.putExtra("url", url);
        // Substring match against the keyword table. A null url would throw here.
        boolean isSelfPlatform = containsAny(url, WEB_MAIN_URL_KEYWORDS);
        if (!isSelfPlatform) {
            intent.putExtra("fromReport", true);
            intent.putExtra("title", "title");
        }

        context.startActivity(intent);
    }

    private boolean containsAny(String str, String[] keywords) {
        for (String keyword : keywords) {
            if (str.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private void resetTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // TimerTask.run executes on the Timer's background thread, while ViewPager
                    // must be changed on the UI thread, hence post. If cacle has nulled
                    // mViewPager, the resulting exception is caught below.
                    mViewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            // Covers cacle running after the post was queued but before it
                            // executes.
                            if(mViewPager == null)
                                return;
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // Zero delay, so the first advance happens immediately, then every 4000 ms.
        timer.schedule(timerTask, 0, 4000);
    }

    /**
     * timerTask is cancelled without a null check. This relies on resetTimer always setting timer
     * and timerTask together. After this call, refresh returns immediately because mViewPager is
     * null.
     */
    public void cacle() {
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();

            timerTask = null;
            timer = null;
        }
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager = null;
        }
    }
    /**
     * Needs init to have run first, since it uses mAdapter. All page-change listeners are replaced
     * by one that only updates the dots.
     */
    public void refresh() {
        if (mViewPager == null) {
            return;
        }
        mViewPager.removeAllViews();
        mViewPager.clearAnimation();
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                resetIndicator(i);
            }
        });
        // Together with POSITION_NONE, this recreates every page from the current pagerList.
        mAdapter.notifyDataSetChanged();
        if (timer != null) {
            timer.cancel();
        }
        resetTimer();
    }
    /**
     * Requires setIndicator beforehand and a non-null list and type, since none of them is
     * null-checked. This method does not notify the adapter; refresh does.
     */
    public void startBanner(List<BannerVo.DataBean> list,String type) {

        if (timer != null) {
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
        }
        pagerList.clear();
        pagerList.addAll(list);
        // An empty list is replaced by built-in drawable banners. There are two Shandong images
        // for type sensory_contol when WebUrl.isControl is set, otherwise banner1, banner2 and
        // possibly banner3.
        if (ListUtils.isEmpty(pagerList)) {

            if(type.equals("sensory_contol") && WebUrl.isControl){
                BannerVo.DataBean bb1 = new BannerVo.DataBean();
                bb1.setDrawable(R.drawable.shandong_banner_1);
                bb1.setHrefUrl("");
                pagerList.add(bb1);

                BannerVo.DataBean bb2 = new BannerVo.DataBean();
                bb2.setDrawable(R.drawable.shandong_banner_2);
                bb2.setHrefUrl("");
                pagerList.add(bb2);
            }else{
                BannerVo.DataBean bb1 = new BannerVo.DataBean();
                bb1.setDrawable(R.drawable.banner1);
                bb1.setHrefUrl("");
                pagerList.add(bb1);

                BannerVo.DataBean b2 = new BannerVo.DataBean();
                b2.setDrawable(R.drawable.banner2);
                b2.setHrefUrl("");
                pagerList.add(b2);

                BannerVo.DataBean b3 = new BannerVo.DataBean();
                b3.setDrawable(R.drawable.banner3);
                b3.setHrefUrl("");


                // banner3 is built in every case but added only when WebUrl.isDayz is false.
                if(!WebUrl.isDayz){
                    pagerList.add(b3);
                }
            }

        }
        // One dot is created per item, which matches the child count that resetIndicator reads by
        // index.
        indicator.removeAllViews();
        for (int a = 0; a < pagerList.size(); a++) {

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.dian_normal);
            indicator.addView(imageView);
        }

        if (!ListUtils.isEmpty(pagerList)) {
            resetTimer();
        }

    }

    /**
     * Callback for items with adType 3 or type 1. It receives outsideUrl after the register-note
     * rewrite.
     */
    public interface OnTypeLiseter {
        void onOmliDetails(String url);
    }
}
