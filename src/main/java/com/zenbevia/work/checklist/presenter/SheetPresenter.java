package com.zenbevia.work.checklist.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbevia.utils.Tools;
import com.zenbevia.work.checklist.view.SheetBaseView;
import com.google.android.material.tabs.TabLayout;

/**
 * Builds the icon tabs of a checklist tool's home and switches its report fragments.
 */
public interface SheetPresenter extends BasePresenter<SheetBaseView> {
    void getTabsList(TabLayout tabs, Tools buttle, int[] icons, Context mContext, String toolCode, int toolsId, int datatype, int type);

    /** Shows {@code to} in place of {@code from} and returns it as the new current fragment. */
    Fragment switchFragment(Context context, FragmentManager fragmentManager, Fragment to, Fragment from);
}
