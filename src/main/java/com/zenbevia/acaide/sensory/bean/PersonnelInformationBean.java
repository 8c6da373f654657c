/*
 * Holds one staff member's profile as a mutable, serializable data carrier. It covers identity and
 * contact data; branch, department, ward and post assignments; several authentication states;
 * audit strings; and a parallel set of new* fields plus newUnitList. Every method is a plain
 * getter or setter, so no value is validated, converted or derived from another field; display
 * strings such as addTimeStr or modTimeStr are filled independently of addTime or modTime. The
 * only logic is in getModTime and getModPwdTime, which turn a null Double into 0, and three setter
 * names are overloaded for primitive and boxed values. No call order is required: an unset object
 * field reads null and an unset int reads 0.
 */
package com.zenbevia.acaide.sensory.bean;

import com.zenbevia.vo.DutyHistroyVo;
import com.zenbevia.vo.PerfectunitVo;
import com.zenbevia.vo.UserAuthInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The class defines no equals, hashCode or toString, so two beans holding identical data are still
 * unequal under equals. It implements Serializable with default serialization, which writes every
 * non-transient field. A non-null workState, userAuthInfo, list or list element must therefore
 * itself be serializable, or writing the bean throws NotSerializableException.
 */
public class PersonnelInformationBean implements Serializable{


    /**
     * Held as an int with no tie to workState or authWorkState; an instance that never had it set
     * reports 0.
     */
    private int workStateAuthStatus;


    /**
     * Kept separate from reason, and no method copies one into the other.
     */
    private String rejectReason;


    /**
     * An int code that defaults to 0; its setter accepts any value without a range check.
     */
    private int authWorkState;


    /**
     * Both removal flags are ints rather than booleans, the class gives no value a meaning, and an
     * unset flag reads 0.
     */
    private int canBeRemovedFromHospital;
    private int canBeRemovedFromWard;
    /**
     * 工作时状态
     */

    private DutyHistroyVo workState;

    /**
     * The setter stores the caller's list itself and the getter hands back that same reference, so
     * an element added through either side shows up in both; it stays null until set.
     */
    private List<PerfectunitVo> unitList;

    /**
     * Stored by reference in the same way as unitList; nothing here compares, copies or merges the
     * two lists.
     */
    private List<PerfectunitVo> newUnitList;

    /**
     * 认证后效果
     */
    private  String authStatus;
    /**
     * a普通信息(-1未提交、0未认证、1已认证、2认证失败)
     * b申请用户实名信息(-1未提交、0未认证、1已认证、2认证失败)
     */
    private UserAuthInfo userAuthInfo;
    /**
     * One of three branch id strings, together with locationBranchId and currentBrachId; setting
     * any of them leaves the others unchanged.
     */
    private String workBranchId;
    /**
     * 专家信息
     */
    private  String  qcCenterName;
    /**
     * The numeric id and grade are set separately from qcCenterName, so a bean can carry a name
     * alongside an id of 0.
     */
    private int qcCenterId;
    private int qcCenterGrade;
    /**
     * 职务
     */
    private  String titleName;
    /**
     * titleCode and titleName are filled by separate setters and never checked against each other.
     */
    private int titleCode;
    /**
     * 工作岗位
     */
    private  String postNatureName;
    /**
     * Unlike titleCode and majorCode, this id is a String, so it is compared as text and reads
     * null rather than 0 when unset.
     */
    private String postNatureId;
    /**
     * 专科
     */
    private  String majorName;
    private int majorCode;

    private String nickName;//昵称
    private  String mobile;//手机号
    /**
     * phone and mobile are independent fields, and neither setter fills the other.
     */
    private String phone;
    private int loginCount;//登录次数
    /**
     * Only a display string for the login time is held; there is no numeric login time here to
     * derive it from.
     */
    private String loginTimeStr;
    private  String email;//邮箱
    private String avatar;//头像
    private  String addUser;//添加人
    private  String addTime;  //添加时间
    private String addTimeStr;  //添加时间显示
    private  String modUser;
    private  String reason;//冻结原因
    /**
     * comId is an int that reads 0 when unset, while comName and companyAuth are strings that read
     * null.
     */
    private int comId;
    private String comName;//公司名称
    private String companyAuth;
    private String deptNames;//多科室
    private  String roleName;//角色名称
    private int roleCode;//角色编码
    private  String userName;//账号
    /**
     * Boxed so it can be null. Because getModTime maps null to 0, a caller cannot tell an unset
     * time from a stored 0, and modTimeStr is never produced from this value here.
     */
    private Double modTime;//修改时间
    private  String modTimeStr;//修改时间显示
    /**
     * Follows the same boxed, zero-on-null pattern as modTime, with modPwdTimeStr held separately.
     */
    private Double modPwdTime;
    private  String modPwdTimeStr;

    /**
     * 所在分院
     */
    private  String locationBranchName;
    private   String  switchBranchEnable;
    /**
     * Codes are Strings, so a check must compare with "1" rather than 1, and a bean that was never
     * given a state holds null, which matches none of the listed codes.
     */
    private   String  state;  //(0冻结、1正常、2删除、3请假、4外出会诊、5离职、6退休、7停用、9系统管理员冻结)
    private   String  domainCode;
    private   String  userType; //(0普通用户，1患者,2亲属，3医院，4研究机构，5厂商用户，6系统管理员)
    /**
     * A bean that was never given a flag holds null here rather than "0", so code reading it has
     * to handle both.
     */
    private   String  delFlag; //0生效 1删除
    private  String  postName; //岗位
    private  String  positionId; //岗位ID 工作岗位
    private  String  positionName; //岗位  工作岗位
    private  String  haveDept;//是否有科室： 0 不显示 ,1 显示
    /**
     * postId and postCode are ints while positionId and postName are strings; the class links none
     * of them.
     */
    private  int  postId ;//岗位ID
    private int postCode;
    private   String isSign; //  0普通（不上墙）1：主任(默认上墙)
    private  String cnName; //用语言的平台type名称
    /**
     * Both accessors keep this spelling, so renaming getCurrentBrachId or setCurrentBrachId
     * changes the bean property name seen by any name-based binding.
     */
    private  String currentBrachId;//工作分院ID
    private  String currentBranchName;//当前工作地点

    /**
     * The new* fields are plain values beside their unprefixed counterparts; the class neither
     * fills them from those fields nor compares them.
     */
    private String newBranchName;
    private String newDeptName;
    private String newWardName;
    private String newDeptId;
    private String newDeptIds;
    private String newDeptNames;
    private String newWardId;
    /**
     * Held and returned exactly as given, through accessors named getNewWardIs and setNewWardIs.
     */
    private String newWardIs;
    private String newWardNames;
    private String newPostId;
    private String newPostName;
    private String newBranchId;
    /**
     * A free string; no method builds it from the new* fields or checks it against them.
     */
    private String changes;

    private String wardNames;//多病区

    /**
     * deptIds, deptNames, wardIds and wardNames each pack several values into one String; any
     * separator, and the pairing of ids with names, is left to whoever sets them.
     */
    private String wardIds;//兼职病区IDs

    /**
     * 是否是管理员
     */
    private  String  isAdmin;
    /**
     * Set on its own and never produced from addUser.
     */
    private  String  addUserStr;  //添加人显示
    private   String deptName;//科室
    private  String  deptId;//科室
    private  String  deptIds;//多科室

    /**
     * 入科时间
     */
    private  String engageTime;
    /**
     * 工龄
     */
    private  int engageAge;
    /**
     * 是否认证 (0-申请中、1-已认证、2-审核中 3-认证失败)
     */
    private int isAuth;
    /**
     * 工作分院
     */
    private String locationBranchId;
    /**
     * 云运营中心
     */
    private  String  groupId;
    /**
     * 分离id
     */
    private String groupUserId;
    /**
     * 所在病区
     */
    private String wardName;
    /**
     * 管理病区
     */
    private  String  wardId;

    /**
     * Boxed, so it is null until one of the two setters runs; unboxing it into a long while it is
     * null throws NullPointerException. It is separate from the int id.
     */
    private Long userId;
    private int id;

    private String sex;
    /**
     * 出生日期
     */
    private String birthday;
    private String idCardNo;

    private String validDateStr;
    private String authPhoto;//工作人员证件
    private int applyType;

    /**
     * Stored as given; neither birthday nor any other field is used to compute it.
     */
    private int age;

    public int getWorkStateAuthStatus() {
        return workStateAuthStatus;
    }

    public void setWorkStateAuthStatus(int workStateAuthStatus) {
        this.workStateAuthStatus = workStateAuthStatus;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public int getAuthWorkState() {
        return authWorkState;
    }

    public void setAuthWorkState(int authWorkState) {
        this.authWorkState = authWorkState;
    }

    /**
     * Returns the stored DutyHistroyVo reference itself, so changes made to that object are seen
     * through this bean.
     */
    public DutyHistroyVo getWorkState() {
        return workState;
    }

    public void setWorkState(DutyHistroyVo workState) {
        this.workState = workState;
    }

    public List<PerfectunitVo> getUnitList() {
        return unitList;
    }

    public UserAuthInfo getUserAuthInfo() {
        return userAuthInfo;
    }

    public void setUnitList(List<PerfectunitVo> unitList) {
        this.unitList = unitList;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public void setUserAuthInfo(UserAuthInfo userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setDeptIds(String deptIds) {
        this.deptIds = deptIds;
    }

    public String getDeptIds() {
        return deptIds;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public String getAddUser() {
        return addUser;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }




    public List<PerfectunitVo> getNewUnitList() {
        return newUnitList;
    }

    public void setNewUnitList(List<PerfectunitVo> newUnitList) {
        this.newUnitList = newUnitList;
    }

    public void setAddUserStr(String addUserStr) {
        this.addUserStr = addUserStr;
    }

    public String getAddUserStr() {
        return addUserStr;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComName() {
        return comName;
    }

    /**
     * An int argument such as 42 widens to long and selects this overload, which autoboxes it to
     * 42L. After this call getUserId cannot return null until the Long overload stores null.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Returns the boxed value, which is null if no setter ran or if null was passed to
     * setUserId(Long).
     */
    public Long getUserId() {
        return userId;
    }

    public void setModTimeStr(String modTimeStr) {
        this.modTimeStr = modTimeStr;
    }

    public String getModTimeStr() {
        return modTimeStr;
    }

    /**
     * No range check is made, so a negative age is stored unchanged.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setModUser(String modUser) {
        this.modUser = modUser;
    }

    public String getModUser() {
        return modUser;
    }

    public void setQcCenterName(String qcCenterName) {
        this.qcCenterName = qcCenterName;
    }

    public String getQcCenterName() {
        return qcCenterName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleName() {
        return titleName;
    }

    /**
     * wardId is not checked against wardIds, so a bean can name a ward that is absent from its
     * list.
     */
    public void setWardId(String wardId) {
        this.wardId = wardId;
    }

    public String getWardId() {
        return wardId;
    }




    public String getDeptNames() {
        return deptNames;
    }

    public void setDeptNames(String deptNames) {
        this.deptNames = deptNames;
    }

    public void setPostNatureName(String postNatureName) {
        this.postNatureName = postNatureName;
    }

    public String getPostNatureName() {
        return postNatureName;
    }

    public void setWorkBranchId(String workBranchId) {
        this.workBranchId = workBranchId;
    }

    public String getWorkBranchId() {
        return workBranchId;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLocationBranchName(String locationBranchName) {
        this.locationBranchName = locationBranchName;
    }

    public String getWardIds() {
        return wardIds;
    }

    public void setWardIds(String wardIds) {
        this.wardIds = wardIds;
    }

    public String getLocationBranchName() {
        return locationBranchName;
    }

    public void setRoleCode(int roleCode) {
        this.roleCode = roleCode;
    }

    public int getRoleCode() {
        return roleCode;
    }

    public void setQcCenterGrade(int qcCenterGrade) {
        this.qcCenterGrade = qcCenterGrade;
    }

    public int getQcCenterGrade() {
        return qcCenterGrade;
    }

    public void setEngageTime(String engageTime) {
        this.engageTime = engageTime;
    }

    public String getEngageTime() {
        return engageTime;
    }



    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAddTimeStr(String addTimeStr) {
        this.addTimeStr = addTimeStr;
    }

    public String getAddTimeStr() {
        return addTimeStr;
    }

    public void setPostNatureId(String postNatureId) {
        this.postNatureId = postNatureId;
    }

    public String getPostNatureId() {
        return postNatureId;
    }

    public void setModPwdTimeStr(String modPwdTimeStr) {
        this.modPwdTimeStr = modPwdTimeStr;
    }

    public String getModPwdTimeStr() {
        return modPwdTimeStr;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /**
     * An unset bean reports 0 here, the same as an explicitly stored 0, so the two cases cannot be
     * told apart.
     */
    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public void setLocationBranchId(String locationBranchId) {
        this.locationBranchId = locationBranchId;
    }

    public String getLocationBranchId() {
        return locationBranchId;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptId() {
        return deptId;
    }

    /**
     * The value is stored directly and is not recomputed from engageTime.
     */
    public void setEngageAge(int engageAge) {
        this.engageAge = engageAge;
    }

    public int getEngageAge() {
        return engageAge;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getIdCardNo() {
        return idCardNo;
    }


    public void setLoginTimeStr(String loginTimeStr) {
        this.loginTimeStr = loginTimeStr;
    }

    public String getLoginTimeStr() {
        return loginTimeStr;
    }

    /**
     * Stored as text without parsing, and setting it leaves age unchanged.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setTitleCode(int titleCode) {
        this.titleCode = titleCode;
    }

    public int getTitleCode() {
        return titleCode;
    }

    public void setWardName(String wardName) {
        this.wardName = wardName;
    }

    public String getWardName() {
        return wardName;
    }

    public void setSwitchBranchEnable(String switchBranchEnable) {
        this.switchBranchEnable = switchBranchEnable;
    }

    public String getSwitchBranchEnable() {
        return switchBranchEnable;
    }

    public void setHaveDept(String haveDept) {
        this.haveDept = haveDept;
    }

    public String getHaveDept() {
        return haveDept;
    }


    /**
     * Any string is stored without a check, including null or a value outside the listed codes.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * A call such as setModTime(5) widens the int to double and lands here, storing 5.0, so this
     * overload can never make the field null. A literal null cannot be a double and instead
     * resolves to the Double overload.
     */
    public void setModTime(double modTime) {
        this.modTime = modTime;
    }

    /**
     * This unboxes modTime and returns 0 while no value has been set or after null was stored
     * through the Double overload.
     */
    public double getModTime() {
        return modTime == null ? 0 : modTime;
    }

    public void setGroupUserId(String groupUserId) {
        this.groupUserId = groupUserId;
    }

    public String getGroupUserId() {
        return groupUserId;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPostName() {
        return postName;
    }

    public void setValidDateStr(String validDateStr) {
        this.validDateStr = validDateStr;
    }

    public String getValidDateStr() {
        return validDateStr;
    }

    public void setMajorCode(int majorCode) {
        this.majorCode = majorCode;
    }

    public int getMajorCode() {
        return majorCode;
    }

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    public String getDomainCode() {
        return domainCode;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionName() {
        return positionName;
    }


    public void setAuthPhoto(String authPhoto) {
        this.authPhoto = authPhoto;
    }

    public String getAuthPhoto() {
        return authPhoto;
    }

    public void setPostCode(int postCode) {
        this.postCode = postCode;
    }

    public String getWardNames() {
        return wardNames;
    }

    public void setWardNames(String wardNames) {
        this.wardNames = wardNames;
    }

    public int getPostCode() {
        return postCode;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getPostId() {
        return postId;
    }

    public void setCompanyAuth(String companyAuth) {
        this.companyAuth = companyAuth;
    }

    public String getCompanyAuth() {
        return companyAuth;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setCurrentBranchName(String currentBranchName) {
        this.currentBranchName = currentBranchName;
    }

    public String getNewDeptName() {
        return newDeptName;
    }

    public String getNewBranchName() {
        return newBranchName;
    }

    public String getNewWardName() {
        return newWardName;
    }

    public void setNewDeptName(String newDeptName) {
        this.newDeptName = newDeptName;
    }

    public void setNewBranchName(String newBranchName) {
        this.newBranchName = newBranchName;
    }

    public void setNewWardName(String newWardName) {
        this.newWardName = newWardName;
    }

    public String getCurrentBranchName() {
        return currentBranchName;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getCnName() {
        return cnName;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    /**
     * The same overload rules as setModTime apply: setModPwdTime(3) stores 3.0 through this
     * method, and only the Double overload can store null.
     */
    public void setModPwdTime(double modPwdTime) {
        this.modPwdTime = modPwdTime;
    }

    /**
     * This unboxes modPwdTime and returns 0 while the field is still null.
     */
    public double getModPwdTime() {
        return modPwdTime == null ? 0 : modPwdTime;
    }

    public void setComId(int comId) {
        this.comId = comId;
    }

    public int getComId() {
        return comId;
    }

    public void setQcCenterId(int qcCenterId) {
        this.qcCenterId = qcCenterId;
    }

    public int getQcCenterId() {
        return qcCenterId;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setCurrentBrachId(String currentBrachId) {
        this.currentBrachId = currentBrachId;
    }

    public String getCurrentBrachId() {
        return currentBrachId;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    /**
     * A literal null resolves to this overload, because null cannot be a long, and is stored as
     * is.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getNewPostName() {
        return newPostName;
    }

    public void setNewPostName(String newPostName) {
        this.newPostName = newPostName;
    }

    /**
     * A null stored here makes the next getModTime call return 0.
     */
    public void setModTime(Double modTime) {
        this.modTime = modTime;
    }

    /**
     * A null stored here makes the next getModPwdTime call return 0.
     */
    public void setModPwdTime(Double modPwdTime) {
        this.modPwdTime = modPwdTime;
    }

    public String getNewBranchId() {
        return newBranchId;
    }

    public void setNewBranchId(String newBranchId) {
        this.newBranchId = newBranchId;
    }

    public String getNewDeptId() {
        return newDeptId;
    }

    public void setNewDeptId(String newDeptId) {
        this.newDeptId = newDeptId;
    }

    public String getNewWardId() {
        return newWardId;
    }

    public void setNewWardId(String newWardId) {
        this.newWardId = newWardId;
    }

    public String getNewPostId() {
        return newPostId;
    }

    public void setNewPostId(String newPostId) {
        this.newPostId = newPostId;
    }

    public String getNewWardNames() {
        return newWardNames;
    }

    public void setNewWardNames(String newWardNames) {
        this.newWardNames = newWardNames;
    }

    public String getNewWardIs() {
        return newWardIs;
    }

    public void setNewWardIs(String newWardIs) {
        this.newWardIs = newWardIs;
    }

    public String getNewDeptNames() {
        return newDeptNames;
    }

    public void setNewDeptNames(String newDeptNames) {
        this.newDeptNames = newDeptNames;
    }

    public String getNewDeptIds() {
        return newDeptIds;
    }

    public void setNewDeptIds(String newDeptIds) {
        this.newDeptIds = newDeptIds;
    }

    public String getChanges() {
        return changes;
    }

    /**
     * Stores the string unchanged; later changes to the new* fields do not update it.
     */
    public void setChanges(String changes) {
        this.changes = changes;
    }

    public int getCanBeRemovedFromHospital() {
        return canBeRemovedFromHospital;
    }

    public void setCanBeRemovedFromHospital(int canBeRemovedFromHospital) {
        this.canBeRemovedFromHospital = canBeRemovedFromHospital;
    }

    public int getCanBeRemovedFromWard() {
        return canBeRemovedFromWard;
    }

    /**
     * Accepts any int, and the value is kept independent of canBeRemovedFromHospital.
     */
    public void setCanBeRemovedFromWard(int canBeRemovedFromWard) {
        this.canBeRemovedFromWard = canBeRemovedFromWard;
    }
}
