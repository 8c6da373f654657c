/*
 * Holds one problem record as a mutable bean with no logic of its own: company, ward and
 * department ids and names, tool and index fields, reform fields, several signature strings, the
 * confirm steps kept under the headNurseConfirm, directorConfirm, problemConfirm and suggest
 * prefixes, and lists of attachments, reform entries, beat-back entries and problem maps. Values
 * go in through setters, or by direct access for the two package-private fields, and come out
 * through the matching getters, with no validation, copying or derived values. Only the implicit
 * no-argument constructor exists, so primitives start at 0 or false and object fields start null,
 * except four lists that start as empty ArrayLists.
 */
package com.zenbevia.vo;

import com.zenbevia.work.problems_xh.adapter.bean.SourceInfoBean;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so instances can be written with Java serialization. That writes every
 * non-transient field, so each object held in the lists and bean fields at that moment must itself
 * be serializable.
 */
public class ProblemDataXhVo implements Serializable{
    /**
     * All seven are plain strings that start null. The setters store whatever they receive,
     * including null or empty text, and nothing in the class reads one signature to fill another.
     */
    private  String deptCmfirmSignature,evaluateSignature, analysisSignature, problemDiscoverySignature, checkContent, directorConfirmSignature, userDefaultSignature;
    /**
     * Boxed, so besides the two values listed it can also be null, which it is until set. A caller
     * that unboxes it into an int while it is null gets a NullPointerException.
     */
    private Integer isSynSignatureDefault;//1 同步 0 不同步
    /**
     * A primitive long that starts at 0, so a record whose id was never set reads as id 0.
     */
    private long id;
    /**
     * deptId and evaluateType are primitives that start at 0, so a value of 0 cannot be told apart
     * from one that was never set.
     */
    private int deptId, evaluateType;
    private int comId;
    private String comName;
    private int wardId;
    private String wardName;
    /**
     * userId is a String although deptId and comId are ints. taskTime is text, so its format is
     * whatever the setter was given; nothing here parses or checks it.
     */
    private String deptName, toolsTypeName, pdcaCode, reformUsers, taskTime, userId, toolsShort, indexName, superState;
    private String cnName;
    /**
     * These flags are ints, not booleans, so any int value is stored as given, not just 0 and 1.
     */
    private int isFinishReform, evaluateResult, isShowSendNoteMsg;
    private String branchName, existProblem,jointSupervisor;
    private String suggest, reasons, improve, customProblemContent, superStateName;
    /**
     * headNurseConfirmUser is a boxed Long that is null until set, while directorConfirmUser,
     * problemConfirmUser and suggestUser are Strings. Code copying a user id between these steps
     * needs a conversion.
     */
    private Long headNurseConfirmUser;
    private String headNurseConfirmUserName, headNurseConfirmTime, headNurseConfirmSignature, headNurseConfirmRemark;
    /**
     * Package-private with no initializer, so it is null until setAnswerTypeList runs. Code in
     * com.zenbevia.vo can also read or replace it without the accessors.
     */
    List<JobListVo> answerTypeList;
    /**
     * Starts as an empty ArrayList, so getCheckAttachmentList returns a non-null list until
     * setCheckAttachmentList is given null.
     */
    private List<LocalMedia> checkAttachmentList = new ArrayList<>();
    /**
     * Dates and times here are strings, stored exactly as received and never parsed.
     */
    private String reformDate, analysisTime, analysisUserName,jointSupervisorNames;
    private int isOnlyRecord, isDirectorConfirm, isTemporarySave,directorConfirmSetting;
    /**
     * A primitive boolean that starts false. Its accessors are isRuselut and setRuselut rather
     * than get and set.
     */
    private boolean isRuselut;
    private int isFeedback;
    private String postName, operName;
    private int isConfirmProblem;
    /**
     * Starts null, unlike the attachment lists, so readers of getBeatBackList must handle null
     * until setBeatBackList runs.
     */
    private List<BeatBackBean> beatBackList;
    private int isDirectorBeatback;
    /**
     * Boxed and null until set, so unboxing it into an int before setIsEditor runs throws a
     * NullPointerException.
     */
    private Integer isEditor;
    /**
     * The explicit false matches the default for a boolean field. The accessors are isShare and
     * setShare.
     */
    private boolean isShare=false;
    public int getComId() {
        return comId;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public int getWardId() {
        return wardId;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }

    public String getWardName() {
        return wardName;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }
    public String getDeptCmfirmSignature() {
        return deptCmfirmSignature;
    }

    public void setDeptCmfirmSignature(String deptCmfirmSignature) {
        this.deptCmfirmSignature = deptCmfirmSignature;
    }

    public String getAnalysisSignature() {
        return analysisSignature;
    }

    public void setAnalysisSignature(String analysisSignature) {
        this.analysisSignature = analysisSignature;
    }

    /**
     * Returns the held list itself, not a copy, so adding to or clearing the result changes this
     * object's check attachments.
     */
    public List<LocalMedia> getCheckAttachmentList() {
        return checkAttachmentList;
    }

    /**
     * Stores the given reference as is. Later changes through the caller's list show up here too,
     * and passing null replaces the starting empty list with null.
     */
    public void setCheckAttachmentList(List<LocalMedia> checkAttachmentList) {
        this.checkAttachmentList = checkAttachmentList;
    }

    public int getIsOnlyRecord() {
        return isOnlyRecord;
    }

    public void setIsOnlyRecord(int isOnlyRecord) {
        this.isOnlyRecord = isOnlyRecord;
    }

    public String getProblemDiscoverySignature() {
        return problemDiscoverySignature;
    }

    public void setProblemDiscoverySignature(String problemDiscoverySignature) {
        this.problemDiscoverySignature = problemDiscoverySignature;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public void setCheckContent(String checkContent) {
        this.checkContent = checkContent;
    }

    public String getDirectorConfirmSignature() {
        return directorConfirmSignature;
    }

    public void setDirectorConfirmSignature(String directorConfirmSignature) {
        this.directorConfirmSignature = directorConfirmSignature;
    }

    /**
     * Returns null when the value was never set, so callers needing an int must check before
     * unboxing.
     */
    public Integer getIsSynSignatureDefault() {
        return isSynSignatureDefault;
    }

    public void setIsSynSignatureDefault(Integer isSynSignatureDefault) {
        this.isSynSignatureDefault = isSynSignatureDefault;
    }

    public String getUserDefaultSignature() {
        return userDefaultSignature;
    }

    public String getEvaluateSignature() {
        return evaluateSignature;
    }

    public void setEvaluateSignature(String evaluateSignature) {
        this.evaluateSignature = evaluateSignature;
    }

    public void setUserDefaultSignature(String userDefaultSignature) {
        this.userDefaultSignature = userDefaultSignature;
    }

    /**
     * toolsCode is declared further down. Where a field sits in the class body does not matter to
     * the accessors, because instance fields exist before any method can run.
     */
    public String getToolsCode() {
        return toolsCode;
    }

    public void setToolsCode(String toolsCode) {
        this.toolsCode = toolsCode;
    }

    public int getIsShowSendNoteMsg() {
        return isShowSendNoteMsg;
    }

    public void setIsShowSendNoteMsg(int isShowSendNoteMsg) {
        this.isShowSendNoteMsg = isShowSendNoteMsg;
    }

    /**
     * Starts null. It is independent of toolsType, toolsId, toolsShort and toolsTypeName; setting
     * one of them leaves the others unchanged.
     */
    private String toolsCode;

    public void setDeptId(int deptId){
        this.deptId=deptId;
    }
    public  int getDeptId(){
        return deptId;
    }

    public void setDeptName(String deptName){
        this.deptName=deptName;
    }
    public String  getDeptName(){
        return deptName;
    }

    public void  setUserId(String userId){
        this.userId=userId;
    }
    public  String getUserId(){
        return userId;
    }
    public void  setCnName(String cnName){
        this.cnName=cnName;
    }
    public String getCnName(){
        return  cnName;
    }

    public int getIsFinishReform() {
        return isFinishReform;
    }

    public void setIsFinishReform(int isFinishReform) {
        this.isFinishReform = isFinishReform;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public int getIsTemporarySave() {
        return isTemporarySave;
    }

    //    源信息
    private SourceInfoBean sourceInfo;

    //    科主任确认设置
    private String directorConfirmUser;
    /**
     * These three strings start null and are set one at a time; nothing ties them to
     * directorConfirmUser or to isDirectorConfirm.
     */
    private String directorConfirmUserName, directorConfirmRemark, directorConfirmTime;

    /**
     * copyResultId is an int, while pdcaResultId is a long and indexResultId is a String, so these
     * ids are not interchangeable without conversion.
     */
    public int getCopyResultId() {
        return copyResultId;
    }

    public void setCopyResultId(int copyResultId) {
        this.copyResultId = copyResultId;
    }

    public int getIsConfirmProblem() {
        return isConfirmProblem;
    }

    public void setIsConfirmProblem(int isConfirmProblem) {
        this.isConfirmProblem = isConfirmProblem;
    }

    //    副本resultid
    private int copyResultId;


    //    问题确认设置
    private String problemConfirmUser;
    /**
     * Strings that start null. problemConfirmTime is free text, like the other times here.
     */
    private String problemConfirmUserName, problemConfirmTime;
    /**
     * A String, unlike the numeric id and pdcaResultId fields.
     */
    private String indexResultId;

    public int getDirectorConfirmSetting() {
        return directorConfirmSetting;
    }

    public void setDirectorConfirmSetting(int directorConfirmSetting) {
        this.directorConfirmSetting = directorConfirmSetting;
    }

    /**
     * Returns null when no head nurse confirm user was set, so callers unboxing it to a long must
     * check first.
     */
    public Long getHeadNurseConfirmUser() {
        return headNurseConfirmUser;
    }

    public void setHeadNurseConfirmUser(Long headNurseConfirmUser) {
        this.headNurseConfirmUser = headNurseConfirmUser;
    }

    public String getHeadNurseConfirmUserName() {
        return headNurseConfirmUserName;
    }

    public void setHeadNurseConfirmUserName(String headNurseConfirmUserName) {
        this.headNurseConfirmUserName = headNurseConfirmUserName;
    }

    public String getHeadNurseConfirmTime() {
        return headNurseConfirmTime;
    }

    public void setHeadNurseConfirmTime(String headNurseConfirmTime) {
        this.headNurseConfirmTime = headNurseConfirmTime;
    }

    public String getHeadNurseConfirmSignature() {
        return headNurseConfirmSignature;
    }

    public void setHeadNurseConfirmSignature(String headNurseConfirmSignature) {
        this.headNurseConfirmSignature = headNurseConfirmSignature;
    }

    public String getHeadNurseConfirmRemark() {
        return headNurseConfirmRemark;
    }

    public void setHeadNurseConfirmRemark(String headNurseConfirmRemark) {
        this.headNurseConfirmRemark = headNurseConfirmRemark;
    }

    /**
     * Returns the held reference, which is null until setSourceInfo is called.
     */
    public SourceInfoBean getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfoBean sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /**
     * Reads the isShare field, which starts false.
     */
    public boolean isShare() {
        return isShare;
    }

    public int getEvaluateType() {
        return evaluateType;
    }

    public void setEvaluateType(int evaluateType) {
        this.evaluateType = evaluateType;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public void setIsTemporarySave(int isTemporarySave) {
        this.isTemporarySave = isTemporarySave;
    }

    /**
     * Stores the id as a String. postId itself is declared just below these accessors.
     */
    public void setPostId(String postId) {
        this.postId = postId;
    }

    private String postId;//岗位id
    private String taskId;//质控项目id
    private String indexId;//质控项目指标id

    /**
     * Starts as an empty ArrayList, like checkAttachmentList, but the two lists are separate and
     * setting one leaves the other unchanged.
     */
    private List<LocalMedia> attachmentList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes made through the result change this object.
     */
    public List<LocalMedia> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<LocalMedia> attachmentList) {
        this.attachmentList = attachmentList;
    }
    /**
     * Both start null, and their getters return them unchanged, so callers must check for null
     * before reading their members.
     */
    private DeptEvaluateVo deptEvaluate;//科室测评   护士长确认
    private DeptEvaluateVo inFecEvaluate;//科室测评   院感办确认

    public DeptEvaluateVo getDeptEvaluate() {
        return deptEvaluate;
    }

    public DeptEvaluateVo getInFecEvaluate() {
        return inFecEvaluate;
    }

    public void setDeptEvaluate(DeptEvaluateVo deptEvaluate) {
        this.deptEvaluate = deptEvaluate;
    }

    public void setInFecEvaluate(DeptEvaluateVo inFecEvaluate) {
        this.inFecEvaluate = inFecEvaluate;
    }

    public String getPostId() {
        return postId;
    }
    /**
     * Returns null until set. It is stored independently of superState and is never derived from
     * it.
     */
    public String getSuperStateName(){
        return superStateName;
    }
    public void setSuperStateName(String superStateName){
        this.superStateName=superStateName;
    }
    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPostName() {
        return postName;
    }

    public String getOperName() {
        return operName;
    }

    public void setOperName(String operName) {
        this.operName =operName;
    }

    /**
     * Accepts any long, including 0 and negative values; no check is made.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setToolsTypeName(String toolsTypeName) {
        this.toolsTypeName = toolsTypeName;
    }

    public String getToolsTypeName() {
        return toolsTypeName;
    }

    /**
     * Stores the int as given. The field is declared after these accessors and starts at 0.
     */
    public void setToolsType(int toolsType) {
        this.toolsType = toolsType;
    }

    public int getToolsType() {
        return toolsType;
    }

    private int toolsType;

    public void setPdcaCode(String pdcaCode) {
        this.pdcaCode =pdcaCode;
    }

    public String getPdcaCode() {
        return pdcaCode;
    }

    public void setReformUsers(String reformUsers) {
        this.reformUsers =reformUsers;
    }

    public String getReformUsers() {
        return reformUsers;
    }

    public void setReformDate(String reformDate) {
        this.reformDate =reformDate;
    }

    public String getReformDate() {
        return reformDate;
    }

    /**
     * Any int is stored. isDirectorConfirm is separate from directorConfirmSetting, and setting
     * one does not change the other.
     */
    public void setIsDirectorConfirm(int isDirectorConfirm)  {this.isDirectorConfirm =isDirectorConfirm;}
    public void setAnalysisTime(String analysisTime) {this.analysisTime =analysisTime;}
    public void setAnalysisUserName(String analysisUserName) {
        this.analysisUserName = analysisUserName;
    }
    public String getAnalysisTime() {
        return analysisTime;
    }
    public String getAnalysisUserName() {
        return analysisUserName;
    }
    public int getIsDirectorConfirm() {
        return isDirectorConfirm;
    }
    /**
     * Stores the text as given, with no trimming or null check.
     */
    public void setExistProblem(String existProblem) {this.existProblem =existProblem;}
    public String getExistProblem() {
        return this.existProblem;
    }
    /**
     * customProblemContent and existProblem are separate fields, and neither getter falls back to
     * the other when one is empty.
     */
    public void setCustomProblemContent(String customProblemContent) {
        this.customProblemContent =customProblemContent;
    }
    public int getEvaluateResult(){
        return evaluateResult;
    }
    public void setEvaluateResult(int evaluateResult){
      this.evaluateResult=evaluateResult;
    }
    public String getCustomProblemContent() {
        return customProblemContent;
    }
    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }
    public String getSuggest() {
        return suggest;
    }
    public void setReasons(String reasons) {
        this.reasons = reasons;
    }
    public String getReasons() {
        return reasons;
    }
    /**
     * toolsId is declared below as an int and reads 0 until setToolsId runs.
     */
    public int getToolsId() {
        return toolsId;
    }
    public void setToolsId(int toolsId) {this.toolsId = toolsId;}
    public void setImprove(String improve) {this.improve = improve;}
    public String getImprove() {return improve;}
    public void setIsFeedback(int isFeedback) {this.isFeedback = isFeedback;}
    public int getIsFeedback() {return isFeedback;}
    public void setTaskTime(String taskTime) {this.taskTime = taskTime;}
    public String getTaskTime() {
        return taskTime;
    }
    /**
     * A primitive int that starts at 0.
     */
    private int toolsId;

    public String getJointSupervisorNames() {
        return jointSupervisorNames;
    }

    public void setJointSupervisorNames(String jointSupervisorNames) {
        this.jointSupervisorNames = jointSupervisorNames;
    }

    public String getJointSupervisor() {
        return jointSupervisor;
    }

    /**
     * Returns the held list, or null if setBeatBackList was never called.
     */
    public List<BeatBackBean> getBeatBackList() {
        return beatBackList;
    }

    public void setBeatBackList(List<BeatBackBean> beatBackList) {
        this.beatBackList = beatBackList;
    }

    public void setJointSupervisor(String jointSupervisor) {
        this.jointSupervisor = jointSupervisor;
    }

    public void setProblemConfirmUser(String problemConfirmUser) {
        this.problemConfirmUser =problemConfirmUser;
    }

    public String getProblemConfirmUser() {
        return problemConfirmUser;
    }

    public void setProblemConfirmUserName(String problemConfirmUserName) {
        this.problemConfirmUserName = problemConfirmUserName;
    }

    public String getProblemConfirmUserName() {
        return problemConfirmUserName;
    }

    public void setProblemConfirmTime(String problemConfirmTime) {
        this.problemConfirmTime =problemConfirmTime;
    }

    public String getProblemConfirmTime() {
        return  problemConfirmTime;
    }

    public void setSuggestUser(String suggestUser) {
        this.suggestUser =suggestUser;
    }

    public String getSuggestUser() {
        return suggestUser;
    }

    public void setSuggestUserName(String suggestUserName) {
        this.suggestUserName =suggestUserName;
    }

    public String getSuggestUserName() {
        return suggestUserName;
    }

    public void setSuggestTime(String suggestTime) {
        this.suggestTime =suggestTime;
    }

    public String getSuggestTime() {
        return suggestTime;
    }

    public void setDirectorConfirmUser(String directorConfirmUser) {
        this.directorConfirmUser =directorConfirmUser;
    }

    public String getDirectorConfirmUser() {
        return directorConfirmUser;
    }

    public void setDirectorConfirmUserName(String directorConfirmUserName) {
        this.directorConfirmUserName =directorConfirmUserName;
    }

    public String getDirectorConfirmUserName() {
        return directorConfirmUserName;
    }

    public void setDirectorConfirmRemark(String directorConfirmRemark) {
        this.directorConfirmRemark =directorConfirmRemark;
    }

    public String getDirectorConfirmRemark() {
        return directorConfirmRemark;
    }

    public void setDirectorConfirmTime(String directorConfirmTime) {
        this.directorConfirmTime =directorConfirmTime;
    }

    public String getDirectorConfirmTime() {
        return directorConfirmTime;
    }

    private String  suggestUser;
    private String suggestUserName;
    private String suggestTime;

    public int getIsDirectorBeatback() {
        return isDirectorBeatback;
    }

    public void setIsDirectorBeatback(int isDirectorBeatback) {
        this.isDirectorBeatback = isDirectorBeatback;
    }

    /**
     * Both lists start null and are only read or replaced as whole references through their own
     * accessors. The class never copies or merges them.
     */
    private List<ReformVo> reformList,chargeUserList;//整改负责人


    public List<ReformVo> getChargeUserList() {
        return chargeUserList;
    }

    public void setChargeUserList(List<ReformVo> chargeUserList) {
        this.chargeUserList = chargeUserList;
    }

    public void setSuperState(String superState) {
        this.superState = superState;
    }

    public String getSuperState() {
        return superState;
    }

    /**
     * superSubState is declared further down and starts null. It is stored apart from superState
     * and superSubStateName.
     */
    public void setSuperSubState(String superSubState) {
        this.superSubState =superSubState;
    }

    public String getSuperSubState() {
        return superSubState;
    }

    public void setToolsShort(String toolsShort) {
        this.toolsShort =toolsShort;
    }

    public String getToolsShort() {
        return toolsShort;
    }

    public void setIndexResultId(String indexResultId) {
        this.indexResultId = indexResultId;
    }

    public String getIndexResultId() {
        return indexResultId;
    }

    public void setIndexId(String indexId) {
        this.indexId =indexId;
    }

    /**
     * Reads the package-private evaluateRemark field, which code in the same package can also
     * change directly.
     */
    public String getEvaluateRemark() {
        return evaluateRemark;
    }

    public void setEvaluateRemark(String evaluateRemark) {
        this.evaluateRemark = evaluateRemark;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexName(String indexName) {
        this.indexName =indexName;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setTaskId(String taskId) {
        this.taskId =taskId;
    }

    public String getTaskId() {
        return taskId;
    }
    private  String superSubState;

    /**
     * Returns null until setAnswerTypeList runs or code in the same package assigns the field.
     */
    public List<JobListVo> getAnswerTypeList() {
        return answerTypeList;
    }

    /**
     * Returns the live answer attachment list, which starts empty and is not copied.
     */
    public List<LocalMedia> getAnswerAttachmentList() {
        return answerAttachmentList;
    }

    public void setAnswerTypeList(List<JobListVo> answerTypeList) {
        this.answerTypeList = answerTypeList;
    }

    public void setAnswerAttachmentList(List<LocalMedia> answerAttachmentList) {
        this.answerAttachmentList = answerAttachmentList;
    }

    /**
     * Field initializers run when the object is built, before any method can be called, so the
     * accessors above never see this list before it is initialized.
     */
    private List<LocalMedia> answerAttachmentList=new ArrayList<>();

    public String getSuperSubStateName() {
        return superSubStateName;
    }

    public void setSuperSubStateName(String superSubStateName) {
        this.superSubStateName = superSubStateName;
    }

    /**
     * Starts null and is stored separately from superSubState; no getter derives one from the
     * other.
     */
    private String superSubStateName;
    /**
     * Package-private, so code in com.zenbevia.vo can reach it without the accessors.
     */
    String evaluateRemark;//医院区域确认意见
    /**
     * operId is an int that starts at 0, while operName is a separate String; setting one does not
     * change the other.
     */
    public int getOperId() {
        return operId;
    }

    public void setOperId(int operId) {
        this.operId = operId;
    }

    private int operId;

    public List<ReformVo> getReformList() {
        return reformList;
    }

    public void setReformList(List<ReformVo> reformList) {
        this.reformList = reformList;
    }

    public String getReformerName() {
        return reformerName;
    }

    public void setReformerName(String reformerName) {
        this.reformerName = reformerName;
    }

    private String reformerName;
    /**
     * A primitive long that starts at 0, unlike the int copyResultId.
     */
    private long pdcaResultId;

    public long getPdcaResultId() {
        return pdcaResultId;
    }

    public void setPdcaResultId(long pdcaResultId) {
        this.pdcaResultId = pdcaResultId;
    }

    /**
     * Returns the isRuselut field, which starts false.
     */
    public boolean isRuselut() {
        return isRuselut;
    }

    public void setRuselut(boolean ruselut) {
        isRuselut = ruselut;
    }

    /**
     * Returns null when never set, so code that unboxes it must check first.
     */
    public Integer getIsEditor() {
        return isEditor;
    }

    public void setIsEditor(Integer isEditor) {
        this.isEditor = isEditor;
    }
    /**
     * Starts as an empty ArrayList, so getProblemMaps returns a non-null list until setProblemMaps
     * is given null.
     */
    private List<ProblemMapsVo> problemMaps=new ArrayList<>();
    public List<ProblemMapsVo> getProblemMaps() {
        return problemMaps;
    }

    /**
     * Stores the caller's list reference itself, so later changes through either reference are
     * seen by both.
     */
    public void setProblemMaps(List<ProblemMapsVo> problemMaps) {
        this.problemMaps = problemMaps;
    }
}
