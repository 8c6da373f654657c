/*
 * Decides which record tabs a supervisor screen shows. The constructor sends a permission check
 * for the tool short code WKSXD. The outcome sets isWKXSD, which adds a fourth tab when true.
 * initView is called on success, on error and on failure of that check, so the view is built in
 * every outcome. getValueArr and getKeyArr give the right tabs only once initView has been called.
 */
package com.zenbevia.acaide.main.fragment.model;

import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.Tools;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.report.PublicListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupervisorModel implements RequestInterface{
    public static final int SUCESS=0x110;
    public static final int DELETE_SUCESS=0x113;
    /**
     * Tag of the permission request; the callbacks use it to tell that request apart from others.
     */
    public static final int CHECK_TOOLS_PERMISSON=0x2000;
    private int PAGE=1;
    /**
     * False until the permission request succeeds, and reset to false if it errors or fails.
     */
    public boolean isWKXSD;

    private  DataListener mListener;
    List<Object> dataList=new ArrayList<>();

    public SupervisorModel(DataListener listener){
        this.mListener=listener;
        checkToolsPermisson();

    }

    public interface DataListener extends PublicListener{

        void loadData(String jsonFieilds);

        void initView();
    }

    public int getPAGE() {
        return PAGE;
    }
    @Override
    public void onRequestSucesss( int tag,JSONObject object) {
        mListener.dissmisPro();
        switch (tag){
            case  CHECK_TOOLS_PERMISSON:
                // Any successful response to this tag grants the tab; the response body is not
                // examined.
                isWKXSD=true;
                mListener.initView();
                break;


        }



    }

    public boolean isWKXSD() {
        return isWKXSD;
    }

    /**
     * The request is sent inside the try block, so an exception while building the JSON means
     * nothing is sent.
     */
    public void checkToolsPermisson()   {
        mListener.showPro();
        JSONObject  mJsonObj =  new  JSONObject();
        try {
            mJsonObj.put("toolsShort", "WKSXD");
            MainBizImpl.getInstance().onComomReq(this, CHECK_TOOLS_PERMISSON,mJsonObj,"tools/checkToolsPermisson");
        } catch  (JSONException  e) {
            e.printStackTrace();

        }

    }





    public List<Object> getDataList() {
        return dataList;
    }

    public void setDataList(List<Object> dataList) {
        this.dataList = dataList;
    }

    /**
     * Example: with isWKXSD true this returns [0, 1, 2, 3]; with it false it returns [0, 1, 2]. It
     * matches getKeyArr item by item.
     */
    public List<Integer> getValueArr(){
        List<Integer> itemss=new ArrayList<>();
        itemss.add(0);
        itemss.add(1);
        itemss.add(2);
        if(isWKXSD){
            itemss.add(3);
        }

        return itemss;
    }
    public List<String> getKeyArr(){
        List<String> titles=new ArrayList<>();
        titles.add("我的常用");
        titles.add("手卫生记录");
        titles.add("查核表记录");
        if(isWKXSD) {

            titles.add("外科手消记录");
        }
        return titles;
    }

    /**
     * Changes the given buryingPointVo in place and stores traceCode under the key event in tools
     * before sending. Responses arrive in this class's callbacks with whatever tag BannerServer
     * uses.
     */
    public void addEvent(
            Tools tools,
            BuryingPointVo buryingPointVo,
            String eventCode,
            String traceCode) {
        buryingPointVo.setEventCode(eventCode);
        buryingPointVo.setTracingSequenceCode(traceCode);
        tools.putValue("event",traceCode);
        BannerServer.addEvent(buryingPointVo,this);
    }

    public void setPAGE(int PAGE) {
        this.PAGE = PAGE;
    }

    @Override
    public void onRequestErro( String erroStr,int tag) {
        mListener.dissmisPro();
        if(tag!=CHECK_TOOLS_PERMISSON) {
            mListener.showToast(erroStr);
        }else{
            isWKXSD=false;
            mListener. initView();
        }
    }

    @Override
    public void onRequestFail(int tag ) {
        mListener.dissmisPro();
        switch (tag){
            // Failures for tag 4116 close progress without a toast. The permission tag hides the
            // extra tab, and any other tag shows the network toast.
            case 4116:
                // no toast for this request
                break;
            case  CHECK_TOOLS_PERMISSON:
                isWKXSD=false;
                mListener.initView();
                break;
            default:
                mListener.showToast("亲,您的网络不顺畅哦!");
                break;
        }
    }

}
