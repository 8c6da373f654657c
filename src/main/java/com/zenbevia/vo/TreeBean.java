/*
 * Models one node of an expandable list of supervision indicators and check items. It holds its
 * display level in type, its children in treeBeanList and its open state in expand, plus
 * indicator, check-item, organisation, scoring and feedback data. Nodes nest through treeBeanList,
 * which is null until set, so a node without children may hold null rather than an empty list.
 * Because the class is Serializable, every object reachable from answerAttachmentList and
 * problemMaps must be Serializable too, or Java serialization throws NotSerializableException.
 * equals and hashCode are not overridden, so nodes compare by identity.
 */
package com.zenbevia.vo;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.List;

public class TreeBean implements Serializable {

    /**
     * Level markers for type: ONELIST is 1 and TWOLIST is 0. A freshly built node, whose int would
     * default to 0 anyway, is therefore already TWOLIST.
     */
    public static final int
            ONELIST = 1,
            TWOLIST = 0;

    /**
     * Public as well as reachable through getType and setType, so callers can change it without
     * the setter; no check limits it to the two constants.
     */
    public int type = TWOLIST;
    private List<TreeBean> treeBeanList;
    /**
     * Starts true, so new nodes show as expanded until setExpand(false) runs.
     */
    private boolean expand = true;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TreeBean> getTreeBeanList(){
        return treeBeanList;
    }

    public void setTreeBeanList(List<TreeBean> treeBeanList) {
        this.treeBeanList = treeBeanList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }


    private int oneNumber;   //第一个计数
    private int indexId;      //指标ID
    private String indexName;  //指标名称

    private String index2Name;  //第二级标题
    private String index3Name;  //第三级标题

    /**
     * Kept as a comma-joined string beside entryResultIdArr. No code here keeps the two in step,
     * so setting one leaves the other unchanged.
     */
    private String entryResultId;  //检查项ID  多个用逗号隔开


    private String prefixCode;   // 前置检查项  是检查项一级ID，多个用逗号隔开

    private String entryName;  //检查项名称

    private int orderNo;     //排序号

    private String existAnswer;     //检查项下是否有选项

    private int comId;   // 医院机构Id
    private int superState;   //督导状态
    private int positionId;     //岗位ID
    private int deptId;    // 部门Id
    private int wardId;    //病区ID
    private int indexResultId;    //指标打分表ID
    private String taskTime;    //任务时间
    private int toolsType;  // 0.普通工具 1. 出院小结为入院记录
    private String toolsShort; //工具简称，用，拼接
    private String isConfirmSubmit; // 审核环节提交标志 1 不可提交  0可提交

    /**
     * Held as a String, so no numeric range or format is enforced here.
     */
    private String score;   //指标打分
    /**
     * The getter and setter hand out and store this array reference directly, so a caller's later
     * changes to the array show up in the bean.
     */
    private String[] entryResultIdArr; //检查项ID数组  含主检查项，和子检查项

    /** 存在其他描述结果时，临时保存或直接提交标志 */
    private int isTemporarySave;
    private String remark;

    /**
     * Element type comes from the picture library; the list is stored by reference and is null
     * until set.
     */
    private List<LocalMedia> answerAttachmentList;

    private int isFeedbackDept;   //0不需要 1 需要 2 已填写



    private int reSuperRemind;   //督导整改 提醒天数
    private String reSuperTime;   //督导整改 时间
    private String suggest;

    private List<ProblemMapsVo> problemMaps; // 问题与改进措施关系表



    public int getOneNumber() {
        return oneNumber;
    }

    public void setOneNumber(int oneNumber) {
        this.oneNumber = oneNumber;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }


    public int getComId() {
        return comId;
    }


    public void setSuperState(int superState) {
        this.superState = superState;
    }

    public int getSuperState() {
        return superState;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }

    public int getWardId() {
        return wardId;
    }

    public void setIndexResultId(int indexResultId) {
        this.indexResultId = indexResultId;
    }

    public int getIndexResultId() {
        return indexResultId;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setToolsType(int toolsType) {
        this.toolsType = toolsType;
    }

    public int getToolsType() {
        return toolsType;
    }

    public void setToolsShort(String toolsShort) {
        this.toolsShort = toolsShort;
    }

    public String getToolsShort() {
        return toolsShort;
    }

    public void setReSuperRemind(int reSuperRemind) {
        this.reSuperRemind = reSuperRemind;
    }

    public int getReSuperRemind() {
        return reSuperRemind;
    }

    public void setReSuperTime(String reSuperTime) {
        this.reSuperTime = reSuperTime;
    }

    public String getReSuperTime() {
        return reSuperTime;
    }

    public String getIsConfirmSubmit() {
        return isConfirmSubmit;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public int getIndexId() {
        return indexId;
    }




    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public String getPrefixCode2() {
        return prefixCode2;
    }

    public void setPrefixCode2(String prefixCode2) {
        this.prefixCode2 = prefixCode2;
    }

    /**
     * Declared after its accessors, which Java allows. It is a separate value from prefixCode, and
     * neither setter touches the other.
     */
    private String prefixCode2;   //前置检查项  标识所选检查项  之后缀 用于督导


    public int getOrderNo() {
        return orderNo;
    }


    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }


    public String getEntryName() {
        return entryName;
    }


    public void setPrefixCode(String prefixCode) {
        this.prefixCode = prefixCode;
    }


    public String getPrefixCode() {
        return prefixCode;
    }


    public void setIndex2Name(String index2Name) {
        this.index2Name = index2Name;
    }


    public String getIndex2Name() {
        return index2Name;
    }


    public void setIndex3Name(String index3Name) {
        this.index3Name = index3Name;
    }


    public String getIndex3Name() {
        return index3Name;
    }


    public void setEntryResultId(String entryResultId) {
        this.entryResultId = entryResultId;
    }

    public String getEntryResultId() {
        return entryResultId;
    }


    public void setExistAnswer(String existAnswer) {
        this.existAnswer = existAnswer;
    }

    public String getExistAnswer() {
        return existAnswer;
    }



    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getSuggest() {
        return suggest;
    }

    public int getIsTemporarySave() {
        return isTemporarySave;
    }

    public void setIsTemporarySave(int isTemporarySave) {
        this.isTemporarySave = isTemporarySave;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getRemark() {
        return remark;
    }


    public String getScore() {
        return score;
    }


    public void setScore(String score) {
        this.score = score;
    }




    public List<LocalMedia> getAnswerAttachmentList() {
        return answerAttachmentList;
    }

    public void setAnswerAttachmentList(List<LocalMedia> answerAttachmentList) {
        this.answerAttachmentList = answerAttachmentList;
    }

    public void setIsFeedbackDept(int isFeedbackDept) {
        this.isFeedbackDept = isFeedbackDept;
    }

    public int getIsFeedbackDept() {
        return isFeedbackDept;
    }



    public String[] getEntryResultIdArr() {
        return entryResultIdArr;
    }

    public void setEntryResultIdArr(String[] entryResultIdArr) {
        this.entryResultIdArr = entryResultIdArr;
    }

    public void setIsConfirmSubmit(String isConfirmSubmit) {
        this.isConfirmSubmit = isConfirmSubmit;
    }

    public List<ProblemMapsVo> getProblemMaps() {
        return problemMaps;
    }

    public void setProblemMaps(List<ProblemMapsVo> problemMaps) {
        this.problemMaps = problemMaps;
    }

    /**
     * These static getters return the same constants as ONELIST and TWOLIST, that is 1 and 0.
     */
    public static int getONELIST() {
        return ONELIST;
    }

    public static int getTWOLIST() {
        return TWOLIST;
    }
}
