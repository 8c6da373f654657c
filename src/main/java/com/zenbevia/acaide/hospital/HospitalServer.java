/*
 * Static request builders for the hospital and organization screens. Most methods pack their
 * arguments into a JSONObject and pass it to MainBizImpl.getInstance().onComomReq with a server
 * path and an integer request id, which the caller's RequestInterface uses to tell replies apart.
 * The dictionary lookups share getStaticList and differ only in the classCode they send to
 * common/getDictList. Beans are serialized with TaskUtils.gson and re-parsed into a JSONObject so
 * that extra keys can be added afterwards. sumitInformation is the exception: it sends
 * synchronously and handles the response codes itself.
 */
package com.zenbevia.acaide.hospital;

import android.content.Context;
import android.util.Log;

import com.zenbevia.acaide.sensory.bean.PersonnelInformationBean;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.server.HttpUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.utils.Tools;
import com.zenbevia.vo.CreateHospitalVo;
import com.zenbevia.vo.GjFilterVo;
import com.zenbevia.work.problemBook.bean.ComitGjBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalServer {
	/**
	 * 获取医院类型成功
	 */
	public static final int HOSPITAL_TYPE_SUC = 524305;
	/**
	 * 获取机构分类成功
	 */
	public static final int HOSPITAL_CATEGORY_SUC = 524306;
	/**
	 * 获取岗位列表成功
	 */
	public static final int REGIS_JOB_LIST_SUC = 524307;
	/**
	 * 获取医院等级列表成功
	 */
	public static final int HOSPITAL_GRADE_SUC = 524308;
	/**
	 * 单位详情
	 */
	public static final int HOSPITAL_QUERY_SUC = 524309;
	/**
	 * 获取关键词列表成功
	 */
	public static final int GET_MESSAGE_SUC = 5592405;
	/**
	 * 医院级别
	 */
	public static final int HOSPITAL_LEVEL = 524310;

	/**
	 * Request id shared by getQuestionTypeData and both getQuestionTypeXHData overloads, so a
	 * listener cannot tell from the id alone which of those three requests answered.
	 */
	public static final int QUESTION_TYPE_SUCCES = 7829367;
	/**
	 * 权值
	 */
	public static final int COM_INDEX_LIST = 6710886;

	/**
	 * Also used by queryLoginInfo, so replies to it and to getDuiBaLoginUrl arrive under the same
	 * id.
	 */
	public static final int KNOWLEDGEINFO_SUCESS = 272;

	public static final int IS_REPOT = 273;

	public static final int CHECKLIST_IS_REPOT = 274;
	/**
	 * 角色选择
	 */
	public static final int CHOICE_OF_ROLES = 589841;
	/**
	 * 查询手卫生未达标问题
	 */
	public static final int QUERY_UNREACHED_HAND_PROBLEMS = 34952;
	/**
	 * 按条件查询入科未达标问题
	 */
	public static final int QUERY_UNREACHED_ENTRY_PROBELMS_BY_CONDITION = 2184;
	/**
	 * 医院类型
	 */
	public static final String HOSPITAL_TYPE = "hospital_type";
	/**
	 * 岗位
	 */
	public static final String REGIS_JOB_LIST = "regis_job_list";
	/**
	 * 机构类型
	 */
	public static final String HOSPITAL_CATEGORY = "hospital_category";
	/**
	 * 医院等级
	 */
	public static final String HOSPITAL_GRADE = "hospital_grade";
	/**
	 * 获取二维码URL成功
	 */
	public static final int GETCODEURL_SUCESS = 4353;
	/**
	 * 角色选择字典编码
	 */
	public static final String CHOICE_TYPE = "QC_CENTER_USER_ROLE_LIST";

	/**
	 * 岗位列表
	 * 
	 * @param reqInterf
	 */
	public static void getJobList(RequestInterface reqInterf) {
		getStaticList(REGIS_JOB_LIST_SUC, REGIS_JOB_LIST, reqInterf);
	}

	/**
	 * 医院等级
	 * 
	 * @param reqInterf
	 */
	public static void getHosGrade(RequestInterface reqInterf) {
		getStaticList(HOSPITAL_GRADE_SUC, HOSPITAL_GRADE, reqInterf);
	}

	/**
	 * 单位详情
	 * 
	 * @param reqInterf
	 */
	public static void getHosQuery(RequestInterface reqInterf, String id) {
		// The reply always comes back under HOSPITAL_QUERY_SUC; callers that need their own id
		// call getCompanyInfoById directly.
		getCompanyInfoById(HOSPITAL_QUERY_SUC, id, reqInterf);
	}

	/**
	 * 医院类型列表
	 * 
	 * @param reqInterf
	 */
	public static void getHospitalType(RequestInterface reqInterf) {
		getStaticList(HOSPITAL_TYPE_SUC, HOSPITAL_TYPE, reqInterf);
	}

	/**
	 * 医院级别
	 *
	 * @param reqInterf
	 */
	public static void getHospitalLevel(RequestInterface reqInterf) {
		// This resolves to the private (int, RequestInterface) overload, not to itself, because
		// the first argument is an int.
		getHospitalLevel(HOSPITAL_LEVEL, reqInterf);
	}

	/**
	 * 角色选择
	 * 
	 * @param reqInterf
	 */
	public static void getChoiceOfRoles(RequestInterface reqInterf) {
		getStaticList(CHOICE_OF_ROLES, CHOICE_TYPE, reqInterf);
	}

	/**
	 * 机构分类
	 * 
	 * @param reqInterf
	 */
	public static void getHospitalClassify(RequestInterface reqInterf) {
		getStaticList(HOSPITAL_CATEGORY_SUC, HOSPITAL_CATEGORY, reqInterf);
	}

	/**
	 * 调用兑吧免登录
	 * 
	 * @param reqInterf
	 */
	public static void getDuiBaLoginUrl(RequestInterface reqInterf,
			String userId, String hrefUrl) {
		try {
			JSONObject json = new JSONObject();
			json.put("userId", userId);
			// hrefUrl is sent only when it is non-empty; userId is always put.
			if (!AbStrUtil.isEmpty(hrefUrl)) {
				json.put("hrefUrl", hrefUrl);
			}
			MainBizImpl.getInstance().onComomReq(reqInterf, KNOWLEDGEINFO_SUCESS,
					json, "duiba/getDuiBaLoginUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param reqInterf
	 */
	public static void getCodeUrl(RequestInterface reqInterf) {
		// The request carries no parameters.
		JSONObject json = new JSONObject();
		MainBizImpl.getInstance().onComomReq(reqInterf, GETCODEURL_SUCESS,
				json, "customerQrcode/getCodeUrl");
	}

	/**
	 * 获取有赞的查询地址
	 * 
	 * @param reqInterf
	 * @param operId
	 */
	public static void queryLoginInfo(RequestInterface reqInterf, String operId) {
		try {
			JSONObject json = new JSONObject();
			json.put("operId", operId);
			MainBizImpl.getInstance().onComomReq(reqInterf, KNOWLEDGEINFO_SUCESS,
					json, "youzanbiz/queryLoginInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param classCode
	 * @param reqInterf
	 */
	private static void getStaticList(int requestid, String classCode,
			RequestInterface reqInterf) {
		JSONObject json = new JSONObject();
		try {
			// If put throws, the exception is only logged and the request below is still sent,
			// possibly without classCode, because the send sits outside the try.
			json.put("classCode", classCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MainBizImpl.getInstance().onComomReq(reqInterf, requestid, json,
				"common/getDictList");
	}

	private static void getHospitalLevel(int requestid,
			RequestInterface reqInterf) {
		JSONObject json = new JSONObject();
		MainBizImpl.getInstance().onComomReq(reqInterf, requestid, json,
				"common/getHospitalLevel");
	}

	/**
	 *
	 * @param reqInterf
	 */
	public static void getQuestionTypeData(RequestInterface reqInterf) {
		JSONObject json = new JSONObject();
		try {
			// This uses the same dictionary endpoint as getStaticList, but with a fixed class code
			// and the QUESTION_TYPE_SUCCES id.
			json.put("classCode", "SUPERVISION_CLASS");
			MainBizImpl.getInstance().onComomReq(reqInterf, QUESTION_TYPE_SUCCES,
					json, "common/getDictList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询手卫生关键词问题数据列表
	 * 
	 * @param vo
	 * @param reqInterf
	 */
	public static void queryUnreachedHandProblems(GjFilterVo vo,
			RequestInterface reqInterf) {
		// The filter is serialized with Gson and re-parsed below so that keys can be added. Under
		// Gson's defaults, null fields are left out of the JSON.
		String json = TaskUtils.gson.toJson(vo);
		try {
			JSONObject job = new JSONObject(json);
			// put replaces any indexLibIds value already produced by serialization, and only does
			// so when a task type id is set.
			if (!AbStrUtil.isEmpty(vo.getTaskTypeId())) {
				job.put("indexLibIds", vo.getTaskTypeId());
			}
			// comId always comes from the stored "hospital" value and overrides whatever the
			// filter serialized under that key.
			job.put("comId", MyAppliaction.getTools().getValue("hospital"));
			MainBizImpl.getInstance().onComomReq(reqInterf,
					QUERY_UNREACHED_HAND_PROBLEMS, job,
					"handHygiene/queryUnreachedHandProblems");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @param vo
	 * @param reqInterf
	 */
	public static void queryUnreachedEntryProbelmsByCondition(GjFilterVo vo,
			RequestInterface reqInterf) {
		String json = TaskUtils.gson.toJson(vo);
		try {
			JSONObject job = new JSONObject(json);
			// Unlike the hand-hygiene query, the id list here comes from getIndexLibIdStr rather
			// than getTaskTypeId.
			if (!AbStrUtil.isEmpty(vo.getIndexLibIdStr())) {
				job.put("indexLibIds", vo.getIndexLibIdStr());
			}
			job.put("comId", MyAppliaction.getTools().getValue("hospital"));
			MainBizImpl.getInstance().onComomReq(reqInterf,
					QUERY_UNREACHED_ENTRY_PROBELMS_BY_CONDITION, job,
					"index/queryUnreachedEntryProbelmsByCondition");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量提交整改问题:手卫
	 * 
	 * @param bean
	 */
	public static void addPdcaByBatch(ComitGjBean bean, int requestId,
			RequestInterface reqInteface) {
		try {
			String json = TaskUtils.gson.toJson(bean);
			JSONObject job = new JSONObject(json);
			// The list is serialized on its own and stored as a JSONArray under unreachList,
			// replacing any value the bean serialization put there. Both batch methods send under
			// the same key but read different bean lists.
			String jsons = TaskUtils.gson.toJson(bean.getUnreachWhohhList());
			job.put("unreachList", new JSONArray(jsons));
			Log.d("json", job.toString());
			MainBizImpl.getInstance().onComomReq(reqInteface, requestId, job,
					"handHygiene/addPdcaByBatch");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量提交整改问题:入科
	 * 
	 * @param bean
	 */
	public static void indexAddPdcaByBatch(ComitGjBean bean, int requestId,
			RequestInterface reqInteface) {
		try {
			String json = TaskUtils.gson.toJson(bean);
			JSONObject job = new JSONObject(json);
			String jsons = TaskUtils.gson.toJson(bean.getUnreachList());
			job.put("unreachList", new JSONArray(jsons));
			MainBizImpl.getInstance().onComomReq(reqInteface, requestId, job,
					"index/addPdcaByBatch");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取权值列表
	 * 
	 * @param reqInterf
	 */
	public static void getComIndexList(int toolsid, RequestInterface reqInterf) {
		JSONObject json = new JSONObject();
		try {
			// toolsId is sent as a JSON number.
			json.put("toolsId", toolsid);
			MainBizImpl.getInstance().onComomReq(reqInterf, COM_INDEX_LIST,
					json, "handHygiene/getComIndexList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取关键词
	 * 
	 * @param toolsid
	 * @param reqInterf
	 */
	public static void getIndexListByToolsIdForPop(int toolsid,
			RequestInterface reqInterf) {
		try {
			JSONObject json = new JSONObject();
			json.put("toolsId", toolsid);
			// isSys is always sent as 1 for this lookup.
			json.put("isSys", 1);
			MainBizImpl
					.getInstance()
					.onComomReq(reqInterf, GET_MESSAGE_SUC, json,
							"index/getIndexListByToolsIdForPop");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 *
	 * @param reqInterf
	 */
	public static void getQuestionTypeXHData(RequestInterface reqInterf) {
		JSONObject json = new JSONObject();
		// This overload always sends an empty body to the same endpoint, with the same id, as the
		// overload below.
		MainBizImpl.getInstance().onComomReq(reqInterf, QUESTION_TYPE_SUCCES,
				json, "pdcaFlow/getComAnswerTypeList");
	}

	/**
	 * 获取复审整改类型
	 */
	public static void getQuestionTypeXHData(int isMore, RequestInterface reqInterf) {
		JSONObject json = new JSONObject();
		try {
			// searchMore is added only when isMore is exactly 1. For example, isMore = 0 or 2
			// sends {}, the same request as the no-argument overload.
			if (isMore==1) {
				json.put("searchMore", isMore);
			}
			MainBizImpl.getInstance().onComomReq(reqInterf, QUESTION_TYPE_SUCCES,
                    json, "pdcaFlow/getComAnswerTypeList");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 获取单位详情
	 * 
	 * @param id
	 * @param reqInterf
	 */
	public static void getCompanyInfoById(int requestid, String id,
			RequestInterface reqInterf) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			MainBizImpl.getInstance().onComomReq(reqInterf, requestid, json,
					"company/getCompanyInfoById");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改用户信息
	 *
	 * @param reqInterf
	 */
	public static void authAndModifyUserInfo(String operId, int requestid,
			PersonnelInformationBean userInfo, RequestInterface reqInterf) {
		String json = TaskUtils.gson.toJson(userInfo);
		try {
			JSONObject job = new JSONObject(json);
			// operId is added after serialization and replaces any operId field from the bean.
			job.put("operId", operId);
			MainBizImpl.getInstance().onComomReq(reqInterf, requestid, job,
					"user/authAndModifyUserInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 提交信息
	 *
	 * @param context
	 * @param httpUrl
	 * @return boolean 是否更新
	 */
	public static boolean sumitInformation(Context context, String httpUrl,
			PersonnelInformationBean userInfo) {
		String json = TaskUtils.gson.toJson(userInfo);
		try {
			JSONObject job = new JSONObject(json);
			// The call blocks for the response instead of reporting through a RequestInterface.
			// The method returns true only when the response code is "0".
			JSONObject response = MainBizImpl.getInstance().sendSyncRequest(
					httpUrl, job);

			if (response.has("code")) {
				String resultCode = response.optString("code");
				if (resultCode.equals("0")) {
					ToastUtil.showMessage(response.optString("msg"));
					// For edit-user-info URLs, success only shows the message. For other URLs, the
					// token is read from the request body that was sent, not from the response,
					// and is stored only if non-empty. The response data is then saved as user
					// info, and a refresh_unit event is fired.
					if (!httpUrl.contains("user/editUserInfo")) {
						Tools tools = MyAppliaction.getTools();
						if (!AbStrUtil.isEmpty(job.optString("token"))) {
							tools.putValue("token", job.optString("token"));
						}
						UserUtis.saveUserInfo(response.optJSONObject("data"));
						EventManager.getInstance().notify("", "refresh_unit");
					}
					return true;
				} else if (response.optString("code").equals("401")) {
					// The 401 and 402 handlers run only while no "is_code" value is stored.
					if (AbStrUtil.isEmpty(MyAppliaction.getTools().getValue(
							"is_code"))) {
						HttpUtils.onAuthentLoseEfficacy(response,
								MyAppliaction.getContext());
					}
				} else if (response.optString("code").equals("402")) {
					if (AbStrUtil.isEmpty(MyAppliaction.getTools().getValue(
							"is_code"))) {
						HttpUtils.otherDeviceLogin(response,
								MyAppliaction.getContext());
					}
				} else {
					// For any other code, the server message is shown with the caller's context,
					// and only if non-empty. A response with no code at all is shown below with
					// the application context.
					if (!AbStrUtil.isEmpty(response.optString("msg"))) {
						ToastUtils.showToast(context, response.optString("msg"));
					}
				}
			} else {
				ToastUtils.showToast(MyAppliaction.getContext(),
						"服务器数据异常：" + response);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached for every non-"0" code, for a response without a code, and when parsing throws.
		return false;

	}

	/**
	 * 添加机构
	 * 
	 * @param vo
	 * @param requestId
	 * @param reqInteface
	 */
	public static void creatHospital(CreateHospitalVo vo, int requestId,
			RequestInterface reqInteface) {
		// This differs from modifyHospital only in its endpoint.
		String json = TaskUtils.gson.toJson(vo);
		try {
			JSONObject job = new JSONObject(json);
			MainBizImpl.getInstance()
					.onComomReq(reqInteface, requestId, job,
							"company/addCompanyInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改机构
	 * 
	 * @param vo
	 * @param requestId
	 * @param reqInteface
	 */
	public static void modifyHospital(CreateHospitalVo vo, int requestId,
			RequestInterface reqInteface) {
		try {
			String json = TaskUtils.gson.toJson(vo);
			JSONObject jsob;
			jsob = new JSONObject(json);
			MainBizImpl.getInstance().onComomReq(reqInteface, requestId, jsob,
					"company/editCompanyInfo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
