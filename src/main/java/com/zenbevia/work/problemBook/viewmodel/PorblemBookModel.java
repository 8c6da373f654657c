/*
 * Loads and holds the data behind a problem ledger screen: headline statistics, per-unit or
 * per-category breakdowns, a paged table, chart series and a tools-permission list, all fetched
 * through ToolSeverUtils or MainBizImpl. Every request passes this object as its callback and a
 * numeric request code; onRequestSucesss switches on that code, stores or parses the "data"
 * payload and pushes it to the DataListener. A shared ComonFilterVo carries the date range and
 * filters into every request. searchType selects the dimension (1 by unit, 2 by problem category,
 * anything else by time) and decides which id and which response code a request uses. The model
 * also tracks which table rows are checked and turns the filter into a TableDataBean for display.
 */
package com.zenbevia.work.problemBook.viewmodel;

import android.content.Context;

import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.utils.Tools;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.work.problemBook.bean.EchartBean;
import com.zenbevia.work.problemBook.bean.GjPermisionBean;
import com.zenbevia.work.problemBook.bean.ProblemDepartData;
import com.zenbevia.work.problemBook.bean.ProblemDepartDatachildren;
import com.zenbevia.work.problemBook.bean.ProblemTypeData;
import com.zenbevia.work.problemBook.bean.TableChildren;
import com.zenbevia.work.problemBook.bean.TableData;
import com.zenbevia.work.problemBook.bean.TableDataBean;
import com.zenbevia.work.problemBook.bean.TypeData;
import com.zenbevia.work.report.PublicListener;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.model.ToolBean;
import com.zenbevia.work.report.utils.ToolSeverUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PorblemBookModel implements RequestInterface {


    private List<ProblemDepartData> leList;
    private List<ProblemTypeData> leTypeList;
    private List<GjPermisionBean> gjList;
    private ToolSeverUtils mUtils;
    /**
     * Set only by the CHECK_TOOLS_PERMISSON response; while true the statistics list carries just
     * the total count instead of five counts.
     */
    public boolean isHzVisi;


    private Context mContext;
    private DataListener mListener;
    /**
     * Shared by every request the model sends, so a change through setFilterVo or the returned
     * reference affects all later searches.
     */
    ComonFilterVo filterVo;
    TableData tableData;
    /**
     * Table rows whose check flags the selection methods manage; the first row is always skipped
     * by selectAll and selectData.
     */
    List<TableChildren> dataList;
    /**
     * Checked rows; membership is tested with indexOf, so it follows the rows' equals.
     */
    List<TableChildren> selectList;
    /**
     * Page number for the next table request; it starts at 1 and rises by one after each
     * successful table response.
     */
    int page = 1;
    Tools tools;

    /**
     * tools must be assigned before initFilerVo runs, because that method reads the saved period
     * through it. The constructor ends by requesting the statistics, so a view gets headline
     * numbers without a further call.
     */
    public PorblemBookModel(Context context, Tools tool, DataListener listener, String branchId) {
        super();
        mListener = listener;
        filterVo = new ComonFilterVo();
        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        leList = new ArrayList<>();
        leTypeList = new ArrayList<>();
        gjList = new ArrayList<>();
        mUtils = ToolSeverUtils.getInstace();
        tools = tool;
        initFilerVo();
        // A non-empty branchId narrows the statistics to that joint supervisor; an empty or null
        // one leaves the filter unscoped.
        if (AbStrUtil.isEmpty(branchId) == false) {
            filterVo.setJointSupervisor(branchId);
        }
        this.mContext = context;

        mUtils.getProblemPoolStatisticData(filterVo, GET_PROBLEM_POOLSTATISTIC_DATA, this);
    }

    /**
     * Reads the saved period "book_set_time" (default 1) and writes matching start and end dates
     * into both time field pairs of the filter as yyyy-MM-dd: 0 is the current week, 1 the current
     * month, 2 the current quarter, 3 the current year. Any other stored value sets no dates at
     * all.
     */
    private void initFilerVo() {
        filterVo.setProblem(true);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        Date mDate = Calendar.getInstance().getTime();

        // The period index is also kept in pos2 so a filter screen can show which choice is
        // active.
        filterVo.setPos2(tools.getValue_int("book_set_time", 1));
        switch (tools.getValue_int("book_set_time", 1)) {
            case 0:

                filterVo.setStartTime(
                        df.format(DateUtil.getFirstDayOfWeek(mDate)));
                filterVo.setEndTime(
                        df.format(DateUtil.getLastDayOfWeek(mDate)));

                filterVo.setBeginTimeStr(
                        df.format(DateUtil.getFirstDayOfWeek(mDate)));
                filterVo.setEndTimeStr(
                        df.format(DateUtil.getLastDayOfWeek(mDate)));
                break;
            case 1:

                filterVo.setStartTime(
                        df.format(DateUtil.getFirstDayOfMonth(mDate)));
                filterVo.setEndTime(
                        df.format(DateUtil.getLastDayOfMonth(mDate)));
                filterVo.setBeginTimeStr(
                        df.format(DateUtil.getFirstDayOfMonth(mDate)));
                filterVo.setEndTimeStr(
                        df.format(DateUtil.getLastDayOfMonth(mDate)));
                break;
            case 2:

                // start and end are fields, so these values stay readable after the method
                // returns.
                start = df.format(DateUtil.getFirstDayOfQuarter(mDate)) + "";
                end = df.format(DateUtil.getLastDayOfQuarter(mDate));

                filterVo.setStartTime(start);
                filterVo.setBeginTimeStr(start);
                filterVo.setEndTimeStr(end);
                filterVo.setEndTime(end);
                break;
            case 3:
                Calendar myDate = Calendar.getInstance();
                // Day 1 of the current year gives the start; getActualMaximum then gives 365 or
                // 366 for a leap year, so the end is always the last day of the year.
                myDate.set(Calendar.DAY_OF_YEAR, 1);
                myDate.getTime();
                start = df.format(myDate.getTime()) + "";

                myDate.set(Calendar.DAY_OF_YEAR, myDate.getActualMaximum(Calendar.DAY_OF_YEAR));
                end = df.format(myDate.getTime());

                filterVo.setStartTime(start);
                filterVo.setEndTime(end);
                filterVo.setBeginTimeStr(start);
                filterVo.setEndTimeStr(end);
                break;
        }
    }

    public ComonFilterVo getFilterVo() {
        return filterVo;
    }

    /**
     * The progress indicator and pull-to-refresh state are cleared before the switch, so they
     * close for every response code, including ones that return early.
     */
    @Override
    public void onRequestSucesss(int requestType, JSONObject result) {


        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (requestType) {
            case SEARCH_MORE_DATA_SUCCE:
                leList = GsonUtils.getList(result.optJSONArray("data").toString(), ProblemDepartData.class);

                mListener.loadData(leList);
                break;
            case MORE_DATABY_DIMENSION_TYPE_SUCCE:
                List<TypeData> doctorList = GsonUtils.getList(result.optJSONArray("data").toString(), TypeData.class);
                // entity is the category row passed to the last
                // getMoreDataByDimensionId(ProblemTypeData) call; that call must come first, or
                // this line has no row to expand.
                entity.setOpen(true);
                entity.setChildren(doctorList);
                mListener.notiflly();
                break;
            case SEARCH_MORE_DATA_TYPE_SUCCE:
                leTypeList = GsonUtils.getList(result.optJSONArray("data").toString(), ProblemTypeData.class);

                mListener.loadTypeData(leTypeList);
                break;
            case MORE_DATABY_DIMENSION_SUCCE:
                List<ProblemDepartDatachildren> numtList = GsonUtils.getList(result.optJSONArray("data").toString(), ProblemDepartDatachildren.class);
                // Each child is opened as well as its parent, so the whole branch shows expanded
                // at once.
                for (ProblemDepartDatachildren data : numtList) {
                    data.setOpen(true);
                }
                // departData comes from the last getMoreDataByDimensionId(ProblemDepartData) call,
                // which must run before this response arrives.
                departData.setOpen(true);
                departData.setChildren(numtList);

                mListener.notiflly();
                break;
            case SEARCH_TABLE_DATA_SUCCE:
                if (result.optJSONObject("data") == null) {
                    return;
                }
                tableData = (TableData) GsonUtils.JsonToObject(result.optJSONObject("data").toString(), TableData.class);
                mListener.loadDataTable(tableData);
                // The page only advances on success, so after a failed request the next
                // searchTableData call asks for the same page again.
                page++;
                break;

            case SEARCH_ECHART_DATA_SUCCE:
                if (result.optJSONArray("data") == null) {
                    return;
                }
                List<EchartBean> dataToListpool = GsonUtils.getList(result.optJSONArray("data").toString(), EchartBean.class);
                mListener.loadDataEcharts(dataToListpool);
                break;

            case GET_PROBLEM_POOLSTATISTIC_DATA:

                if (result.optJSONObject("data") == null) {
                    return;
                }

                JSONObject dataDb = result.optJSONObject("data");
                List<String> listData = new ArrayList<>();
                // Counts that are missing or empty become "0". With isHzVisi false the list holds
                // five values in a fixed order (total, improve, PDCA not uploaded, PDCA improving,
                // PDCA finished); with it true it holds only the total.
                listData.add(AbStrUtil.isEmpty(dataDb.optString("totalCount")) ? "0" : dataDb.optString("totalCount"));
                if(!isHzVisi){
                    listData.add(AbStrUtil.isEmpty(dataDb.optString("improveCount")) ? "0" : dataDb.optString("improveCount"));

                    listData.add(AbStrUtil.isEmpty(dataDb.optString("pdcaNotUploadCount")) ? "0" : dataDb.optString("pdcaNotUploadCount"));
                    listData.add(AbStrUtil.isEmpty(dataDb.optString("pdcaImprovingCount")) ? "0" : dataDb.optString("pdcaImprovingCount"));
                    listData.add(AbStrUtil.isEmpty(dataDb.optString("pdcaFinishCount")) ? "0" : dataDb.optString("pdcaFinishCount"));
                }

                mListener.loadDataStatistic(listData);
                break;
            case CHECK_TOOLS_PERMISSON:
                // Without a "data" key the flag and the view stay unchanged; with one, a value
                // that cannot be read as a boolean becomes false.
                if (result.has("data")) {
                    isHzVisi = result.optBoolean("data", false);
                    mListener.loadHZVisi();
                }
                break;

            // tools-type permission list of the user
            case 6280:
                gjList = GsonUtils.getList(result.optJSONArray("data").toString(), GjPermisionBean.class);
                mListener.showGjPop(gjList);
                break;

            // application record saved by experience()
            case 5:
                mListener.dismiss();
                mListener.showToast(result.optString("msg"));
                break;
            default:

                break;
        }
    }

    /**
     * Callbacks the model drives; every method is called from the request callbacks in this class.
     */
    public interface DataListener extends PublicListener {

        void loadDataStatistic(List<String> statisticData);

        void loadDataEcharts(List<EchartBean> dataToListpool);

        void loadDataTable(TableData tableData);

        void notiflly();

        void loadData(List<ProblemDepartData> leToolsBeanList);

        void loadTypeData(List<ProblemTypeData> leToolsBeanList);

        void showGjPop(List<GjPermisionBean> gjList);

        void dismiss();

        void loadHZVisi();

        void onRefreshComplete();
    }

    public void setFilterVo(ComonFilterVo filterVo) {
        this.filterVo = filterVo;
    }


    /**
     * Checking a row appends it and unchecking removes one occurrence; a row's flag and its
     * membership in selectList change together.
     */
    public void selectOne(TableChildren children, boolean isOne) {
        children.setCheck(isOne);
        if (isOne) {
            selectList.add(children);
        } else {
            selectList.remove(children);
        }
    }


    /**
     * Returns true when every row after the first is checked; the first row is never tested. An
     * empty or single-row list gives true. For rows [a, b unchecked, c] the loop passes a, stops
     * at b and returns false.
     */
    public boolean selectAll() {


        int index = 0;
        for (TableChildren data : dataList) {
            if (data.isCheck() || index == 0) {
                index++;
                continue;
            }
            return false;

        }
        return true;
    }

    public List<TableChildren> getSelectList() {
        return selectList;
    }

    public List<TableChildren> getDataList() {
        return dataList;
    }


    public void setDataList(List<TableChildren> dataList) {
        this.dataList = dataList;
    }

    public List<GjPermisionBean> getGjList() {
        return gjList;
    }

    public void setGjList(List<GjPermisionBean> gjList) {
        this.gjList = gjList;
    }

    public List<ProblemDepartData> getLeList() {
        return leList;
    }

    public List<ProblemTypeData> getLeTypeList() {
        return leTypeList;
    }

    public void setLeTypeList(List<ProblemTypeData> leTypeList) {
        this.leTypeList = leTypeList;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public TableData getTableData() {
        return tableData;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public void setLeList(List<ProblemDepartData> leList) {
        this.leList = leList;
    }

    /**
     * Quarter and year bounds computed by initFilerVo.
     */
    String start, end;

    /**
     * searchType starts at 1, the by-unit dimension; wardId and answerSubType hold the id used
     * when it is 1 or 2.
     */
    int searchType = 1, wardId, answerSubType;
    ProblemDepartData departData;
    ProblemTypeData entity;

    /**
     * Table requests send wardId for searchType 1, answerSubType for 2 and 0 for any other type,
     * together with the current page; the response arrives as SEARCH_TABLE_DATA_SUCCE. Each call
     * also logs an analytics event whose operate label names the chosen dimension.
     */
    public void searchTableData() {
        mListener.showPro();
        Map map = AbViewUtil.getMapSign();

        if (searchType == 1) {
            map.put("Um_Key_Operate", "按单元返回");

            mUtils.searchTableData(searchType, wardId,
                    filterVo, page, SEARCH_TABLE_DATA_SUCCE, this);
        } else if (searchType == 2) {
            map.put("Um_Key_Operate", "按问题类别返回");

            mUtils.searchTableData(searchType, answerSubType,
                    filterVo, page, SEARCH_TABLE_DATA_SUCCE, this);
        } else {
            map.put("Um_Key_Operate", "按时间");

            mUtils.searchTableData(searchType, 0,
                    filterVo, page, SEARCH_TABLE_DATA_SUCCE, this);
        }
        MobclickAgent.onEvent(mContext,
                "Um_Event_PDeskLegerMoreTypeProblem",
                map);
    }

    public void getProblemPoolStatisticData() {

        mUtils.getProblemPoolStatisticData(filterVo, GET_PROBLEM_POOLSTATISTIC_DATA, this);
    }

    /**
     * searchType 1 answers with SEARCH_MORE_DATA_SUCCE, which fills the unit list; every other
     * type answers with SEARCH_MORE_DATA_TYPE_SUCCE, which fills the category list.
     */
    public void searchMoreData() {
        mListener.showPro();
        Map map = AbViewUtil.getMapSign();

        if (searchType == 1) {
            map.put("Um_Key_Operate", "按单元展开");
            mUtils.searchMoreData(searchType, filterVo, SEARCH_MORE_DATA_SUCCE, this);
        } else {
            map.put("Um_Key_Operate", "按问题类别展开");
            mUtils.searchMoreData(searchType,
                    filterVo, SEARCH_MORE_DATA_TYPE_SUCCE, this);
        }
        MobclickAgent.onEvent(mContext,
                "Um_Event_PDeskLegerMoreTypeProblem",
                map);
    }


    public void searchEchartsData() {
        mUtils.searchEchartsData(searchType, filterVo,
                SEARCH_ECHART_DATA_SUCCE, this);
    }

    public int getWardId() {
        return wardId;
    }

    public void setWardId(int wardId) {
        this.wardId = wardId;
    }

    /**
     * The id goes to wardId or answerSubType depending on the current searchType, so setSearchType
     * must be called first; setting it in the wrong order fills the other field.
     */
    public void setDimensionId(int DimensionId) {
        if (searchType == 1) {
            wardId = DimensionId;
        } else {
            answerSubType = DimensionId;
        }
    }

    public int getAnswerSubType() {
        return answerSubType;
    }

    public void setAnswerSubType(int answerSubType) {
        this.answerSubType = answerSubType;
    }

    /**
     * Any searchType other than 1, including the by-time type, returns answerSubType.
     */
    public int getDimensionId() {
        if (searchType == 1) {
            return wardId;
        } else {
            return answerSubType;
        }
    }

    /**
     * Remembers the unit row so the MORE_DATABY_DIMENSION_SUCCE response can attach its children
     * to it; a second call before the first response replaces the row.
     */
    public void getMoreDataByDimensionId(ProblemDepartData entity) {
        mListener.showPro();
        departData = entity;
        mUtils.getMoreDataByDimensionId(searchType,
                departData.getDimensionId(), filterVo,
                MORE_DATABY_DIMENSION_SUCCE, this);
    }

    /**
     * Same as the unit version, but for a category row, answered by
     * MORE_DATABY_DIMENSION_TYPE_SUCCE.
     */
    public void getMoreDataByDimensionId(ProblemTypeData entity) {
        mListener.showPro();
        this.entity = entity;
        mUtils.getMoreDataByDimensionId(searchType,
                this.entity.getDimensionId(), filterVo,
                MORE_DATABY_DIMENSION_TYPE_SUCCE, this);
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    @Override
    public void onRequestErro(String msg, int requestType) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();

        // Passing null tells the chart view the load ended with no data, so it can stop waiting
        // instead of keeping old series.
        if (requestType == SEARCH_ECHART_DATA_SUCCE) {
            mListener.loadDataEcharts(null);
        }
        ToastUtils.showToast(mContext, msg);
    }

    @Override
    public void onRequestFail(int requestType) {
        mListener.dissmisPro();
        mListener.onRefreshComplete();

        if (requestType == SEARCH_ECHART_DATA_SUCCE) {
            mListener.loadDataEcharts(null);
        }
        // Transport failures show a fixed network message, while onRequestErro shows the server's
        // own message.
        ToastUtils.showToast(mContext, "亲,您的网络不顺畅哦!");
    }


    /**
     * Sets the check flag on every row after the first and keeps selectList in step without adding
     * duplicates. The first row is never touched, matching selectAll.
     */
    public void selectData(boolean isSelect) {
        int index = 0;
        for (TableChildren table : dataList) {
            if (index == 0) {
                index++;
                continue;
            }
            table.setCheck(isSelect);
            if (isSelect) {
                if (selectList.indexOf(table) == -1)
                    selectList.add(table);
            } else {
                if (selectList.indexOf(table) >= 0) {
                    selectList.remove(table);
                }
            }
            index++;
        }
    }

    /**
     * Makes each row's check flag follow its membership in selectList, so rows rebuilt from a new
     * response show the right state.
     */
    public void selectList(List<TableChildren> data) {
        for (TableChildren table : data) {
            boolean flag = selectList.indexOf(table) >= 0;
            table.setCheck(flag);
        }
    }

    /**
     * The new list replaces the old one and dataList's flags are synced from it right away.
     */
    public void setSelectList(List<TableChildren> selectList) {
        this.selectList = selectList;
        selectList(dataList);
    }

    /**
     * Request codes passed with each call and returned to onRequestSucesss to choose its branch;
     * they must stay distinct from each other and from the literal codes 5 and 6280 used there.
     */
    public static final int SEARCH_MORE_DATA_SUCCE = 110;
    public static final int MORE_DATABY_DIMENSION_TYPE_SUCCE = 113;
    public static final int MORE_DATABY_DIMENSION_SUCCE = 111;
    public static final int SEARCH_TABLE_DATA_SUCCE = 112;
    public static final int SEARCH_MORE_DATA_TYPE_SUCCE = 114;
    public static final int SEARCH_ECHART_DATA_SUCCE = 115;
    public static final int GET_PROBLEM_POOLSTATISTIC_DATA = 116;
    public static final int CHECK_TOOLS_PERMISSON = 119;

    /**
     * Records an application event for the current user and hospital from stored values; the
     * response returns under request code 5.
     */
    public void experience() {
        mListener.showPro();

        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", tools.getValue("user_id"));
            obj.put("comId", tools.getValue("hospital"));
            obj.put("applicationEvent",
                    48);

            obj.put("applicationChannel", 1);

            MainBizImpl.getInstance().onComomReq(this,
                    5, obj, "user/addApplicationRecord");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the filter into a TableDataBean for display: the date strings always, and each
     * optional part only when the filter holds it.
     */
    public TableDataBean getTableDataBean() {
        TableDataBean dataBean = new TableDataBean(filterVo.getBeginTimeStr(), filterVo.getEndTimeStr());
        if (filterVo.getToolsType() != null) {
            List<Integer> list = new ArrayList<>();
            // The single tools type is wrapped in a one-element list, because the bean takes a
            // list.
            list.add(filterVo.getToolsType());
            dataBean.setToolsTypeList(list);
        }
        if (filterVo.getBizType() != null) {
            dataBean.setBizType(filterVo.getBizType());
        }

        if (filterVo.getShowDataType() != null) {
            dataBean.setShowDataType(filterVo.getShowDataType());
        }

        if (!ListUtils.isEmpty(filterVo.getAnswerTypeList())) {
            List<TableDataBean.AnswerSubBean> list = new ArrayList<>();
            for (JobListVo data : filterVo.getAnswerTypeList()) {
                TableDataBean.AnswerSubBean bean = new TableDataBean.AnswerSubBean(data.getAnswerTypeName(), data.getAnswerSubTypeName());
                list.add(bean);
            }
            dataBean.setAnswerSubList(list);
        }

        if (!ListUtils.isEmpty(filterVo.getIndexLibId())) {
            List<TableDataBean.IndexLibBean> list = new ArrayList<>();
            for (ToolBean data : filterVo.getIndexLibId()) {
                TableDataBean.IndexLibBean bean = new TableDataBean.IndexLibBean(data.getIndexLibName());
                list.add(bean);
            }
            dataBean.setIndexLibList(list);
        }

        // Each map value is a list of ward entries; all of them are flattened into one ward list,
        // in the order the map's values iterate.
        if (filterVo.getMaps() != null && filterVo.getMaps().size() > 0) {
            List<TableDataBean.WardBean> list = new ArrayList<>();
            Iterator iterator = filterVo.getMaps().values().iterator();
            while (iterator.hasNext()) {
                List<ChrangeTwoChildren> list1 = (List<ChrangeTwoChildren>) iterator.next();
                for (ChrangeTwoChildren data : list1) {
                    TableDataBean.WardBean bean = new TableDataBean.WardBean(data.getBranchName(),
                            data.getQuickName(), data.getDeptName(), data.getUnitName());
                    list.add(bean);
                }
            }
            dataBean.setWardList(list);
        }
        return dataBean;
    }


    /**
     * Shows progress before the request; the progress is closed by whichever callback the response
     * reaches.
     */
    public void queryToolsTypePermisionListByUser() {
        mListener.showPro();
        ToolSeverUtils.queryToolsTypePermisionListByUser(this);
    }
}
