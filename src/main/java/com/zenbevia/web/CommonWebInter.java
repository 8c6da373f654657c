/*
 * Declares nested interfaces that have no implementation and are built up by inheritance.
 * SelectTheUnitJs is the base; toolsJs adds cache get and save; ToolsReportJs covers report HTML
 * and images. MainWorkjs combines those three and adds navigation, sharing, photo and report
 * calls. HandReportJs is a smaller set on the same base, and StudyJs extends MainWorkjs.
 */
package com.zenbevia.web;

/**
 * Only a holder: its sole members are the nested interfaces.
 */
public class CommonWebInter {

    /**
     * Inherited by toolsJs and HandReportJs, and through them by MainWorkjs and StudyJs, so any
     * implementer of those must provide selectTheUnit.
     */
    public interface SelectTheUnitJs {
        void selectTheUnit(String type, String targetDepart, String code, boolean supervisionReport);
    }

    //工具Web字典
    public interface toolsJs extends SelectTheUnitJs{

        /**
         * Cache reads and writes are addressed by a key plus a path string.
         */
        void getCache(String key, String path);

        void saveCache(String key,String vlu ,String path);

    }
    public interface ToolsReportJs {

        void getToolsReport(String path);
        void setToolsReport(String html,String path);
        void saveImage(String image);

    }

    /**
     * toolsJs already extends SelectTheUnitJs, so listing it again changes nothing; an implementer
     * needs every method of all three parents plus these.
     */
    public interface MainWorkjs extends toolsJs,SelectTheUnitJs,ToolsReportJs {
        void request(String url);

        void showBack();

        void showRightButton(String text, String eventCode);

        /**
         * Three showBack overloads are declared here, and an implementer must supply each one.
         */
        void showBack(boolean canBack);

        void showBack(boolean canBack, boolean canBackHomeTemp );


        //进入签名页面
        void startSign();

        void startCRActivity();

        void onTell(String s);


        void downLoad(String downLoadUrl, String bucketName, String keyName);


        //改变标题用
        void setNavTitle(String navTitle);

        void mobclickAgentOnevent(String onevent, String code);

        void startHospital();

        void showShareView(String message, String messageName, String messageImgUrl);

        void showShareViewLink(String message, String messageName, String messageImgUrl, String messageURL);

        void showBlack(String json);

        void startWhohh(String s);

        void generateReport(String json);

        void reLogin();

        void getGradeWithTotal();

        void getPhotoCallback(String filePath);

        void showGL(String filePath, String department);

        void noScreenshotAllowed(String noScreenshotAllowed);

        void jumpMainPage();

        void showImgs(int index, String[] url);

        void startfqdc();

        void showIsAuth(String s);

        void startUserCommon();

        void startQM();

        void generateSupervisorBook(String s);

        void goToSupervisorBookDtail(String s, String o, String s1);

        void goToSupervisorBook(String s);

        void startCH(int parentDepartId, String wordId, String wordName);

        void toCheckListSimpleEdit(String backUrl, int removeChooseInfo, int check, String checkReportType, String selectedKeyIds, String checkReportValue);

        void toCheckListSimpleActivity(String backUrl, String departId, String departCode, String isFromDefaultDepartCode, int isFromDefaultDepartId, int removeChooseInfo, String type, String selectedKeyIds);

        void toMoreToolsActivity();

        void startProblemAcivity(int i);

        int getStatusBarHeight();
    }
    /**
     * Independent of MainWorkjs, but its request and share methods have the same signatures, so
     * one class implementing both satisfies them with single methods.
     */
    public interface HandReportJs extends SelectTheUnitJs {
            void request(String url);
            void  jumpNext(String jsonJump);

            //展示分享
            void showShareView(String  message,String messageName,String messageImageUrl);
            void showShareViewLink(String  message,String messageName, String messageImageUrl, String messageUrl);

    }

    /**
     * Redeclares showBack() and getStatusBarHeight() with the same signatures already inherited,
     * which adds no obligation, and adds getPhotoCallback overloads that take extra int arguments.
     */
    public interface StudyJs extends MainWorkjs {

        void getPhotoCallback(String filePath, int tempType, int rowCode);

        void showBack();

        void startType(String backUrl);

        void startDepartSelect(String json);

        void startDepartSelect(String type, int single);

        void getPhotoCallback(String filePath, int index);

        void jumpMessagePage();

        //分享解读小程序
        void shareMiniProgramMsg(String miniProgramUrl,String name,String imageWX);

        void perViewVideo(String path);

        /**
         *
         * @param isTakePhoto  true ==  拍照  false == 录制视频
         * @param amount       需要拍照或录制的数量
         */
        void photoAndVideo(boolean isTakePhoto, int amount, int rowCode);

        //启动问题详情页面
        void startProblemDetail(String json);

        void startAddWS(String json);


        void startRotate();
        void endRotate();
        void selectQuestionCategory(String json,int tag);



        int getStatusBarHeight();

        void autoGenerateConfirm(String json);
        void submitSuccessBlock(String json);
        void setAiKeyword();


    }


}
