/*
 * Carries one scored list row: identifiers, the latest result time, name fields, compliance and
 * correction rates with counts of unmet items, two lists of deduction items, an optional
 * supervisor inspection record and a list of picked media attachments. Everything is plain getters
 * and setters with no validation, so each field keeps its Java default (null, 0 or false) until a
 * setter runs. The three nested types are non-static inner classes, so each instance needs an
 * enclosing object. Identity, through equals and hashCode, rests on nine fields only, leaving out
 * the selection flag, the lists, the counts and the supervisor record.
 */
package com.zenbevia.work.problemBook.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Boxed fields (taskId, entryLibId) start null and will throw NullPointerException if auto-unboxed
 * before a setter runs; int, long and boolean fields start at 0 or false.
 */
public class GjWhohhListBean implements Serializable {
    //复查任务 Id
    private Long taskId;
    //外出开会 Id 外出开会录存在
    private Integer entryLibId;
    //提交的工具入口 ID
    private int indexLibId;
    //最近一次成绩时间
    private String taskTime;
    //医院的名字
    private String cnName;
    //入口名字
    private String indexName;
    //工具编号
    private String toolsShort;
    //达标率
    private String complianceRate;
    //整改率
    private String correctRate;
    //有多少条没整改
    private int correctNotReach;
    //有多少条未达标
    private int complianceNotReach;
    //用户 id
    private int userId;
    //成绩结果 Id
    private long resultId;
    //单选
    private boolean isCheck;
    //督导扣分项目
    private List<Unstandard> unstandardList;
    //医院扣分项目
    private List<Unstandard> unstandardList1;
    //查房督导检查实体
    private SupervisorInfoBean supervisorInfo;
    //添加时间戳 区别 doucomnet 是否新添加的
    private String handTimeIds;
    //图片展示
    private List<LocalMedia> attachmentList;



    /**
     * Returns the held SupervisorInfoBean itself, not a copy, so changes made through it show up
     * in this bean; null until setSupervisorInfo is called.
     */
    public SupervisorInfoBean getSupervisorInfo() {
        return supervisorInfo;
    }

    public void setSupervisorInfo(SupervisorInfoBean supervisorInfo) {
        this.supervisorInfo = supervisorInfo;
    }

    public int getComplianceNotReach() {
        return complianceNotReach;
    }

    public void setComplianceNotReach(int complianceNotReach) {
        this.complianceNotReach = complianceNotReach;
    }

    public int getCorrectNotReach() {
        return correctNotReach;
    }

    public void setCorrectNotReach(int correctNotReach) {
        this.correctNotReach = correctNotReach;
    }

    public String getHandTimeIds() {
        return handTimeIds;
    }

    public void setHandTimeIds(String handTimeIds) {
        this.handTimeIds = handTimeIds;
    }

    /**
     * Returns the stored list reference, so adding or removing items through it changes this
     * bean's attachments directly.
     */
    public List<LocalMedia> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<LocalMedia> attachmentList) {
        this.attachmentList = attachmentList;
    }

    /**
     * The getter isCheck with setter setCheck gives the JavaBean property the name check; the flag
     * takes no part in equals or hashCode, so toggling it leaves equality and the hash unchanged.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * unstandardList and unstandardList1 share a type but are independent; nothing here keeps them
     * in step or stops one item appearing in both.
     */
    public List<Unstandard> getUnstandardList() {
        return unstandardList;
    }

    public void setUnstandardList(List<Unstandard> unstandardList) {
        this.unstandardList = unstandardList;
    }

    /**
     * Boxed Long, so this may return null, unlike Unstandard.getTaskId, which returns a primitive
     * 0 when unset.
     */
    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public List<Unstandard> getUnstandardList1() {
        return unstandardList1;
    }

    public void setUnstandardList1(List<Unstandard> unstandardList1) {
        this.unstandardList1 = unstandardList1;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * resultId is a long while userId is an int, and both enter equals and hashCode.
     */
    public long getResultId() {
        return resultId;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }

    /**
     * Rates are kept as text exactly as set and never parsed; since equals compares the strings,
     * "90%" and "90.0%" make two beans unequal.
     */
    public String getComplianceRate() {
        return complianceRate;
    }

    public void setComplianceRate(String complianceRate) {
        this.complianceRate = complianceRate;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(String correctRate) {
        this.correctRate = correctRate;
    }


    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public int getIndexLibId() {
        return indexLibId;
    }

    public void setIndexLibId(int indexLibId) {
        this.indexLibId = indexLibId;
    }

    /**
     * Boxed Integer that may be null, whereas indexLibId is a primitive int that defaults to 0.
     */
    public Integer getEntryLibId() {
        return entryLibId;
    }

    public void setEntryLibId(Integer entryLibId) {
        this.entryLibId = entryLibId;
    }

    public String getToolsShort() {
        return toolsShort;
    }

    public void setToolsShort(String toolsShort) {
        this.toolsShort = toolsShort;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    /**
     * Being a non-static inner class, each Unstandard keeps a reference to its enclosing
     * GjWhohhListBean, so Java serialization of an Unstandard also writes that enclosing bean;
     * create one with outer.new Unstandard().
     */
    public class Unstandard implements Serializable{
        //扣分理由
        private String name;
        //未达标多少
        private int count;
        //扣分父ID
        private int parentCode;
        //扣分父名字
        private String parentName;
        //案例ID
        private long taskId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * id is declared among the methods but is an ordinary Unstandard field, 0 until setId is
         * called.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getParentCode() {
            return parentCode;
        }

        public void setParentCode(int parentCode) {
            this.parentCode = parentCode;
        }

        public String getParentName() {
            return parentName;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        /**
         * Primitive long here, so an unset value reads as 0 rather than null.
         */
        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }
    }
    /**
     * Inner class like Unstandard: built with outer.new SupervisorInfoBean(), and serializing it
     * also writes the enclosing GjWhohhListBean.
     */
    public class SupervisorInfoBean implements Serializable{
        /**
         * 0 until setId is called; no getter or setter logic ties it to supervisorId.
         */
        private int id;
        private String equipExamine;
        private int comId;
        private String trainingRecycle;
        private String dealSuggest;
        //存在问题
        private String existProblem;
        //是否反馈未来学习中心
        private String isTraining;
        //协同单位
        private String equipExamineNames;
        //备注
        private String remark;
        //反馈对象
        private String feedbackObj;
        //状态
        private int state;
        //保存先关属性的 id
        private int supervisorId;
        //是否是新填写的
        private int isNewFeedBack;
        // supervisorEntrylist 存在的时候取这个值 更新使用这个
        private int  indexLibId;
        /**
         * toolsShort, indexName, handTimeIds and indexLibId repeat names from the outer bean but
         * are separate fields; setting one never updates the other copy.
         */
        private String toolsShort;
        private String indexName;
        private String handTimeIds;
        /**
         * Per the indexLibId comment above, the inner indexLibId is the one to take when this list
         * is present; nothing here checks that they agree.
         */
        private List<SupervisorEntry> supervisorEntryList;
        /**
         * Own attachment list, separate from the outer bean's attachmentList, and returned by
         * reference like it.
         */
        private List<LocalMedia> attachmentList;

        public String getExistProblem() {
            return existProblem;
        }

        public void setExistProblem(String existProblem) {
            this.existProblem = existProblem;
        }

        public String getDealSuggest() {
            return dealSuggest;
        }

        public void setDealSuggest(String dealSuggest) {
            this.dealSuggest = dealSuggest;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<LocalMedia> getAttachmentList() {
            return attachmentList;
        }

        public void setAttachmentList(List<LocalMedia> attachmentList) {
            this.attachmentList = attachmentList;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIsTraining() {
            return isTraining;
        }

        public void setIsTraining(String isTraining) {
            this.isTraining = isTraining;
        }

        public String getEquipExamine() {
            return equipExamine;
        }

        public void setEquipExamine(String equipExamine) {
            this.equipExamine = equipExamine;
        }

        public String getTrainingRecycle() {
            return trainingRecycle;
        }

        public void setTrainingRecycle(String trainingRecycle) {
            this.trainingRecycle = trainingRecycle;
        }


        public String getEquipExamineNames() {
            return equipExamineNames;
        }

        public void setEquipExamineNames(String equipExamineNames) {
            this.equipExamineNames = equipExamineNames;
        }

        public String getFeedbackObj() {
            return feedbackObj;
        }

        public void setFeedbackObj(String feedbackObj) {
            this.feedbackObj = feedbackObj;
        }

        public int getComId() {
            return comId;
        }

        public void setComId(int comId) {
            this.comId = comId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getSupervisorId() {
            return supervisorId;
        }

        public void setSupervisorId(int supervisorId) {
            this.supervisorId = supervisorId;
        }

        public int getIsNewFeedBack() {
            return isNewFeedBack;
        }

        public void setIsNewFeedBack(int isNewFeedBack) {
            this.isNewFeedBack = isNewFeedBack;
        }

        public String getHandTimeIds() {
            return handTimeIds;
        }

        public void setHandTimeIds(String handTimeIds) {
            this.handTimeIds = handTimeIds;
        }

        /**
         * Returns this record's own indexLibId, 0 if unset, not the outer bean's value.
         */
        public int getIndexLibId() {
            return indexLibId;
        }

        public void setIndexLibId(int indexLibId) {
            this.indexLibId = indexLibId;
        }

        public List<SupervisorEntry> getSupervisorEntryList() {
            return supervisorEntryList;
        }

        public void setSupervisorEntryList(List<SupervisorEntry> supervisorEntryList) {
            this.supervisorEntryList = supervisorEntryList;
        }

        public String getToolsShort() {
            return toolsShort;
        }

        public void setToolsShort(String toolsShort) {
            this.toolsShort = toolsShort;
        }

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }

        /**
         * Nested two levels deep, so creating one needs a SupervisorInfoBean instance, which needs
         * a GjWhohhListBean: outer.new SupervisorInfoBean(), then info.new SupervisorEntry().
         */
        public class SupervisorEntry implements Serializable {
            private String entryName;
            private int checkResult;
            /**
             * Separate from SupervisorInfoBean.supervisorId; nothing here checks that the two
             * match.
             */
            private int supervisorId;

            public int getSupervisorId() {
                return supervisorId;
            }

            public void setSupervisorId(int supervisorId) {
                this.supervisorId = supervisorId;
            }

            public String getEntryName() {
                return entryName;
            }

            public void setEntryName(String entryName) {
                this.entryName = entryName;
            }

            /**
             * checkResult is a plain int with no range check; its meaning is left to callers.
             */
            public int getCheckResult() {
                return checkResult;
            }

            public void setCheckResult(int checkResult) {
                this.checkResult = checkResult;
            }
        }
    }

    /**
     * Two beans are equal when userId, resultId, indexLibId, complianceRate, correctRate,
     * taskTime, cnName, toolsShort and indexName all match. Example: beans with the same nine
     * values but different isCheck, taskId, lists or supervisorInfo are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means a subclass instance is never
        // equal to a plain GjWhohhListBean.
        if (o == null || getClass() != o.getClass()) return false;
        GjWhohhListBean that = (GjWhohhListBean) o;
        // Objects.equals treats two null strings as equal, so beans with unset rates or names
        // still match each other.
        return userId == that.userId
                && resultId==that.resultId
                &&indexLibId==that.indexLibId
                &&Objects.equals(complianceRate ,that.complianceRate)
                && Objects.equals(correctRate,that.correctRate)
                && Objects.equals(taskTime, that.taskTime)
                && Objects.equals(cnName, that.cnName)
                && Objects.equals(toolsShort, that.toolsShort)
                && Objects.equals(indexName,that.indexName);
    }

    /**
     * Hashes the same nine fields that equals compares (order differs but the set is the same), so
     * equal beans always share a hash; changing any of them after putting the bean in a HashSet or
     * HashMap makes it unfindable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userId,resultId,complianceRate,correctRate,taskTime,cnName,indexLibId,toolsShort,indexName);
    }
}
