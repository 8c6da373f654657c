/*
 * Declares the calls a report web page makes into the app. Every method returns void, so any
 * answer goes back to the page through a callback. getToolsReport, for example, calls a page
 * function named after its key.
 */
package com.zenbevia.work.handwash.report;

/**
 * Methods the report web pages call into ReportWebViewDemo (its JavaScript bridge).
 */
public interface ReportJs {
    /**
     * Pairs with getToolsReport, which answers with the value stored under a key.
     */
    void setToolsReport(String key, String value);

    /** Answers by calling the page's function of that name with the stored value. */
    void getToolsReport(String customKey);

    void noScreenshotAllowed(String need);

    void saveImage(String url);

    void selectTheUnit(String unit, String titile, String tips, boolean is_radio);

    void toMoreToolsActivity();

    void generateReport(String data);

    void showGL(String gl, String msg);

    void startHospital();

    /**
     * The argument names the page function that receives the result.
     */
    void request(String callBackName);

    void goToSupervisorBookDtail(String id, String superState, String processVersion);

    void showImgs(int index, String[] data);

    void showBack();

    void showIsAuth(String json);

    /**
     * A separate overload of showBack carrying an upload flag; the page can call either form.
     */
    void showBack(boolean isUpload);

    void startWhohh(String req);

    void startCH(int toolsId, String toolCode, String title);

    void startCRActivity();

    void showShareView(String ShareUrl, String adTitle, String imgUrl);

    void showShareViewLink(String adTitle, String imgUrl, String ShareUrl, String smallImg);

    void startProblemAcivity(int problemId);

    void downLoad(String url, String reportid, String title);

    void onTell(String phone);

    void startfqdc();
}
