/*
 * Builds department and ward selection data and keeps a per-hospital history of recent choices.
 * onCreate sets the layout, calls initView and loads the stored history. It then calls setData
 * with department JSON taken from the intent or from shared preferences. setData takes the first
 * root's departments and flattens their wards into child entries. It then refreshes history
 * entries from the department list and calls initDate. When there is no usable data it can request
 * the list from the server under GET_NEW_DEPARTMENT.
 */
package com.zenbevia.acaide.main.setting;

import android.os.Bundle;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.vo.NewDepartVos;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCellActivity extends BaseFragmentActivity implements RequestInterface {

	public static final int GET_NEW_DEPARTMENT = 28711;

	private static final int MAX_RECENT_CACHE=20;

	/**
	 * Top-level departments from the first root of the parsed data. Their children lists are
	 * rewritten in place by departlistAddWard.
	 */
	List<NewDepartVos.DataBean.ChildrenBean> departlist = new ArrayList<NewDepartVos.DataBean.ChildrenBean>();

	/**
	 * Flat list of every level-2 entry, plus a single copy of each department that has neither
	 * children nor wards.
	 */
	List<NewDepartVos.DataBean.ChildrenBean> childList = new ArrayList<NewDepartVos.DataBean.ChildrenBean>();

	List<NewDepartVos.DataBean.ChildrenBean> autolist = new ArrayList<NewDepartVos.DataBean.ChildrenBean>();

	/**
	 * Recent selections, newest last, with at most 20 kept.
	 */
	List<NewDepartVos.DataBean.ChildrenBean> historyList = new ArrayList<NewDepartVos.DataBean.ChildrenBean>();

	public abstract void initDate();

	public abstract void initView();

	public abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
		// A failure while reading the stored history is only printed, and building the screen goes
		// on.
		try{
			getUnitCacheByModule();
		}catch (Exception e){
			e.printStackTrace();
		}
		setData(getDeparts(),true);
	}

	public String getDeparts() {
		// A non-empty intent extra takes priority over the cached string in shared preferences.
		return AbStrUtil.isEmpty(getIntent().getStringExtra("new_depart_data")) ? SharedPreferencesUtil
				.getString(mcontext, "new_depart_data", "") : getIntent().getStringExtra("new_depart_data");
	}

	public void setData(String str,boolean needRefresh) {
		// Both lists are cleared even when the method returns early. If needRefresh is false on
		// empty input, they stay empty and initDate is not called.
		departlist.clear();
		autolist.clear();
		if (AbStrUtil.isEmpty(str)) {
			if(needRefresh){
				getNewDepartMentList();
			}
			return;
		}
		NewDepartVos vos = (NewDepartVos) GsonUtils.JsonToObject(str, NewDepartVos.class);
		if (ListUtils.isEmpty(vos.getData())) {
			if(needRefresh){
				getNewDepartMentList();
			}
			return;
		}
		if (!ListUtils.isEmpty(vos.getData().get(0).getChildren())) {
			departlist.addAll(vos.getData().get(0).getChildren());
			departlistAddWard();
		}
		commission();
		initDate();

	}

	/**
	 * 新科室数据
	 */
	public void getNewDepartMentList() {
		// The request carries the hospital and currentBrachId values. A JSONException is printed
		// and no request is sent.
		JSONObject object = new JSONObject();
		try {
			object.put("comId", tools.getValue("hospital"));
			object.put("secondNodeID", tools.getValue("currentBrachId"));
			object.put("userStatisticsByType", 1);
			object.put("showBrancArea", 1);
			MainBizImpl.getInstance().onComomReq(BaseCellActivity.this,GET_NEW_DEPARTMENT, object, "dept/getDeptList");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/*将科室和病区重新统一*/
	private void departlistAddWard() {
		// Each ward of a department first becomes a level-1 entry built by getChildrenBean and
		// added to the children. setChidren then flattens the children.
		childList.clear();
		for (NewDepartVos.DataBean.ChildrenBean vos : departlist) {
			if (vos.getWards().size() > 0) {
				for (NewDepartVos.DataBean.ChildrenBean wrads : vos.getWards()) {
					NewDepartVos.DataBean.ChildrenBean pointVo = getChildrenBean(vos, wrads);
					pointVo.setLevel(1);
					vos.getChildren().add(pointVo);
				}
				vos.setParent(true);
			}
			if (vos.getChildren().size() > 0) {
				setChidren(vos, new ArrayList<NewDepartVos.DataBean.ChildrenBean>());
			} else {
				if (vos.getChildren().size() == 0 && vos.getWards().size() == 0) {
					NewDepartVos.DataBean.ChildrenBean pointVo = new NewDepartVos.DataBean.ChildrenBean();
					pointVo.setName(vos.getName());
					pointVo.setId(vos.getId());
					pointVo.setPartTimeCount(vos.getPartTimeCount());
					pointVo.setFullTimeCount(vos.getFullTimeCount());
					pointVo.setLevel(1);
					vos.getChildren().add(pointVo);
					childList.add(pointVo);
				}
			}
		}
	}

	/**
	 * 遍历科室,将子科室的病区展开为二级节点,替换科室的children
	 */
	private void setChidren(NewDepartVos.DataBean.ChildrenBean item, List<NewDepartVos.DataBean.ChildrenBean> list) {
		// A child that has wards turns into one level-2 entry per ward and copies each ward's
		// selection state. A child with no wards becomes a level-2 entry itself.
		for (NewDepartVos.DataBean.ChildrenBean vo : item.getChildren()) {
			if (vo.getWards().size() > 0) {
				for (NewDepartVos.DataBean.ChildrenBean ward : vo.getWards()) {
					NewDepartVos.DataBean.ChildrenBean newVo = getChildrenBean(vo, ward);
					newVo.setLevel(2);
					newVo.setSelected(ward.isSelected());
					list.add(newVo);
					childList.add(newVo);
				}
			} else {
				vo.setLevel(2);
				vo.setSelected(vo.isSelected());
				list.add(vo);
				childList.add(vo);
			}
		}
		// list is a separate new list, so clearing the children here loses nothing. Filling a
		// separate list also avoids changing the children while the loop reads them.
		item.getChildren().clear();
		item.getChildren().addAll(list);
	}

	public static NewDepartVos.DataBean.ChildrenBean getChildrenBean(NewDepartVos.DataBean.ChildrenBean topBean, NewDepartVos.DataBean.ChildrenBean self) {
		// The entry takes its id, name and full-time count from the department, and its
		// wordDepartId, wordName, part-time count and user count from the ward. Entries that share
		// a department id differ by wordDepartId.
		NewDepartVos.DataBean.ChildrenBean bean = new NewDepartVos.DataBean.ChildrenBean();
		bean.setId(topBean.getId());
		bean.setName(topBean.getName());
		bean.setWordDepartId(self.getId());
		bean.setWordName(self.getInpatientArea());
		bean.setFullTimeCount(topBean.getFullTimeCount());
		bean.setPartTimeCount(self.getPartTimeCount());
		bean.setUserNum(self.getUserNum());
		return bean;
	}

	public void saveUnitCacheByModule(NewDepartVos.DataBean.ChildrenBean bean){//保存模块的历史选择记录
		historyList.add(bean);
		removeDuplicateWithOrder(historyList);
		// The oldest entries sit at index 0 and are removed first. The key starts with the
		// hospital value, so each hospital keeps its own history.
		while (historyList.size() > 20) {
			historyList.remove(0);
		}
		SharedPreferencesUtil.saveString(mcontext, tools.getValue("hospital")+"moudleDepart", TaskUtils.gson.toJson(historyList));
	}

	public int getRecentUnitCount(){
		// Defaults to 5 when nothing has been saved. The key is the same for every hospital.
		return SharedPreferencesUtil.getInt(mcontext, "recentUnitCount", 5);
	}

	public void setRecentUnitCount(int count){
		SharedPreferencesUtil.saveInt(mcontext, "recentUnitCount", count);
	}

	private void removeDuplicateWithOrder(List<NewDepartVos.DataBean.ChildrenBean> list) {
		// Entries with a null wordDepartId are dropped. When two entries match, the earlier one is
		// removed. Example: [A5, B7, A5] with i=0, j=2 removes index 0, giving [B7, A5], so a
		// choice made again moves to the end.
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if(list.get(i).getWordDepartId()==null){
					list.remove(i);
					continue;
				}
				if(list.get(j).getWordDepartId()==null){
					list.remove(j);
					continue;
				}
				if (list.get(j).getWordDepartId().intValue() == (list.get(i).getWordDepartId().intValue())) {
					list.remove(i);
				}
			}
		}
	}

	public void getUnitCacheByModule() throws Exception {
		String str = SharedPreferencesUtil.getString(mcontext, tools.getValue("hospital")+"moudleDepart", "");
		List<NewDepartVos.DataBean.ChildrenBean> deptInfos = null;
		// Gson returns null for an empty string, so historyList stays unchanged when nothing is
		// stored.
		deptInfos = TaskUtils.gson.fromJson(str.toString(), new TypeToken<List<NewDepartVos.DataBean.ChildrenBean>>(){}.getType());
		if(deptInfos!=null){
			historyList.clear();
			for (NewDepartVos.DataBean.ChildrenBean bean : deptInfos) {
				// Entries with no id, wordDepartId, name or wordName are skipped.
				if(bean.getId()==null||bean.getWordDepartId()==null||AbStrUtil.isEmpty(bean.getName())||AbStrUtil.isEmpty(bean.getWordName())) continue;
				historyList.add(bean);
			}
		}
	}

	private void commission(){
		// For each history entry, the first department with the same wordDepartId copies its ward
		// area, ward name, name and id into that entry.
		for (NewDepartVos.DataBean.ChildrenBean node1:historyList){
			for (NewDepartVos.DataBean.ChildrenBean node2:departlist){
				if(node1.getWordDepartId()!=null&&node1.getWordDepartId().equals(node2.getWordDepartId())){
					node1.setInpatientArea(node2.getInpatientArea());
					node1.setWordDepartName(node2.getWordDepartName());
					node1.setName(node2.getName());
					node1.setId(node2.getId());
					break;
				}
			}
		}
	}

	public void showDialog(String text,String cancle,String confirm){
		showFirstDialog(this, text, cancle, confirm, new FristDialog.ButtomClick() {
			@Override
			public void onLeftLienster() {
				fristDialog.dismiss();
			}

			@Override
			public void onRightLienster() {
				// rightClick can be overridden. By default it only closes the dialog.
				rightClick();
			}
		});
	}

	protected void rightClick(){
		if(fristDialog!=null)fristDialog.dismiss();
	}
}
