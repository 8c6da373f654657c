/*
 * Wraps a set of home-page, module, event and hand-hygiene server calls as static helpers. Each
 * helper builds a JSONObject body, then passes it to the MainBizImpl singleton's onComomReq with a
 * result code and an endpoint path. The RequestInterface passed in receives the outcome, keyed by
 * one of the codes declared here. The class holds no state, so the helpers can be called in any
 * order.
 */
package com.zenbevia.work.comon;

import android.util.Log;

import com.zenbevia.acaide.main.fragment.model.ModuleBean;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.BuryingPointVo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerServer {
	
	public static final int GET_BANNER = 0X1009;	
	public static final int GET_REPORT = 0X1010;
	public static final int MONTH_STATISTICS = 0X1012;
	public static final int SAVA_MODULE = 0X1013;
	public static final int ADD_EVENT_SUCCESS = 0X1014;
	/**
	 * Holds the same value as GET_REPORT, 0x1010, so both names deliver the same code to a
	 * RequestInterface.
	 */
	public static final int LIST_BY_USERID = 0X1010;
	public static final int LIST_BY = 0X1011;
	public static final int SELECT_HAND_HYGIENE_DATA_SETTINGS = 0X1017;
	public static final int GET_EXECUTE_TASK_CNT = 0X1018;
	public static final int GET_AWARE_SURVEY_TEMPLATE_BY_COMID = 0X1019;


	/**
	 * Sends no request and triggers no callback when comId is empty. A callbackCode of 0 selects
	 * GET_BANNER (0x1009), and any other value is used as given: passing 0x2001 makes the result
	 * arrive under 0x2001.
	 */
	public static void getBanner(RequestInterface req,String userId,String comId,int type,int callbackCode) {
		if(AbStrUtil.isEmpty(comId)){
			return ;
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("companyId",comId);
			obj.put("positionId",type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		MainBizImpl.getInstance().onComomReq(req, callbackCode==0?GET_BANNER:callbackCode, obj, "advertisingInfo/search");

	}

	/**
	 * The body always carries statisticsMonType 1 next to the given postId.
	 */
	public static void getMonthStatistics(String postId, RequestInterface req) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("postId", postId);
			obj.put("statisticsMonType", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MainBizImpl.getInstance().onComomReq(req, MONTH_STATISTICS, obj, "homePage/getMonthStatistics");
	}

	/**
	 * Serializes the BuryingPointVo with Gson, reparses it as a JSONObject and adds a millisecond
	 * timestamp. The request is sent inside the try, so if parsing throws, nothing is sent.
	 */
	public static void addEvent(BuryingPointVo beState, RequestInterface req) {
		JSONObject obj = null;
		try {
			String json =TaskUtils.gson.toJson(beState);
			obj = new JSONObject(json);
			obj.put("timestamp",System.currentTimeMillis());
			// Logs the full payload under the tag addEvent before it is sent.
			Log.d("addEvent",obj.toString());
			MainBizImpl.getInstance().onComomReq(req, ADD_EVENT_SUCCESS, obj, "common/addEvent");

		} catch (JSONException e) {
			e.printStackTrace();

		}

	}


	/**
	 * Sends the company id under the key comId, not companyId as in getBanner.
	 */
	public static void selectHandHygieneDataSettings(String companyId, RequestInterface req) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("comId", companyId);
			MainBizImpl.getInstance().onComomReq(req, SELECT_HAND_HYGIENE_DATA_SETTINGS, obj,
					"handHygiene/selectHandHygieneDataSettings");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void getAwareSurveyTemplateByComId(String companyId, RequestInterface req) {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			obj.put("comId", companyId);
			MainBizImpl.getInstance().onComomReq(req, GET_AWARE_SURVEY_TEMPLATE_BY_COMID, obj,
					"handHygiene/getAwareSurveyTemplateByComId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 查询我用到的模块
	 */
	public static void listByUserId(RequestInterface req) {
		JSONObject obj = new JSONObject();
		MainBizImpl.getInstance().onComomReq(req, LIST_BY_USERID, obj, "module/moduleUser/listByUserId");
	}

	public static void getExecuteTaskCnt(RequestInterface req) {
		JSONObject obj = new JSONObject();
		MainBizImpl.getInstance().onComomReq(req, GET_EXECUTE_TASK_CNT, obj, "module/moduleUser/getUserModuleCount");
	}


	/**
	 * 查询首页模块
	 */
	public static void listForHome(RequestInterface req) {
		JSONObject obj = new JSONObject();
		MainBizImpl.getInstance().onComomReq(req, LIST_BY_USERID, obj, "module/moduleInfo/listForHome");
	}
	/**
	 * 查询模块列表
	 */
	public static void listModuleInfo(RequestInterface req) {
		JSONObject obj = new JSONObject();
		MainBizImpl.getInstance().onComomReq(req, LIST_BY, obj, "module/moduleInfo/list");
	}
	/**
	 * 保存模块
	 */
	public static void saveModuleUser(List<ModuleBean> modules,RequestInterface req){
		JSONObject obj = new JSONObject();
		try {
			String json =TaskUtils.gson.toJson(modules);
			obj.put("modules",new JSONArray(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MainBizImpl.getInstance().onComomReq(req, SAVA_MODULE, obj, "module/moduleUser/saveModuleUser");
	}

}
