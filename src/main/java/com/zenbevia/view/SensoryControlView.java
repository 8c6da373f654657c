/*
 * Panel with a banner ViewPager, a province list, a grid of entry labels and a more link. Taps on
 * list or grid items go to the SensoryLiserter set by the owner, and the more link opens
 * WebMainActivity on a fixed URL. init wires everything once at construction: it inflates the
 * layout, sizes and starts the banner with an empty list, fills the grid and registers click
 * handlers; data arrives later through setAdapter and setBannerLogic.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.sensory.adapter.ListOfProvincesAdapter;
import com.zenbevia.acaide.sensory.adapter.TypeGvAdapter;
import com.zenbevia.acaide.sensory.bean.ProvincesBean;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.BannerVo;

import java.util.ArrayList;
import java.util.List;

public class SensoryControlView extends FrameLayout implements AdapterView.OnItemClickListener, BannerUtils.OnTypeLiseter
        , View.OnClickListener {

    private Context context;
    BannerUtils bannerLogic;
    ListView listOfProvincesLv;
    GridView typeGv;
    ImageView ivBack;
    LinearLayout moreLl;
    private LinearLayout group;
    ViewPager viewPager;
    List<String> gvList;
    ViewGroup.LayoutParams layoutParams;
    SensoryLiserter liserter = null;
    ListOfProvincesAdapter adapter;
    TypeGvAdapter typeGvAdapter;
    private View sensoryView;

    public SensoryControlView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated without a parent, so the root's own layout params are dropped and replaced
        // here; the findViewById calls below work only after addView.
        sensoryView = LayoutInflater.from(getContext()).inflate(R.layout.sensory_control_view, null);
        sensoryView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(sensoryView);
        listOfProvincesLv = findViewById(R.id.list_of_provinces_lv);
        typeGv = findViewById(R.id.type_gv);
        ivBack = findViewById(R.id.iv_back);
        moreLl = findViewById(R.id.more_ll);

        initViewPage();
        setGvData();
        listOfProvincesLv.setOnItemClickListener(this);

        moreLl.setOnClickListener(this);
    }

    public void initViewPage() {
        viewPager = findViewById(R.id.supervision_image_vp);
        group = findViewById(R.id.group);
        int[] wh = AbViewUtil.getDeviceWH(context);
        // Banner height keeps a 200:720 ratio to screen width, e.g. 1080 px wide gives 1080 * 200
        // / 720 = 300 px, with integer division rounding down.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(wh[0], wh[0] * 200 / 720);
        viewPager.setLayoutParams(layoutParams2);
        bannerLogic = new BannerUtils(context, viewPager, this);
        bannerLogic.setIndicator(group);
        setBannerLogic(new ArrayList<BannerVo.DataBean>());
        bannerLogic.init();
    }

    public void setAdapter(List<ProvincesBean> list) {
        // The first call creates the list adapter; later calls swap its list in place.
        if (adapter == null) {
            adapter = new ListOfProvincesAdapter(context, list);
            listOfProvincesLv.setAdapter(adapter);
        } else
            adapter.setList(list);
    }

    public ListOfProvincesAdapter getAdapter() {
        return adapter;
    }


    public void setLiserter(SensoryLiserter liserter) {
        this.liserter = liserter;
        // Setting a listener rebuilds the grid labels and re-registers the grid click handler.
        setGvData();
    }

    private void setGvData() {
        // The label list is reused and cleared. With the chongqinggk code five labels go in five
        // columns, any other code, including the default used when APP_CODE is empty, six labels
        // in four columns.
        if (gvList == null)
            gvList = new ArrayList<>();
        else gvList.clear();
        Tools tools = MyAppliaction.getTools();
        String app_code = AbStrUtil.isEmpty(tools.getValue("APP_CODE")) ? "dygk2017_all" : tools.getValue("APP_CODE");
        if (app_code.equals("chongqinggk")) {
            gvList.add("通讯网");
            gvList.add("培训坊");
            gvList.add("上报台");
            gvList.add("督查站");
            gvList.add("知识库");
            typeGv.setNumColumns(5);
        } else {
            gvList.add("专家巡查");
            gvList.add("机构自查");
            gvList.add("问题台账");
            gvList.add("质量改进");
            gvList.add("感控学院");
            gvList.add("感控同行");
            typeGv.setNumColumns(4);
        }
        // A new grid adapter is built while the province adapter is still null, as during init;
        // once setAdapter has run, the existing grid adapter gets the refilled list.
        if (adapter == null) {
            typeGvAdapter = new TypeGvAdapter(context, gvList);
            typeGv.setAdapter(typeGvAdapter);
        } else typeGvAdapter.setList(gvList);
        typeGv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both views share this handler and are told apart by the parent's id; the province row is
        // read from the adapter's list at the tapped position, the grid reports row type 1 with
        // its position, and nothing happens without a listener.
        int viewId = parent.getId();
        if (viewId == R.id.list_of_provinces_lv) {
            if (liserter != null)
                liserter.onListSensoryItem((ProvincesBean) adapter.getList().get(position));
        } else if (viewId == R.id.type_gv) {
            if (liserter != null)
                liserter.onStartGrid(1, position);
        }
    }


    public void setBannerLogic(List<BannerVo.DataBean> list) {
        bannerLogic.startBanner(list, "sensory_contol");
    }

    @Override
    public void onOmliDetails(String id) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_ll) {//更多
            Intent intent = new Intent();
            intent.setClass(context, WebMainActivity.class);
            intent.putExtra("url", WebUrl.SDGK_URL);
            context.startActivity(intent);
        }
    }


    public interface SensoryLiserter {
        void onListSensoryItem(ProvincesBean bean);

        void onStartGrid(int rowType, int Position);
    }
}
