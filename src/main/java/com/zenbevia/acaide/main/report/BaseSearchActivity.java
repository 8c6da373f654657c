/*
 * Base screen that loads a tree of wards, departments or users for a hospital and hands it to a
 * subclass. onCreate sets the subclass layout, reads the intent extras and the hospital id and
 * name, and sends one request through ToolSeverUtils. The request code comes back in
 * onRequestSucesss: the first root's children go into groupList, and the subclass hook runs.
 * getSonList flattens department, ward and user levels into one list and fills in each entry's
 * location fields.
 */
package com.zenbevia.acaide.main.report;

import android.content.Intent;
import android.os.Bundle;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.work.report.model.ChrangeBean;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.utils.ToolSeverUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseSearchActivity extends BaseFragmentActivity implements RequestInterface{
	
	/**
	 * Request code for the first load; its response calls initDate.
	 */
	public static final int SUCESS =0X110;
	
	/**
	 * Request code for a reload; its response calls refishData instead.
	 */
	public static final int SUCESS1 =0X111;
	
	public static final int CHECKAUTH_ORMOD_RIHGT_SUCESS = 0X0103;//检验科室对应的角色是否有
	
	public List<ChrangeBean.ChrangeChildren> groupList = new ArrayList<>();
	
	public List<ChrangeTwoChildren> autolist=new ArrayList<>();
	
	/**
	 * Selects the request that getData sends: 0 for the ward tree, 3 for the user list, and any
	 * other value for a department list that passes this value on.
	 */
	int type;
	String brandName;

	public boolean isRadio;
	
	public ToolSeverUtils utils;

	String where;
		
	int comId;
	
	String comName;
	
	public abstract void initView();

	public abstract void initDate();
	
	public abstract void refishData();
	
	public abstract int getLayoutId();

	public abstract void startChatActivity(boolean eligible, String targetId, int role);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// setData runs before initView, so the extras and hospital fields are already filled when
		// the subclass builds its views.
		setData();
		initView();
	}
	
	public void setData(){
		// Without a "type" extra no field is read and no request is sent.
		if(!getIntent().hasExtra("type")){
			return;
		}
		Intent intent=getIntent();
		utils=ToolSeverUtils.getInstace();
		comId = AbStrUtil.getNotNullInt(MyAppliaction.getTools().getValue("hospital"));
		comName = AbStrUtil.getNotNullStr(MyAppliaction.getTools().getValue("hospital_name"));
		type=intent.getIntExtra("type", 0);
		brandName=intent.getStringExtra("brandName");
		isRadio = intent.getBooleanExtra("isRadio", false);
		where =intent.getStringExtra("where");
		getData(SUCESS);
	}
	
	public void getData(int sucess){
		// The progress dialog opened here is closed by whichever of the three response callbacks
		// runs.
		showprocessdialog();
		if(type==0){
			utils.getWardTrees(comId, false, sucess,this);
		}else
			if(type==3){
			utils.getSearchUserList(1,null, sucess,this);
		}else{
			// The sucess code passed in returns as resulet in onRequestSucesss and picks initDate
			// or refishData there.
			utils.getNewDepartMentList(1, null,"5",type, sucess, this);
		}	
	}
	
	@Override
	public void onRequestErro(String sequenceId, int result) {
		dismissdialog();
		// The first argument is shown to the user as the error text.
		ToastUtils.showToast(this, sequenceId);
	}

	public String getWhere() {
		return where;
	}

	@Override
	public void onRequestFail(int arg0) {
		dismissdialog();
		ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
	}

	@Override
	public void onRequestSucesss(int resulet, JSONObject obj) {
			dismissdialog();
			switch (resulet) {
				case CHECKAUTH_ORMOD_RIHGT_SUCESS://检查角色是否有权限
					JSONObject json = obj.optJSONObject("data");
					// The hasRight, id and isAuth fields of "data" become eligible, targetId and
					// role.
					startChatActivity(json.optBoolean("hasRight"), json.optString("id"), json.optInt("isAuth"));
					break;
				case SUCESS:
				case SUCESS1:
					JSONArray array=obj.optJSONArray("data");
					List<ChrangeBean> list=(List<ChrangeBean>) GsonUtils.getList(array.toString(), ChrangeBean.class);
					// Only the first root of "data" is read. If its children are empty, groupList
					// keeps its old value and neither initDate nor refishData runs, as when "data" is empty.
					ChrangeBean bean=ListUtils.isEmpty(list)?null:list.get(0);
					if(bean!=null && !ListUtils.isEmpty(bean.getChildren())){
						groupList=bean.getChildren();
						if(resulet==SUCESS){
							initDate();
						}else{
							refishData();
						}
					}
					break;
			}
	}
	
	/**
	 * @param parent
	 * @param type    "THREE" 时返回人员,否则返回病区
	 * @param branch  保留的病区类型,为空时不过滤
	 * @return
	 */
	public  List<ChrangeTwoChildren> getSonList(List<ChrangeTwoChildren> parent,String type,String branch){
		// This local list hides the autolist field, so the field is left unchanged and each call
		// builds a fresh list.
		List<ChrangeTwoChildren> autolist=new ArrayList<>();
		for(ChrangeTwoChildren node:parent){
			if(!ListUtils.isEmpty(node.getChildren())){
				List<ChrangeTwoChildren> list = node.getChildren();
				for(ChrangeTwoChildren item:list){
					if(!ListUtils.isEmpty(item.getWards())){
						List<ChrangeTwoChildren> list1=item.getWards();
						for(ChrangeTwoChildren item1:list1){
							// Any type other than "THREE" collects the wards under each
							// department. "THREE" collects the users listed under each ward.
							if(!type.equals("THREE")){
								// A ward is kept when branch is empty, when its wardType is null,
								// or when branch contains that type as text. The check is a
								// substring test, so branch "12" keeps ward types 1, 2 and 12.
								if(!AbStrUtil.isEmpty(branch) && item1.getWardType() != null && !branch.contains(String.valueOf(item1.getWardType()))) continue;
								// The setters change the node objects of the input tree itself,
								// and those same objects are added to the result.
								item1.setTYPE("TWO");
								item1.setDeptName(item.getName());
								item1.setDeptId(item.getId());
								item1.setUnitId(item1.getId());
								item1.setQuickId(node.getId());
								item1.setQuickName(node.getName());
								item1.setpId(item.getpId());
								item1.setBranchId(node.getpId());
								item1.setBranchName(brandName);
								item1.setComId(comId);
								item1.setComName(comName);
								item1.setUnitName(item1.getInpatientArea());
								autolist.add(item1);
							}else{
								if(!ListUtils.isEmpty(item1.getUserList())){
									for(ChrangeTwoChildren item2:item1.getUserList()){
										item2.setTYPE("THREE");
										item2.setDeptName(item.getName());
										item2.setDeptId(item.getId());
										item2.setUnitId(item1.getId());
										item2.setQuickId(node.getId());
										item2.setQuickName(node.getName());
										// For a user, pId and unitId both take the ward id, and
										// userId copies the user's own id.
										item2.setpId(item1.getId());
										item2.setBranchId(node.getpId());
										item2.setBranchName(brandName);
										item2.setComId(comId);
										item2.setUserId(item2.getId());
										item2.setComName(comName);
										item2.setUnitName(item1.getInpatientArea());
										autolist.add(item2);
									}
								}
								
							}
						}
					}
				}
			}
		}
		return autolist;
	}

}
