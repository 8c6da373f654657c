/*
 * Holds the settings that travel with an index: evaluation unit and method, signature switches and
 * images, joint signers, pass and fail requirements, executor details, display texts, and a nested
 * Checksettingpesnonsen with fill-in display options. It is a serializable holder of getter and
 * setter pairs with no logic, so no field constrains another.
 */
package com.zenbevia.work.checklist.model;

import java.io.Serializable;

public class IndexBaseInfo  implements Serializable{

	/**
	 * indexDesc, deptId and receiptObj have package access, so classes in this package can set
	 * them without going through the setters.
	 */
	String indexDesc;

	private int unitType; //评价单位
	
	/**
	 * Both signature switches are strings, not ints or booleans, so checks must compare text
	 * codes, and a null value matches no code.
	 */
	private String isInspectorSignatureOn;/*是否开启检查人签名设置  0：开启（签字），1：关闭*/
	private String isExaminatenSignatureOn;/*是否开启被检查人签字设置  0：开启（签字），1：关闭*/
	private String inspectorSignatureUrl;	/*被检查人签字图片路径*/
	
	/**
	 * Names and ids are each kept as a single string; nothing here splits them or keeps the two
	 * aligned.
	 */
	private String jointSupervisorNames;/*多用户签名名称*/
	private String jointSupervisor;/*多用户签名id*/
	
	/**
	 * This is an Integer, so it may be null and must be checked before unboxing.
	 */
	private Integer isSynSignatureDefault;/*是否自动填写检查人头像	0 是 1否*/
	private String userDefaultSignature;/*	用户默认检查人签名（路径）*/
	
	private String requirementForReach;/*	达标要求*/
	private String requirementForUnreach;/*未达标要求*/
	
	private String executorName;/*检查人姓名*/
	private String	toolsTypeName;/*评价方式	名称*/
	
	private Checksettingpesnonsen checkSettingResponse;/*填报设置*/
	
	
	Integer deptId;
	Integer receiptObj;

	private String rightTxt;
	private String wrongTxt;
	private String unUseTxt;

	/**
	 * toolsType is an Integer here, while CtxParamsModel stores it as a String; likewise unitType
	 * is an int here and a String there. Cross-checks between the two classes need a conversion.
	 */
	private Integer toolsType;/*评价方式（检查方式）0单项评分（待检查），1检查结果录入（待评价），2过程检查（待检查/评价），
	3流程检查（待评价），4终末检查（待检查/评价），5床边评估（待检查/评价），6满意度调查（待检查/评价）,7检查结果录入（待评价）*/
	private String allowPartialNoreach;
	private String partialNoreachText;
	public Checksettingpesnonsen getCheckSettingResponse() {
		return checkSettingResponse;
	}
	public void setCheckSettingResponse(Checksettingpesnonsen checkSettingResponse) {
		this.checkSettingResponse = checkSettingResponse;
	}
	
	public String getAllowPartialNoreach() {
		return allowPartialNoreach;
	}
	public void setAllowPartialNoreach(String allowPartialNoreach) {
		this.allowPartialNoreach = allowPartialNoreach;
	}
	public String getPartialNoreachText() {
		return partialNoreachText;
	}
	public void setPartialNoreachText(String partialNoreachText) {
		this.partialNoreachText = partialNoreachText;
	}
	public String getIndexDesc() {
		return indexDesc;
	}
	public void setIndexDesc(String indexDesc) {
		this.indexDesc = indexDesc;
	}
	public Integer getReceiptObj() {
		return receiptObj;
	}
	public void setReceiptObj(Integer receiptObj) {
		this.receiptObj = receiptObj;
	}
	public Integer getDeptId() {
		return deptId;
	}
	public void setDeptId(Integer deptId) {
		this.deptId = deptId;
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

    public Integer getToolsType() {
		return toolsType;
	}

	public void setToolsType(Integer toolsType) {
		this.toolsType = toolsType;
	}

	public int getUnitType() {
		return unitType;
	}

	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}

	public String getIsInspectorSignatureOn() {
		return isInspectorSignatureOn;
	}
	public void setIsInspectorSignatureOn(String isInspectorSignatureOn) {
		this.isInspectorSignatureOn = isInspectorSignatureOn;
	}
	public String getIsExaminatenSignatureOn() {
		return isExaminatenSignatureOn;
	}
	public void setIsExaminatenSignatureOn(String isExaminatenSignatureOn) {
		this.isExaminatenSignatureOn = isExaminatenSignatureOn;
	}
	public String getInspectorSignatureUrl() {
		return inspectorSignatureUrl;
	}
	public void setInspectorSignatureUrl(String inspectorSignatureUrl) {
		this.inspectorSignatureUrl = inspectorSignatureUrl;
	}
	/**
	 * 是否自动填写检查人头像	0 是 1否
	 */
	public Integer getIsSynSignatureDefault() {
		return isSynSignatureDefault;
	}
	public void setIsSynSignatureDefault(Integer isSynSignatureDefault) {
		this.isSynSignatureDefault = isSynSignatureDefault;
	}
	
	
	/**
	 * 用户默认检查人签名（路径）
	 */
	public String getUserDefaultSignature() {
		return userDefaultSignature;
	}
	public void setUserDefaultSignature(String userDefaultSignature) {
		this.userDefaultSignature = userDefaultSignature;
	}
	public String getJointSupervisorNames() {
		return jointSupervisorNames;
	}
	public void setJointSupervisorNames(String jointSupervisorNames) {
		this.jointSupervisorNames = jointSupervisorNames;
	}
	public String getJointSupervisor() {
		return jointSupervisor;
	}
	public void setJointSupervisor(String jointSupervisor) {
		this.jointSupervisor = jointSupervisor;
	}
	
	 
	
	
	public String getRequirementForUnreach() {
		return requirementForUnreach;
	}
	public void setRequirementForUnreach(String requirementForUnreach) {
		this.requirementForUnreach = requirementForUnreach;
	}
	
	
 
	/**
	 * 检查人姓名
	 */
	public String getExecutorName() {
		return executorName;
	}
	
	public void setExecutorName(String executorName) {
		this.executorName = executorName;
	}
	
	public String getToolsTypeName() {
		return toolsTypeName;
	}
	public void setToolsTypeName(String toolsTypeName) {
		this.toolsTypeName = toolsTypeName;
	}
	
	/**
	 * 检查人id
	 */
	public int getExecutor() {
		return executor;
	}
	public void setExecutor(int executor) {
		this.executor = executor;
	}
	public String getRequirementForReach() {
		return requirementForReach;
	}
	public void setRequirementForReach(String requirementForReach) {
		this.requirementForReach = requirementForReach;
	}
	
	

	public String getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

	/**
	 * These fields are declared after the methods that use them. Java allows fields anywhere in a
	 * class body, so getExecutor and getExecuteTime above still read them. executor is an int and
	 * reads 0 when never set.
	 */
	private String executeTime;/*提交时间*/
	private int executor;/*(检查人)*/
	/**
	 * This is a non-static inner class, so each settings object holds a reference to an
	 * IndexBaseInfo, needs one to be built, and is serialized together with it.
	 */
	public class Checksettingpesnonsen implements  Serializable{
		/*显示配置*/
	    Integer supplyDataTimeRange;/*补录数据时间范围（0本周1上周2本月3上月4全部时间5 近一周 6 近3个月）*/
		
		int showIsFold;/*是否显示折叠内容 0：表示PC/WEB/APP都显示，1：表示APP端显示*/
		int full1;/*是否显示输入右侧箭头		(2:WEB端显示)*/
		int full2;/*输入框是否默认全屏	(2:WEB端显示)*/
		
		
		
		/**
		 * supplyDataTimeRange is an Integer and may be null, while showIsFold, full1 and full2 are
		 * ints that read 0 until set.
		 */
		public Integer getSupplyDataTimeRange() {
			return supplyDataTimeRange;
		}

		public void setSupplyDataTimeRange(Integer supplyDataTimeRange) {
			this.supplyDataTimeRange = supplyDataTimeRange;
		}

		public int getFull1() {
			return full1;
		}

		public void setFull1(int full1) {
			this.full1 = full1;
		}

		public int getFull2() {
			return full2;
		}

		public void setFull2(int full2) {
			this.full2 = full2;
		}

		public int getShowIsFold() {
			return showIsFold;
		}
		
		public void setShowIsFold(int showIsFold) {
			this.showIsFold = showIsFold;
		}

 
	}
	
}
