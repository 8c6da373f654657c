/*
 * Loads a hospital's brand, department, unit and staff tree from the server, flattens the current
 * brand into one display list, and tracks which rows are checked. Each constructor starts an async
 * request with this object as the callback, and the reply comes back in onRequestSucesss. For the
 * tree reply, onRequestSucesss picks the starting tab and calls setTabPos. setTabPos builds
 * dataList through getSonList, puts recent units at the top, restores the selection and hands both
 * lists to DataListener.loadData. Checked state lives in two places that the toggle methods keep
 * in step: the checked flag on each dataList row, and selMap, which maps a brand name to its
 * selected leaf rows. Parents are found by matching a row's pId against other rows' ids, so the
 * order getSonList produces matters.
 */
package com.zenbevia.work.report.viewmodel;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.adapter.CommonRecyclerAdapter;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.work.report.PublicListener;
import com.zenbevia.work.report.model.ChrangeBean;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.utils.ToolSeverUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements RequestInterface so it can pass itself to ToolSeverUtils and UserHttps, which report
 * back with one of the index constants below.
 */
public class CellModel implements RequestInterface {
    /**
     * Flat rows for the current brand: ONE group headers, TWO units and, when selectType is 2 or
     * more, THREE users. Each setTabPos call rebuilds it.
     */
    List<ChrangeTwoChildren> dataList;//模块页面选择的科室单位人员列表
    Context context;
    /**
     * Brand name maps to that brand's selected leaf rows. Two constructors turn a null argument
     * into an empty map, and the GroupInfo constructor leaves it null so that setTabPos builds it
     * from the group members.
     */
    Map<String, List<ChrangeTwoChildren>> selMap;//已经选中的列表
    /**
     * dataList positions preselected through initSel. isSel returns false for these positions, so
     * setIsAllBoolean leaves them unchanged.
     */
    List<Integer> map;//带选中的的列表
    /**
     * Below 2, unit rows are the leaves. At 2 or more, user rows are the leaves, and getSonList
     * drops units that end up with no users.
     */
    private int selectType = 1;
    private int comId;//医院id
    private String comName;//医院名称
    /**
     * Ids of rows to preselect, matched against unit or user ids. setTabPos uses them once and
     * then clears them.
     */
    List<String> wardIds;//已经选中的列表
    /**
     * Recent units read from preferences for the current hospital and brand, oldest first.
     */
    List<ChrangeTwoChildren> historyList;//最近常用单位
    List<ChrangeBean.ChrangeChildren> groupList;//科室单位人员列表（新）
    /**
     * Index into groupList of the brand tab now shown.
     */
    int tabPos = 0, isAdmin;
    String brandName, wardTypes, postNames;
    DataListener mListener;
    Tools tools;
    /**
     * Request indices. Each async call passes one so that onRequestSucesss can tell the replies
     * apart.
     */
    public final static int DEPART_DATA_SUCESS = 0x101;
    public final static int CHECKAUTH_ORMOD_RIHGT_SUCESS = 0x103;
    public final static int SUCESS = 0x110;
    /**
     * Upper bound on stored recent units; saveUnitCacheByModule drops the oldest entries above it.
     */
    private static final int MAX_RECENT_CACHE = 20;
    /**
     * Row that stays selected: initSel checks it, and btnSelectAllList(false) keeps it.
     */
    ChrangeTwoChildren sChildrenBean;
    GroupInfo mInfo;
    ToolSeverUtils utils;
    ChrangeBean bean;
    /**
     * Only when true does setTabPos put recent units at the top of the list.
     */
    boolean isDc;

    public void setDc(boolean dc) {
        isDc = dc;
    }

    /**
     * Reads the hospital id and name, shows progress and starts one request chosen by modleTyle;
     * the reply arrives under SUCESS. Type 0 loads the ward tree and passes isAdmin only when it
     * is 0 or more, together with the inverse of checkree. Type 3 loads the specialist user list,
     * type 4 loads the department list with "5", and any other type uses the department call
     * without it.
     */
    public CellModel(Context context, Tools tools, DataListener listener, int modleTyle, int isAdmin, boolean checkree, Map<String, List<ChrangeTwoChildren>> selMap, String[] wardIds) {
        this.mListener = listener;
        this.context = context;
        this.tools = tools;
        this.selMap = selMap == null ? new HashMap<>() : selMap;
        comId = AbStrUtil.getNotNullInt(MyAppliaction.getTools().getValue("hospital"));
        comName = AbStrUtil.getNotNullStr(MyAppliaction.getTools().getValue("hospital_name"));
        if (null != wardIds && wardIds.length > 0) {
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and
            // setTabPos later calls clear() on it, which would throw
            // UnsupportedOperationException.
            this.wardIds = new ArrayList<>(Arrays.asList(wardIds));
        }
        this.isAdmin = isAdmin;
        utils = ToolSeverUtils.getInstace();
        // Paired with dissmisPro, which onRequestSucesss, onRequestErro and onRequestFail each
        // call first.
        mListener.showPro();
        if (modleTyle == 0) {//如果是通过模块查找的，则走树状结构查询
            if (isAdmin >= 0)
                utils.getWardTrees(comId, isAdmin, !checkree, SUCESS, this);
            else
                utils.getWardTrees(comId, !checkree, SUCESS, this);
        } else if (modleTyle == 3) {//查询专科医生
            getSearchUserList();
        } else if (modleTyle == 4) {
            utils.getNewDepartMentList(1, null, "5", modleTyle, SUCESS, this);
        } else {
            utils.getNewDepartMentList(1, null, modleTyle, SUCESS, this);
        }

    }


    /**
     * Builds the picker for an existing group. selMap is left null, so the first setTabPos call
     * fills it from the group's members through initSelMap(wardTypes, postNames).
     */
    public CellModel(Context context, Tools tools, DataListener listener, GroupInfo mInfo) {
        this.mListener = listener;
        this.context = context;
        this.tools = tools;
        comId = AbStrUtil.getNotNullInt(MyAppliaction.getTools().getValue("hospital"));
        comName = AbStrUtil.getNotNullStr(MyAppliaction.getTools().getValue("hospital_name"));
        utils = ToolSeverUtils.getInstace();
        this.mInfo = mInfo;
        this.mListener.showPro();
        getSearchUserList();
    }

    /**
     * Has no Context parameter, so context stays null. sChildrenBean is preselected later, in
     * setTabPos, through initSel. Any modleTyle other than 0 always requests the department list
     * with "5".
     */
    public CellModel(DataListener listener, Tools tools, int isAdmin, int modleTyle, boolean checkree, Map<String, List<ChrangeTwoChildren>> selMap, ChrangeTwoChildren sChildrenBean) {
        this.mListener = listener;
        this.tools = tools;
        this.sChildrenBean = sChildrenBean;
        this.selMap = selMap == null ? new HashMap<>() : selMap;
        comId = AbStrUtil.getNotNullInt(MyAppliaction.getTools().getValue("hospital"));
        comName = AbStrUtil.getNotNullStr(MyAppliaction.getTools().getValue("hospital_name"));
        utils = ToolSeverUtils.getInstace();
        this.mListener.showPro();
        this.isAdmin = isAdmin;
        if (modleTyle == 0) {//如果是通过模块查找的，则走树状结构查询
            if (isAdmin >= 0)
                utils.getWardTrees(comId, isAdmin, !checkree, SUCESS, this);
            else
                utils.getWardTrees(comId, !checkree, SUCESS, this);
        } else {
            utils.getNewDepartMentList(1, null, "5", modleTyle, SUCESS, this);
        }
    }

    /*获取单元类型列表*/
    public void getDepartData() {
        // getJobLists uses the same DEPART_DATA_SUCESS index, so either reply reaches
        // showDepartData as the raw string of its data array.
        UserHttps.getInstace().getJobLists("INPATIENT_AREA_TYPE", MyAppliaction.getTools().getValue("token"), DEPART_DATA_SUCESS, this);
    }

    /*获取护士级别列表*/
    public void getJobLists() {
        UserHttps.getInstace().getJobLists("REGIS_JOB_LIST", MyAppliaction.getTools().getValue("token"), DEPART_DATA_SUCESS, this);
    }

    /*获取已经选中的列表*/
    public Map<String, List<ChrangeTwoChildren>> getSelMap() {
        return selMap;
    }

    /*获取待选中的列表*/
    public List<Integer> getMap() {
        return map;
    }

    public void setSelMap(Map<String, List<ChrangeTwoChildren>> selMap) {
        this.selMap = selMap;
    }

    /**
     * Progress is dismissed before the switch, so every reply index, including ones no case
     * handles, hides it.
     */
    @Override
    public void onRequestSucesss(int index, final JSONObject object) {
        mListener.dissmisPro();
        switch (index) {
            case SUCESS://获取模块内信息成功
                // Only the first element of the data array is used, and its children become
                // groupList, the brand tabs. An empty array leaves groupList as it was and shows
                // nothing.
                List<ChrangeBean> data = GsonUtils.getList(object.optJSONArray("data").toString(), ChrangeBean.class);
                if (ListUtils.isEmpty(data))
                    break;
                bean = data.get(0);
                groupList = bean.getChildren();
                int tabPos = 0;
                //创建通讯录顶部科室单位名称
                if (!ListUtils.isEmpty(groupList)) {
                    //获取上次进入的科室品牌位置
                    if (!ListUtils.isEmpty(groupList) && !AbStrUtil.isEmpty(tools.getValue("hospital"))) {
                        // Restores the brand that saveUnitCacheByModule stored under hospital +
                        // "brandId", falling back to 0. For example, brand ids [7, 12, 30] with a
                        // stored 12 give tabPos 1.
                        int brandId = tools.getValue_int(tools.getValue("hospital") + "brandId", 0);
                        for (int i = 0; i < groupList.size(); i++) {
                            if (groupList.get(i).getId() == brandId) {
                                tabPos = i;
                                break;
                            }
                        }
                    }
                    this.tabPos = tabPos;
                    brandName = groupList.get(tabPos).getName();
                    // The tabs are created before setTabPos loads the rows, and the rows are
                    // filtered by the current wardTypes and postNames.
                    mListener.initTabView(bean);
                    setTabPos(tabPos, wardTypes, postNames);
                }
                break;
            case CHECKAUTH_ORMOD_RIHGT_SUCESS://重复点击通讯录人员弹出
                // Forwards data.hasRight, data.id and data.isAuth unchanged to startChatActivity.
                JSONObject jso = object.optJSONObject("data");
                boolean hasRight = jso.optBoolean("hasRight");
                String id = jso.optString("id");
                int authModRight = jso.optInt("isAuth");
                mListener.startChatActivity(hasRight, id, authModRight);
                break;
            case DEPART_DATA_SUCESS://获取列表成功
                mListener.showDepartData(object.optJSONArray("data").toString());
                break;
        }
    }


    /*获取专科医生列表数据*/
    public void getSearchUserList() {
        utils.getSearchUserList(1, null, SUCESS, this);
    }

    /*-------------------------------------------------重复点击通讯录人员弹出------------------------------------------------------------*/
    public void checkAuthOrModRihgt(String name, ChrangeTwoChildren object) {
        // The reply returns under CHECKAUTH_ORMOD_RIHGT_SUCESS, where onRequestSucesss starts the
        // chat.
        mListener.showPro();
        utils.checkAuthOrModRihgt(name, object.getId(), CHECKAUTH_ORMOD_RIHGT_SUCESS, this);
    }

    /*护士类型（新）*/
    public String getWardTypes() {
        return wardTypes;
    }

    public void setWardTypes(String wardTypes) {
        this.wardTypes = wardTypes;
    }

    /*职务（新）*/
    public String getPostNames() {
        return postNames;
    }

    public void setPostNames(String postNames) {
        this.postNames = postNames;
    }

    // 根据群成员初始化已选中列表
    private void initSelMap(String wardTypes, String postNames) {
        // Rebuilds selMap from the group's members. Every brand is flattened with getSonList, and
        // each row that has a user name is looked up in the member details by account.
        selMap = new HashMap<>();
        List<GroupMemberInfo> newMemberDetails = new ArrayList<>();
        //遍历一级列表，即科室列表
        for (ChrangeBean.ChrangeChildren s : groupList) {
            //遍历单元集合
            List<ChrangeTwoChildren> wards = getSonList(s.getChildren(), wardTypes, postNames);
            List<ChrangeTwoChildren> list = new ArrayList<>();
            for (ChrangeTwoChildren bean : wards) {
                if (AbStrUtil.isEmpty(bean.getUserName())) continue;
                GroupMemberInfo memberInfo = new GroupMemberInfo();
                memberInfo.setAccount(bean.getUserName());
                // Looks up the member through indexOf with a GroupMemberInfo that holds only the
                // account.
                int index = mInfo.getMemberDetails().indexOf(memberInfo);
                if (index >= 0) {
                    newMemberDetails.add(mInfo.getMemberDetails().get(index));
                    bean.setChecked(true);
                    // Matched members that cannot be edited are checked but left out of the
                    // selected list. Their row gets edit false, and setIsAllBoolean then skips it.
                    // Editable matches go into the list.
                    if (!mInfo.getMemberDetails().get(index).isEdit()) {
                        bean.setEdit(mInfo.getMemberDetails().get(index).isEdit());
                        continue;
                    }
                    list.add(bean);
                }
            }
            selMap.put(s.getName(), list);
        }
        // Replaces the group's member details with only the members that were found in the tree,
        // in tree order.
        mInfo.setMemberDetails(newMemberDetails);
    }

    /**
     * Marks rows whose id appears in wardIds, brand by brand, and puts them into a fresh selMap.
     */
    private void initSelMap(List<String> wardIds, String wardTypes, String postNames) {
        selMap = new HashMap<>();
        //遍历科室列表
        for (ChrangeBean.ChrangeChildren s : groupList) {
            //遍历单元集合
            List<ChrangeTwoChildren> wards = getSonList(s.getChildren(), wardTypes, postNames);
            List<ChrangeTwoChildren> list = new ArrayList<>();
            //遍历某一科室下的单元列表
            for (ChrangeTwoChildren bean : wards) {
                // Unit rows, which have no user name, match by unitId; user rows match by userId.
                // For example, wardIds ["15","203"] select the unit with unitId 15 and the user
                // with userId 203.
                if (wardIds.indexOf(AbStrUtil.isEmpty(bean.getUserName()) ? bean.getUnitId() + "" : bean.getUserId() + "") >= 0) {
                    // getSonList sets branchName to the brand currently shown, so this sets the
                    // brand the row actually belongs to.
                    bean.setBranchName(s.getName());
                    bean.setChecked(true);
                    list.add(bean);
                }
            }
            selMap.put(s.getName(), list);
        }
    }

    public GroupInfo getmInfo() {
        return mInfo;
    }

    /**
     * Collects the rows' user names and returns the result of callIMService. callIMS does the
     * same.
     */
    public boolean callIM(List<ChrangeTwoChildren> list) {
        List<String> users = new ArrayList<>();
        for (ChrangeTwoChildren s : list) {
            users.add(s.getUserName());
        }
        return utils.callIMService(users, 120, this);
    }

    public boolean callIM(ChrangeTwoChildren list) {
        List<String> users = new ArrayList<>();
        users.add(list.getUserName());
        return utils.callIMService(users, 120, this);
    }

    public boolean callIMS(List<ChrangeTwoChildren> list) {
        List<String> users = new ArrayList<>();
        for (ChrangeTwoChildren s : list) {
            users.add(s.getUserName());
        }
        return utils.callIMService(users, 120, this);
    }


    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public List<ChrangeTwoChildren> getDataList() {
        return dataList;
    }

    public List<ChrangeBean.ChrangeChildren> getGroupList() {
        return groupList;
    }

    /*新列表(刚打开App默认0*/
    public int getTabPos() {
        return tabPos;
    }

    /*设置二级列表和点击顶部科室列表的点击动作*/
    public void setTabPos(int tabPos, String wardTypes, String postNames) {
        // A negative tabPos keeps the current tab, so callers can reapply filters without
        // switching tabs.
        mListener.showPro();
        if (tabPos >= 0)
            this.tabPos = tabPos;

        if (null == groupList || groupList.isEmpty()) {
            mListener.dissmisPro();
            mListener.showToast("数据加载失败，请重试");
            return;
        }
        // A stale index after a reload falls back to the first brand.
        if (this.tabPos >= groupList.size())
            this.tabPos = 0;
        //科室品牌名称
        this.brandName = groupList.get(this.tabPos).getName();
        List<ChrangeTwoChildren> data = new ArrayList<>();
        if (groupList.size() <= this.tabPos || null == groupList.get(this.tabPos)) {
            mListener.dissmisPro();
            return;
        }

        // With no filters, data is the brand's own children list, the same object held in
        // groupList. Otherwise a group is kept if any unit in any of its departments matches.
        // postNames takes precedence, so when both filters are set only the post filter is applied
        // here.
        if (AbStrUtil.isEmpty(wardTypes) && AbStrUtil.isEmpty(postNames))
            data = groupList.get(this.tabPos).getChildren();//指定查询科室列表
        else {
            //按单元类型或职务筛选
            boolean conatins;
            for (ChrangeTwoChildren quick : groupList.get(this.tabPos).getChildren()) {
                if (ListUtils.isEmpty(quick.getChildren())) continue;
                for (ChrangeTwoChildren branch : quick.getChildren()) {
                    if (!AbStrUtil.isEmpty(postNames)) {//按职务筛选
                        if (ListUtils.isEmpty(branch.getWards())) continue;
                        conatins = false;
                        for (ChrangeTwoChildren ward : branch.getWards()) {//查询科室所有单元
                            if (conatins)
                                break;
                            if (ListUtils.isEmpty(ward.getUserList())) continue;
                            for (ChrangeTwoChildren user : ward.getUserList()) {//查询单元所有人员
                                // Matching is substring containment on the filter string, and a
                                // null post name counts as a match. For example, postNames
                                // "Head,Deputy" accepts "Head".
                                if (!AbStrUtil.isEmpty(postNames) && user.getPostName() != null && !postNames.contains(user.getPostName()))
                                    continue;
                                conatins = true;
                                break;
                            }
                        }
                        if (conatins) {
                            data.add(quick);
                            break;
                        }
                    } else {
                        if (ListUtils.isEmpty(branch.getWards())) continue;
                        conatins = false;
                        for (ChrangeTwoChildren child : branch.getWards()) {
                            // A ward type is matched by contains on its text, so wardTypes "1,3"
                            // accepts types 1 and 3; a null type always matches.
                            if (!AbStrUtil.isEmpty(wardTypes) && child.getWardType() != null && !wardTypes.contains(child.getWardType() + ""))
                                continue;
                            conatins = true;
                            break;
                        }
                        if (conatins) {
                            data.add(quick);
                            break;
                        }
                    }
                }
            }
        }
        try {
            //查询历史单位的数据
            getUnitCacheByModule();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applies the same filters one level deeper and produces the flat rows.
        dataList = getSonList(data, wardTypes, postNames);
        //查询最近常用的单位
        if (isDc && !ListUtils.isEmpty(historyList) && AbStrUtil.isEmpty(wardTypes) && AbStrUtil.isEmpty(postNames)) {
            // Recent units are shown only when isDc is true, history exists and no filter is set.
            try {
                // Drops history entries that contains() does not find among the current rows.
                for (Iterator<ChrangeTwoChildren> iterator = historyList.iterator(); iterator.hasNext(); ) {
                    final ChrangeTwoChildren historyBean = iterator.next();
                    if (!dataList.contains(historyBean)) iterator.remove();
                }
                int count = getRecentUnitCount();
                // Takes the newest count entries from the end of the history and inserts each one
                // at index 0, so the newest ends up first. For example, history [A,B,C,D] with
                // count 2 gives C then D inserted, and the list reads header, D, C, then the rest.
                List<ChrangeTwoChildren> list1 = historyList.size() > count ? historyList.subList(historyList.size() - count, historyList.size()) : historyList;
                for (ChrangeTwoChildren s : list1)
                    dataList.add(0, s);
                // With nothing recent left, a header row left at the top by an earlier call is
                // removed from both lists.
                if (ListUtils.isEmpty(list1)) {//移除最近常用
                    if (!dataList.isEmpty() && dataList.get(0).getName().contains("最近常用的"))
                        dataList.remove(0);
                    if (!data.isEmpty() && data.get(0).getName().contains("最近常用的"))
                        data.remove(0);
                } else {
                    // data can be the brand's own children list, so its name is checked before a
                    // header is added, to avoid stacking headers on repeated calls. dataList is
                    // rebuilt each time and always gets a new header.
                    if (!data.get(0).getName().contains("最近常用的"))
                        data.add(0, getInitData());
                    dataList.add(0, getInitData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mListener.dissmisPro();
        // Applies only to the GroupInfo constructor, whose selMap is still null; later calls keep
        // the existing selection.
        if (mInfo != null && selMap == null) initSelMap(wardTypes, postNames);
        // Preselected ids are applied once and then cleared, so switching tabs does not reset what
        // the user has changed.
        if (!ListUtils.isEmpty(wardIds)) {//已经选中的人员
            initSelMap(wardIds, wardTypes, postNames);
            wardIds.clear();
        }
        // Copies the saved selection for this brand onto the new rows and recomputes their parent
        // rows.
        this.initMap(getBrandList(), true);
        // Stores the positions of the fixed row, and of its parent row when all of that parent's
        // children are checked, so setIsAllBoolean will not toggle them.
        if (null != sChildrenBean)
            map = initSel(sChildrenBean);//初始化带选中的列表
        //刷新列表
        mListener.loadData(data, dataList);
    }

    /*-------------------------------------最近常用的样布局------------------------------*/
    public ChrangeTwoChildren getInitData() {
        // Builds the header row that setTabPos places above the recent units, tagged ONE.
        ChrangeTwoChildren bean = new ChrangeTwoChildren();
        bean.setName("最近常用的");
        bean.setId(110);
        bean.setTYPE("ONE");
        return bean;
    }

    /*----------------------------------根据模块编码来查询相关信息--------------------------------------------*/
    //获取单位缓存
    public void getUnitCacheByModule() throws Exception {
        // Uses the same key as saveUnitCacheByModule: the hospital value, the brand id, then
        // "newMoudleDepart".
        String unit = SharedPreferencesUtil.getString(context, tools.getValue("hospital") + groupList.get(tabPos).getId() + "newMoudleDepart", "");
        List<ChrangeTwoChildren> unitList = TaskUtils.gson.fromJson(unit.toString(), new TypeToken<List<ChrangeTwoChildren>>() {
        }.getType());
        // Cleared first so that recent units from another brand do not carry over.
        if (!ListUtils.isEmpty(historyList))
            historyList.clear();
        if (unitList != null) {
            if (historyList == null) {
                historyList = new ArrayList<>();
            }
            for (ChrangeTwoChildren s : unitList)
                if (s.getId() > 0 && !AbStrUtil.isEmpty(s.getUnitName()))
                    historyList.add(s);
        }
    }


    //保存查询的单位
    public void saveUnitCacheByModule(Context context, Tools tools, ChrangeTwoChildren object) {
        // Appends the chosen unit as the newest entry, removes duplicates while keeping the latest
        // copy, then trims the front until at most MAX_RECENT_CACHE entries remain.
        if (historyList == null)
            historyList = new ArrayList<>();
        historyList.add(object);
        removeDuplicateWithOrder(historyList);
        while (historyList.size() > MAX_RECENT_CACHE)
            historyList.remove(0);
        //保存上次进入的科室单位人员
        if (!ListUtils.isEmpty(groupList)) {
            // Also records the current brand, so that the next tree load in onRequestSucesss opens
            // this tab. Nothing is persisted while groupList is empty.
            tools.putValue(tools.getValue("hospital") + "brandId", groupList.get(tabPos).getId());
            SharedPreferencesUtil.saveString(context, tools.getValue("hospital") + groupList.get(tabPos).getId() + "newMoudleDepart", TaskUtils.gson.toJson(historyList));
        }
    }

    /*最近常用单位的显示数量*/
    public int getRecentUnitCount() {
        // Defaults to 5 when no value has been saved.
        return SharedPreferencesUtil.getInt(context, "recentUnitCount", 5);
    }

    /**
     * 设置最近常用单位的显示数量
     */
    public void setRecentUnitCount(int count) {
        SharedPreferencesUtil.saveInt(context, "recentUnitCount", count);
    }

    /**
     * For each index i, scans j from the end downward. Entries with id 0 or below are removed, and
     * when a later entry has the same id as the one at i, the earlier one is removed. For example,
     * ids [3,5,3] become [5,3], so the newest copy keeps its position near the end.
     */
    private void removeDuplicateWithOrder(List<ChrangeTwoChildren> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(i).getId() <= 0)
                    list.remove(i);
                else {
                    if (list.get(j).getId() <= 0)
                        list.remove(j);
                    else if (list.get(j).getId() == list.get(i).getId())
                        list.remove(i);
                }
            }
        }
    }

    public ChrangeTwoChildren getsChildrenBean() {
        return sChildrenBean;
    }

    //提示最多可选多少个单元
    public boolean showToastWard(String content, int tenantUnitNum, int reciverCount) {
        // Adds reciverCount to the value getMapSize returns for selMap. A tenantUnitNum of 0 or
        // less turns the check off. With a limit of 4, the message names 3 extra units.
        if (tenantUnitNum > 0 && AbStrUtil.getMapSize(selMap) + reciverCount > tenantUnitNum) {
            content += "最多可负责所在单元之外的 " + (tenantUnitNum - 1) + " 个单元！";
            mListener.showToast(content);
            return true;
        }
        return false;
    }

    //点击是判断对应的position是否已经存在了
    public boolean isSel(int position) {
        // Returns false only for a position listed in map; a null or empty map lets every position
        // through.
        if (!ListUtils.isEmpty(map)) {
            for (int s : map) {
                if (position == s) return false;
            }
        }
        return true;
    }

    /*初始化全选自动选中数据*/
    public void initMap(List<ChrangeTwoChildren> list, boolean isChecked) {
        // For every saved row found in dataList, sets its flag and recomputes its parent, the row
        // whose id equals its pId.
        if (ListUtils.isEmpty(list)) return;
        for (ChrangeTwoChildren ss : list) {
            int i = dataList.indexOf(ss);
            if (i == -1) continue;
            dataList.get(i).setChecked(isChecked);
            //如果最后一级的选中状态改变，则改变上级的状态
            if (ss.getTYPE().equals("THREE")) {
                // For a user row this returns the unit row, and that unit's own parent is
                // recomputed next, so changes reach two levels up.
                ChrangeTwoChildren parent = setGroupCheck(ss);
                if (parent != null) {
                    setGroupCheck(parent);
                }
            } else {
                setGroupCheck(ss);
            }
        }
    }

    /*初始化已经被选中的列表*/
    public List initSel(ChrangeTwoChildren list) {
        // Checks the row, adds it to the brand's list if it is absent, and returns its position,
        // followed by its group's position when the whole group is now checked. An absent row
        // gives an empty list.
        List selList = new ArrayList<Integer>();
        int i = dataList.indexOf(list);
        if (i == -1) return selList;
        ChrangeTwoChildren ss = dataList.get(i);
        ss.setChecked(true);
        List<ChrangeTwoChildren> brandList = getBrandList();
        if (!brandList.contains(ss))
            brandList.add(ss);
        selList.add(i);
        // setSelCheck runs twice, once for the test and once for the value; both runs compute the
        // same position.
        if (setSelCheck(list) != null)
            selList.add(setSelCheck(list));
        return selList;
    }

    //是否全部选中
    public boolean isAllCheck() {
        // An empty list counts as not all checked; otherwise every row, headers included, must be
        // checked.
        if (ListUtils.isEmpty(dataList)) return false;
        for (ChrangeTwoChildren s : dataList) {
            if (!s.isChecked())
                return s.isChecked();
        }
        return true;
    }

    /**
     * 检查是否设置最高一级的对于的子部门全选
     */
    private ChrangeTwoChildren setGroupCheck(ChrangeTwoChildren object) {
        // The parent is checked only if every row with the same nonzero pId is checked. The method
        // returns the parent row, or null when no row has that id.
        boolean isAll;//选中的状态
        isAll = getIsAllBoolean(dataList, object.getpId());//父级选中
        int i = getIndexOf(dataList, object);//父级所在列表中的位置
        if (i == -1) return null;
        dataList.get(i).setChecked(isAll);
        return dataList.get(i);
    }


    /**
     * 检查是否设置子部门是否全选
     */
    private Integer setSelCheck(ChrangeTwoChildren object) {//根据id（科室）查询一级，查找在列表中的位置，
        // The lookup returns an id, not a position. Only the wards of each row's first child are
        // searched.
        int groupPosition = getpId(dataList, object);//查找是哪一级的
        if (groupPosition < 0) return null;
        // Saves the found id as the object's pId, so that getIndexOf can then find that parent
        // row.
        object.setpId(groupPosition);
        if (getIsAllBoolean(dataList, groupPosition)) {
            groupPosition = getIndexOf(dataList, object);
            dataList.get(groupPosition).setChecked(true);
            return groupPosition;
        } else {
            return null;
        }
    }

    /*-----------------------------------二级实现高亮置顶---------------------------------------------*/
    public Integer getTabPositions(List<ChrangeTwoChildren> data, int position, final CommonRecyclerAdapter adapter, final RecyclerView commonRecycler) {
        // Maps a tapped row in the left list to its position in dataList and scrolls there;
        // returns null when the row is absent.
        ChrangeTwoChildren bean = data.get(position);
        Integer pos = null;
        if (dataList.contains(bean)) {
            pos = dataList.indexOf(bean);
            move(adapter, commonRecycler, pos);
        }
        return pos;
    }

    /**
     * showPro, dissmisPro and showToast come from PublicListener.
     */
    public interface DataListener extends PublicListener {
        void showDepartData(String data);

        void initTabView(ChrangeBean bean);

        void loadData(List<ChrangeTwoChildren> data, List<ChrangeTwoChildren> dataList);

        void startChatActivity(boolean hasRight, String id, int isAuth);
    }


    public ChrangeBean getBean() {
        return bean;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    @Override
    public void onRequestErro(String message, int index) {
        mListener.dissmisPro();
        mListener.showToast(message);
    }

    @Override
    public void onRequestFail(int index) {
        mListener.dissmisPro();
        mListener.showToast("亲,您的网络不顺畅哦!");
    }

    /*移动*/
    public void move(CommonRecyclerAdapter adapter, RecyclerView commonRecycler, int n) {
        // Rejects positions outside the adapter and shows a toast instead.
        if (n < 0 || n >= adapter.getItemCount()) {
            mListener.showToast("超出范围了");
            return;
        }
        // Stopping a running fling first keeps it from overriding the jump.
        commonRecycler.stopScroll();
        // The recycler must use a LinearLayoutManager or a subclass; otherwise the cast throws
        // ClassCastException. An offset of 0 puts the row at the top.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) commonRecycler.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(n, 0);//手动置顶
    }

    /**
     * 获取当前科室品牌已选中的列表
     */
    public List<ChrangeTwoChildren> getBrandList() {
        // Returns the live list stored in selMap, so callers change the selection directly. A
        // missing or empty entry is replaced with a new list that is stored under brandName.
        List<ChrangeTwoChildren> list;
        if (!ListUtils.isEmpty(selMap.get(brandName))) {
            list = selMap.get(brandName);
        } else {
            list = new ArrayList<>();
            selMap.put(brandName, list);
        }
        return list;
    }

    /**
     * 清空选择的数据
     */
    public void clear() {
        // Empties each brand's list but keeps the keys, so getBrandList still returns the same
        // list objects.
        for (List<ChrangeTwoChildren> list : selMap.values())
            list.clear();
    }

    /**
     * 全选
     *
     * @param mChecked 更改选择状态
     */
    public void btnSelectAllList(boolean mChecked) {
        // Replaces the current brand's list in selMap entirely.
        List<ChrangeTwoChildren> list = new ArrayList<>();
        // Clears every flag except the sChildrenBean row, which is left unchanged and becomes the
        // only entry in the brand's list.
        if (!mChecked) {//取消全选，保留默认选中的对象
            for (ChrangeTwoChildren s : dataList) {
                if (sChildrenBean != null && s.equals(sChildrenBean)) {
                    list.add(s);
                    continue;
                }
                s.setChecked(mChecked);
            }
        } else {//全选，把最后一级的对象加入选中列表
            for (ChrangeTwoChildren s : dataList) {
                s.setChecked(mChecked);
                if (isButtomBoolean(s) && mChecked)
                    list.add(s);
            }
        }
        selMap.put(brandName, list);
    }

    /*-----------------------------------二级列表数据-------------------------------------------*/
    public List<ChrangeTwoChildren> getSonList(List<ChrangeTwoChildren> data, String wardTypes, String postNames) {
        // Flattens group → department → unit → user into one list in display order: each group
        // header is followed by its units, and each unit by its users.
        List<ChrangeTwoChildren> list = new ArrayList<>();
        boolean conatins;
        //指定查询科室列表
        for (ChrangeTwoChildren quick : data) {
            // Groups without departments produce no rows.
            if (ListUtils.isEmpty(quick.getChildren())) continue;
            //指定查询单元信息
            conatins = true;
            for (ChrangeTwoChildren branch : quick.getChildren()) {
                if (ListUtils.isEmpty(branch.getWards())) continue;
                for (ChrangeTwoChildren ward : branch.getWards()) {//查询科室所有单元
                    int userNum = 0;
                    // A unit passes when there is no type filter, when its type is null, or when
                    // its type text is contained in wardTypes.
                    if (AbStrUtil.isEmpty(wardTypes) || ward.getWardType() == null || wardTypes.contains(ward.getWardType() + "")) {
                        ward.setTYPE("TWO");
                        ward.setDeptName(branch.getName());
                        ward.setDeptId(branch.getId());
                        ward.setUnitId(ward.getId());
                        ward.setQuickId(quick.getId());
                        ward.setQuickName(quick.getName());
                        ward.setpId(branch.getpId());
                        ward.setBranchId(quick.getpId());
                        ward.setBranchName(brandName);
                        ward.setComId(comId);
                        ward.setComName(comName);
                        ward.setUnitName(ward.getInpatientArea());
                        // The group header is emitted once, just before its first matching unit.
                        if (conatins) {//当前母级科室的第一个单元
                            conatins = false;
                            quick.setTYPE("ONE");
                            list.add(quick);
                        }
                        list.add(ward);
                    }
                    // With units as leaves, users are not expanded.
                    if (selectType < 2)
                        continue;
                    //没有人员的单元不显示
                    if (ListUtils.isEmpty(ward.getUserList())) {
                        list.remove(ward);
                        continue;
                    }
                    // Each user passing the post filter becomes a THREE row whose pId is the unit
                    // id. For example, a unit with users u1 and u2 and no post filter yields unit,
                    // u1, u2, with userNum 2.
                    for (ChrangeTwoChildren user : ward.getUserList()) {//查询单元所有人员
                        if (!AbStrUtil.isEmpty(postNames) && user.getPostName() != null && !postNames.contains(user.getPostName()))
                            continue;
                        userNum++;
                        user.setTYPE("THREE");
                        user.setDeptName(branch.getName());
                        user.setDeptId(branch.getId());
                        user.setUnitId(ward.getId());
                        user.setQuickId(quick.getId());
                        user.setQuickName(quick.getName());
                        user.setpId(ward.getId());
                        user.setBranchId(quick.getpId());
                        user.setBranchName(brandName);
                        user.setComId(comId);
                        user.setUserId(user.getId());
                        user.setComName(comName);
                        user.setUnitName(ward.getInpatientArea());
                        list.add(user);
                    }
                    // A unit whose users were all filtered out is removed again, and userNum is
                    // not set on it.
                    if (userNum == 0) {
                        list.remove(ward);
                        continue;
                    }
                    ward.setUserNum(userNum);
                }
            }
        }
        return list;
    }

    /**
     * @param bean    当前点击的对象
     * @param checked 更改选择状态
     */
    //设置选中状态
    public List<Integer> setCheck(ChrangeTwoChildren bean, boolean checked) {
        // Checks or unchecks the row and the rows that follow it through setIsAllBoolean. When
        // users are the leaves, it then recomputes the row's parent and adds the parent's
        // position. An exception is caught, and the positions collected before it are returned.
        int parent;
        List<Integer> intList = new ArrayList<>();
        try {
            intList = setIsAllBoolean(dataList, checked, bean);//父级选中
            if (selectType >= 2) {//如果是最后一级，刷新上级的选中状态
                parent = getIndexOf(dataList, bean);//上级所在列表中的位置
                if (parent != -1) {
                    boolean isAll = getIsAllBoolean(dataList, bean.getpId());
                    dataList.get(parent).setChecked(isAll);
                } else
                    parent = -1;
            } else
                parent = -1;
            if (parent >= 0){
                intList.add(parent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intList;
    }

    //查找对应上级科室品牌的位置
    public int getIndexOf(List<ChrangeTwoChildren> list, ChrangeTwoChildren object) {
        // Finds the position of the first row whose id equals object's pId; returns -1 when none
        // does.
        int groupPosition = 0;
        for (ChrangeTwoChildren group : list) {
            if (group.getId() == object.getpId())
                return groupPosition;
            groupPosition++;
        }
        return -1;
    }

    //查找所属上一级是否全选
    public boolean getIsAllBoolean(List<ChrangeTwoChildren> list, int pId) {
        // Rows with pId 0 are ignored. Returns true when no row has the given pId.
        for (ChrangeTwoChildren group : list) {//上级id=最近使用的，不影响右侧整体设置
            if (group.getpId() != 0 && group.getpId() == pId) {
                if (!group.isChecked())
                    return false;
            }
        }
        return true;
    }

    //查找所属上一级是否全选，并返回上级的Id
    public int getpId(List<ChrangeTwoChildren> list, ChrangeTwoChildren object) {
        // Finds the first row whose first child's wards contain the object and returns that row's
        // id, or -1.
        for (ChrangeTwoChildren group : list) {
            if (!ListUtils.isEmpty(group.getChildren())) {
                if (!ListUtils.isEmpty(group.getChildren().get(0).getWards()) && group.getChildren().get(0).getWards().contains(object))
                    return group.getId();
            }
        }
        return -1;
    }

    /*获取当前对象下未选中的单元数量*/
    public int getIntNum(List<ChrangeTwoChildren> list, ChrangeTwoChildren object) throws Exception {
        // Counts unchecked unit rows in the first run of rows tied to the object by id, pId,
        // branchId or unitId, and stops at the first row outside that run.
        boolean pId = false;
        int groupPosition = 0;
        List<Integer> intList = new ArrayList<>();
        for (ChrangeTwoChildren group : list) {
            if (group.getId() == object.getId() || group.getpId() == object.getId() || group.getBranchId() == object.getId() || group.getUnitId() == object.getId()) {
                pId = true;
                if (!group.isChecked() && group.getTYPE().equals("TWO"))
                    intList.add(groupPosition);
            } else {
                if (pId)
                    break;
            }
            groupPosition++;
        }
        return intList.size();
    }


    //检查所属上一级是否全选
    public List<Integer> setIsAllBoolean(List<ChrangeTwoChildren> list, boolean isAll, ChrangeTwoChildren object) throws Exception {
        // Walks dataList and changes the contiguous run of rows tied to the object, and depends on
        // getSonList placing descendants right after their parent.
        boolean pId = false;
        int groupPosition = 0;
        List<Integer> intList = new ArrayList<>();
        List<ChrangeTwoChildren> brandList;
        // Uses the same get-or-create step for the brand's list as getBrandList.
        if (!ListUtils.isEmpty(selMap.get(brandName))) {
            brandList = selMap.get(brandName);
        } else {
            brandList = new ArrayList<>();
            selMap.put(brandName, brandList);
        }
        for (ChrangeTwoChildren group : list) {
            // Locked positions and rows that cannot be edited are skipped and do not end the run.
            if (isSel(groupPosition) && group.isEdit()) {
                // A row belongs to the run if it is the object or has the object's id as its pId,
                // branchId, quickId or unitId. For example, tapping unit 40 changes the unit and
                // its users, whose pId is 40.
                if (group.getId() == object.getId() || group.getpId() == object.getId() || group.getBranchId() == object.getId() || group.getQuickId() == object.getId() || group.getUnitId() == object.getId()) {
                    pId = true;
                    intList.add(groupPosition);
                    group.setChecked(isAll);
                    // Only leaf rows without children are added to or removed from the selection,
                    // and an add is skipped if the row is already there.
                    if (ListUtils.isEmpty(group.getChildren()) && isButtomBoolean(group)) {
                        if (isAll) {
                            if (!brandList.contains(group))
                                brandList.add(group);
                        } else
                            brandList.remove(group);
                    }
                } else {
                    // The first unrelated editable row after the run ends the scan.
                    if (pId)
                        break;
                }
            }
            groupPosition++;
        }
        return intList;
    }

    /**
     * A leaf is a TWO row when units are the leaves, or a THREE row when users are.
     */
    boolean isButtomBoolean(ChrangeTwoChildren bean) {
        return (selectType < 2 && bean.getTYPE().equals("TWO") || selectType >= 2 && bean.getTYPE().equals("THREE"));
    }

    /*设置右侧列表的子单元是否被选中*/
    public List<Integer> setSonCheck(List<Integer> intList, ChrangeTwoChildren object, boolean isAll, int type) {
        // Toggles a single row and updates the brand's list when the row is a leaf, then
        // recomputes its parent.
        if (intList == null) intList = new ArrayList<>();
        List<ChrangeTwoChildren> brandList;
        if (!ListUtils.isEmpty(selMap.get(brandName))) {
            brandList = selMap.get(brandName);
        } else {
            brandList = new ArrayList<>();
            selMap.put(brandName, brandList);
        }
        // Records the row's position so the caller can refresh it.
        intList.add(dataList.indexOf(object));
        object.setChecked(isAll);
        if (isButtomBoolean(object)) {
            if (isAll) brandList.add(object);
            else brandList.remove(object);
        }
        // The parent is checked only if every row sharing this row's pId is checked.
        isAll = getIsAllBoolean(dataList, object.getpId());//父级选中
        //查询最后一级，刷新二级的选中状态
        int parent = getIndexOf(dataList, object);//上级所在列表中的位置
        // The object's parent must exist in dataList, because the parent's position is used
        // directly as an index.
        intList.add(parent);
        object = dataList.get(parent);
        object.setChecked(isAll);
        // A positive type repeats the step once with type 0 for the parent, which also updates the
        // grandparent; for example, a user row updates both its unit and the unit's department.
        if (type > 0) {
            List<Integer> intLists = setSonCheck(intList, object, object.isChecked(), 0);//再刷新父级
            return intLists;
        }
        return intList;
    }


}
