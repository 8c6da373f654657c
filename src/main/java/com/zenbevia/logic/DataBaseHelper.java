package com.zenbevia.logic;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.zenbevia.gk.MyAppliaction;

/** The app's one local database (drafts, unsent records, cached lists). */
public class DataBaseHelper {

    public static DbUtils getDbUtilsInstance(Context context) {
        return MyAppliaction.getDbUtils(context);
    }
}
