/*
 * Builds every server address once, when the class loads, by appending fixed paths to SERVER, so
 * setting the property afterwards does not change these constants. The API bases, the file upload
 * and download addresses and the H5 page addresses all share that prefix. Page addresses append a
 * page name to H5, which ends with a slash. The flags and numbers at the end are constants set
 * from literals, so code that branches on them is fixed when it is compiled.
 */
package com.zenbevia.version;

/**
 * Every server address of the app. All of them derive from one setting, the Java system property
 * "gk.server" (default http://127.0.0.1:8080).
 */
public class WebUrl {

    /**
     * This is read once at class initialisation, so the property must be set before anything
     * touches WebUrl.
     */
    public static final String SERVER = System.getProperty("gk.server", "http://127.0.0.1:8080");

    /** JSON API base, no trailing slash. */
    public static final String LEFT_URL = SERVER + "/api";
    /** Second API base (certificates). */
    public static final String EDUCATION_URL = SERVER + "/edu";
    public static final String FILE_UPLOAD_URL = SERVER + "/file/upload";
    /**
     * Ends with a slash so a file id can be appended directly; FULL_PIC and PIC_DOWNLOAD_URL hold
     * the same text.
     */
    public static final String FULL_PIC = SERVER + "/file/pic/";
    public static final String PIC_DOWNLOAD_URL = SERVER + "/file/pic/";
    public static final String AUDIO_DOWNLOAD_URL = SERVER + "/file/audio/";

    /** H5 pages. */
    public static final String H5 = SERVER + "/h5/";
    /**
     * Unlike the other pages, this one is not built from H5 but spells out the same prefix.
     */
    public static final String TOOLS_WEB = SERVER + "/h5/tools";
    public static final String NEED_DUCHA_XHDETIAL_URL = H5 + "ducha_xh_detail";
    public static final String TASK_LIST = H5 + "task_list";
    public static final String ZLXC_URL = H5 + "zlxc";
    public static final String ZLXC_DETAIL_URL = H5 + "zlxc_detail";
    public static final String NEED_KNOW_URL = H5 + "need_know";
    public static final String MY_CUSTOMER_URL = H5 + "my_customer";
    public static final String INVITE_TO_JOIN = H5 + "invite_to_join";
    public static final String SAMPLE_REPORT = H5 + "sample_report";
    public static final String STUDY_EXAM_RECORD = H5 + "study_exam_record";
    public static final String HAND_REPORT_URL = H5 + "hand_report";
    public static final String SDGK_URL = H5 + "sdgk";
    public static final String PROVINCE_SHOW_URL = H5 + "province_show";
    public static final String NEED_WHC_URL = H5 + "whc";
    public static final String TASK_NURSE_DETAILS_KS = H5 + "task_nurse_details_ks";
    public static final String HAND_WHOTABLE_URL = H5 + "hand_whotable";
    public static final String TASK_CACULATE_URL = H5 + "task_caculate";
    public static final String HAND_CACULATE_URL = H5 + "hand_caculate";
    public static final String SHANDONG_UNIVERSITY = H5 + "shandong_university";
    public static final String WTTZ_URL = H5 + "wttz";
    public static final String ZLGJ_URL = H5 + "zlgj";
    public static final String JCSB_URL = H5 + "jcsb";
    public static final String TRAININGEVALUATION_KS = H5 + "training_evaluation_ks";
    public static final String WROK_URL = H5 + "work";
    public static final String SYS_DATAIL = H5 + "sys_detail";
    public static final String FXPG_URL = H5 + "fxpg";
    public static final String HAND_WKSXD_REPORT_URL = H5 + "hand_wksxd_report";

    /** The sample PDCA record the "view a sample" link opens. */
    public static final String ENTRYTASKID = "1";

    /** Build variants: the quality-control-centre and dayz variants are off. */
    public static final boolean isControl = false;
    public static final boolean isDayz = false;
    public static final boolean TRIAL_VERSION = false;
    public static final boolean isOpenZLXC = false;

    /** Version of the default tool layout (MyAppliaction.initTools). */
    public static final int tools_version = 1;
}
