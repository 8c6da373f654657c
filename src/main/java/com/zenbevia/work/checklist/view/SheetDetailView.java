package com.zenbevia.work.checklist.view;

import com.zenbevia.server.RequestInterface;
import com.zenbevia.work.checklist.model.EntryEvalute;
import com.zenbevia.work.checklist.model.ScoreModel;

import java.util.List;

/**
 * View of the detailed sheet entry screen (SheetDetailActivity), driven by SheetDetailImpl. Server
 * replies reach it through RequestInterface.
 */
public interface SheetDetailView extends RequestInterface {
    void showDialog();

    void dismissDialog();

    /** The entry's input history; isDelet tells whether all of it was cleared. */
    void retrunmHobbyNameList(List<String> allInputList, boolean isDelet);

    void showEntryinfoHisList();

    void updataResult();

    /** Scoring widgets for each evaluation method. */
    void showEvaMethod7and11and17(List<ScoreModel> scoreModels, int number, float score, int reachNum, int isNoreachConfig);

    void showEvaMethod1(List<ScoreModel> scoreModels, int number, float score, int reachNum, int isNoreachConfig);

    void showEvaMethod2(List<ScoreModel> scoreModels, int number, float score, int reachNum, int isNoreachConfig);

    void showEvaMethod3(boolean isMult, float number, float unMarkNum, float countScore);

    void showEvaMethod10(boolean isMult, float number, float unMarkNum, float countScore);

    void showEvaMethod5();

    void showEvaMethod14();

    /** The entry's evaluation notes and recommended study. */
    void showStudyList(List<EntryEvalute> studtyDetails);
}
