/*
 * Carries one index record of a checklist: its task, executor, department and score fields, the
 * option lists that drive input, and the entries with their results. It has no logic beyond getter
 * and setter pairs. The xUtils @Table and @Id annotations let a database helper store it in the
 * index_entry_info table, keyed by dbid. Serializable lets the whole object graph, including the
 * nested CtxResult list, be written out as one unit. Every list and nested object is held by
 * reference, so code that edits a returned list edits this model.
 */
package com.zenbevia.work.checklist.model;

import com.zenbevia.work.problems_xh.vo.PatientInfoVo;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "index_entry_info")
public class CtxParamsModel implements Serializable{
	/*过程信息*/
	private int toolsId;
	private int indexLibId;/*指标主键*/
	@Id(column = "dbid")
	private int dbid;
	private int ctxType;
	
	/**
	 * resultId, deptId, receiptObj, isFull, originTaskId and originTaskToolId are wrapper types
	 * and stay null until set, unlike the int fields, which default to 0. Unboxing any of them
	 * without a null check throws NullPointerException.
	 */
	private Integer resultId;/*检查结果表主键*/
	private int executor;/*(检查人)*/
	private String executeName;/*检查人姓名*/
	private Integer deptId;
	private String checkArea;
	private String indexName;/*指标名称*/
	/**
	 * indexScore and resultScore are text, not numbers, and nothing here parses or checks them, so
	 * any arithmetic must convert them and handle blank or non-numeric values.
	 */
	private String indexScore;/*最终根据条目评分判读得到的指标分数*/
	private String resultScore;
	/**
	 * taskState is a plain int and taskStateName is stored apart from it; no setter keeps the two
	 * in step, so a caller that changes one must also set the other.
	 */
	private int taskState;/*关联任务是否派发（0：未发起，1：进行中，2：已完成*/
	private String taskStateName;/*关联任务状态名称*/
	private String executeTime;/*提交时间*/
	/**
	 * toolsType is a String here, while IndexBaseInfo keeps an Integer toolsType, so comparing the
	 * two needs a conversion.
	 */
	private String toolsType;/*评价工具关联任务字典表99*/
	private String toolsTypeName;
	private String patientBedNo;
	
	private int rateScore;/*满意度评分*/
	private String phone;/*调查对象电话号码*/
	private String h5Url;
	
	
	 //补录用户信息			
		private Long originTaskId;
		public Long getOriginTaskId() {
			return originTaskId;
		}

		public void setOriginTaskId(Long originTaskId) {
			this.originTaskId = originTaskId;
		}
	 //补录用户信息
	
	private int hasAttach;/*是否含附件 0：否，1：是*/
	private String postId;
	private String isShowApp;/*0：否，1：是*/
	private int userId;
	
	
	private int isSkip;/*0：没跳转过，1：已经跳转过，2:调概管*/
	
	/*WEB基本信息*/
	private String unitType;
	private String checkName;
	private String deptName;/*科室名称*/
	private String taskId;/*任务id*/
	private String taskName;/*任务名称*/
	private String word;
	/**
	 * toolsCode starts as an empty string rather than null, so string methods can be called on it
	 * before it is set. It and inspectPerson have package access, so classes in this package can
	 * read them without the accessors.
	 */
	String toolsCode = "";//条目编码
	private String delFlag;//9删除 0有效
	private Integer receiptObj;//回执对象 0业务来源
	private String receiptName;//	string 回执对象
	/**
	 * indexDesc, rightTxt, wrongTxt and unUseTxt also exist on IndexBaseInfo; this model keeps its
	 * own copies, and nothing here copies values between the two.
	 */
	private String indexDesc;
	String inspectPerson;/*检查对象*/
	private String unUseTxt;
	
	/**
	 * The setter applies no range check, so any int passed in is stored as is.
	 */
	private int indexState; /*指标项 0待填写 1暂存 2提交审核 9提交审核拒绝  10提交审核通过*/
	/*获取record_user、record_class_code 对象值*/
	private PatientInfoVo patientInfo;
	
	
	private Long originTaskToolId;

	private String rightTxt;
	private String wrongTxt;
	
 
	/**
	 * indexBaseInfo is null until setIndexBaseInfo is called, so readers of getIndexBaseInfo must
	 * check for null before reaching into it.
	 */
	private IndexBaseInfo indexBaseInfo;// 指标基本信息
	/**
	 * These lists are null until set, not empty, and each setter stores the caller's list itself,
	 * so later changes to that list show through the getters.
	 */
	private List<CtxResult> ctxResultList;// 单个检查结果对象
	private List<CtxSom> ctxStartInputOptionList;	/*下拉选项对象*/
	/**
	 * A list of IndexEntryInfo like this is what GroupModel.getGroups groups. If it is passed
	 * there, each entry it matches gets a row number written into it, so grouping mutates the
	 * entries held here.
	 */
	private List<IndexEntryInfo> indexEntryInfoList;	/*条目及其结果*/
	/*取record_ctx——name、record_ctx——value*/
	private List<CtxSom> patientCtxOptionsList;
	
    private Integer isFull;
 
	
	public int getCtxType() {
		return ctxType;
	}

	public List<CtxSom> getCtxStartInputOptionList() {
		return ctxStartInputOptionList;
	}

	public void setCtxStartInputOptionList(
			List<CtxSom> ctxStartInputOptionList) {
		this.ctxStartInputOptionList = ctxStartInputOptionList;
	}

	public List<CtxSom> getPatientCtxOptionsList() {
		return patientCtxOptionsList;
	}

	public void setPatientCtxOptionsList(List<CtxSom> patientCtxOptionsList) {
		this.patientCtxOptionsList = patientCtxOptionsList;
	}

	public PatientInfoVo getPatientInfo() {
		return patientInfo;
	}

	public void setPatientInfo(PatientInfoVo patientInfo) {
		this.patientInfo = patientInfo;
	}

	public List<CtxResult> getCtxResultList() {
		return ctxResultList;
	}

	public void setCtxResultList(List<CtxResult> ctxResultList) {
		this.ctxResultList = ctxResultList;
	}

	public void setCtxType(int ctxType) {
		this.ctxType = ctxType;
	}

	public int getDbid() {
		return dbid;
	}

	public List<IndexEntryInfo> getIndexEntryInfoList() {
		return indexEntryInfoList;
	}

	public void setDbid(int dbid) {
		this.dbid = dbid;
	}

	public void setIndexEntryInfoList(List<IndexEntryInfo> indexEntryInfoList) {
		this.indexEntryInfoList = indexEntryInfoList;
	}

	public String getToolsCode() {
		return toolsCode;
	}

	public void setToolsCode(String toolsCode) {
		this.toolsCode = toolsCode;
	}

	public Integer getIsFull() {
		return isFull;
	}

	public void setIsFull(Integer isFull) {
		this.isFull = isFull;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public int getToolsId() {
		return toolsId;
	}

	public int getIndexLibId() {
		return indexLibId;
	}

	public Integer getResultId() {
		return resultId;
	}

	public String getIndexName() {
		return indexName;
	}

	public String getToolsType() {
		return toolsType;
	}

	public IndexBaseInfo getIndexBaseInfo() {
		return indexBaseInfo;
	}

	public void setIndexBaseInfo(IndexBaseInfo indexBaseInfo) {
		this.indexBaseInfo = indexBaseInfo;
	}

	public String getReceiptName() {
		return receiptName;
	}

	public String getToolsTypeName() {
		return toolsTypeName;
	}

	public String getResultScore() {
		return resultScore;
	}

	public String getCheckName() {
		return checkName;
	}
	public int getExecutor() {
		return executor;
	}

	public String getExecuteName() {
		return executeName;
	}

	public String getExecuteTime() {
		return executeTime;
	}

	public String getPatientBedNo() {
		return patientBedNo;
	}

	public void setPatientBedNo(String patientBedNo) {
		this.patientBedNo = patientBedNo;
	}

	public String getIndexScore() {
		return indexScore;
	}

	public int getTaskState() {
		return taskState;
	}

	public String getTaskStateName() {
		return taskStateName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getCheckArea() {
		return checkArea;
	}

	public int getRateScore() {
		return rateScore;
	}

	public String getUnitType() {
		return unitType;
	}

	public String getH5Url() {
		return h5Url;
	}

	public String getWord() {
		return word;
	}

	public String getIsShowApp() {
		return isShowApp;
	}

	public String getPostId() {
		return postId;
	}

	public int getUserId() {
		return userId;
	}

	public int getHasAttach() {
		return hasAttach;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setToolsId(int toolsId) {
		this.toolsId = toolsId;
	}

	public void setIndexLibId(int indexLibId) {
		this.indexLibId = indexLibId;
	}

	public void setResultId(Integer resultId) {
		this.resultId = resultId;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public void setToolsType(String toolsType) {
		this.toolsType = toolsType;
	}

	public Integer getReceiptObj() {
		return receiptObj;
	}

	public void setReceiptObj(Integer receiptObj) {
		this.receiptObj = receiptObj;
	}

	public void setReceiptName(String receiptName) {
		this.receiptName = receiptName;
	}

	public void setToolsTypeName(String toolsTypeName) {
		this.toolsTypeName = toolsTypeName;
	}

	public void setResultScore(String resultScore) {
		this.resultScore = resultScore;
	}

	public void setCheckName(String checkName) {
		this.checkName = checkName;
	}

	public void setExecutor(int executor) {
		this.executor = executor;
	}

	public void setExecuteName(String executeName) {
		this.executeName = executeName;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}
	public void setIndexScore(String indexScore) {
		this.indexScore = indexScore;
	}

	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

	public void setTaskStateName(String taskStateName) {
		this.taskStateName = taskStateName;
	}
	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
	}
	public Integer getDeptId() {
		return deptId;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setCheckArea(String checkArea) {
		this.checkArea = checkArea;
	}

	public void setRateScore(int rateScore) {
		this.rateScore = rateScore;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void setIsShowApp(String isShowApp) {
		this.isShowApp = isShowApp;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setHasAttach(int hasAttach) {
		this.hasAttach = hasAttach;
	}
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getIsSkip() {
		return isSkip;
	}

	public void setIsSkip(int isSkip) {
		this.isSkip = isSkip;
	}

	public String getIndexDesc() {
		return indexDesc;
	}

	public void setIndexDesc(String indexDesc) {
		this.indexDesc = indexDesc;
	}

	public String getInspectPerson() {
		return inspectPerson;
	}

	public void setInspectPerson(String inspectPerson) {
		this.inspectPerson = inspectPerson;
	}

 
	public int getIndexState() {
		return indexState;
	}

	public void setIndexState(int indexState) {
		this.indexState = indexState;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public Long getOriginTaskToolId() {
		return originTaskToolId;
	}

	public void setOriginTaskToolId(Long originTaskToolId) {
		this.originTaskToolId = originTaskToolId;
	}

	public String getRightTxt() {
		return rightTxt;
	}

	public void setRightTxt(String rightTxt) {
		this.rightTxt = rightTxt;
	}

	public String getWrongTxt() {
		return wrongTxt;
	}

	public void setWrongTxt(String wrongTxt) {
		this.wrongTxt = wrongTxt;
	}
 

    public String getUnUseTxt() {
        return unUseTxt;
    }

    public void setUnUseTxt(String unUseTxt) {
        this.unUseTxt = unUseTxt;
    }

    /**
     * CtxResult is a non-static inner class, so each instance keeps a reference to an enclosing
     * CtxParamsModel, needs one to be constructed, and is serialized together with it. Its
     * resultId is an int while the outer resultId is an Integer, and nothing links the two.
     */
    public class CtxResult implements Serializable{
		
		int resultId;/*(检查结果表主键)*/
		String ctxName;
		String inputValue;
		public int getResultId() {
			return resultId;
		}
		public void setResultId(int resultId) {
			this.resultId = resultId;
		}
		public String getCtxName() {
			return ctxName;
		}
		public void setCtxName(String ctxName) {
			this.ctxName = ctxName;
		}
		public String getInputValue() {
			return inputValue;
		}
		public void setInputValue(String inputValue) {
			this.inputValue = inputValue;
		}
	}

}
