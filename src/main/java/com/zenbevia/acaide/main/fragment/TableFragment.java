/*
 * Hosts three child fragments (PlatfromFragment, TheCurFragment, RecentlyUsedFragment) and
 * switches between them by hiding and showing rather than replacing, so a page keeps its state
 * once added. TableModel gets this fragment as its DataListener, and those callbacks map onto the
 * base class's dialog and toast helpers.
 */
package com.zenbevia.acaide.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.fragment.model.TableModel;
import com.zenbevia.acaide.main.fragment.tableChind.PlatfromFragment;
import com.zenbevia.acaide.main.fragment.tableChind.RecentlyUsedFragment;
import com.zenbevia.acaide.main.fragment.tableChind.TheCurFragment;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.gk.databinding.TableFragmentBinding;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TableFragment extends BaseFragment implements TableModel.DataListener {

    FragmentManager mFragmentManager;
    TableModel viewModel;
    TableFragmentBinding binding;
    Fragment currentFragment;
    private List<Fragment> fragments = new ArrayList<>();

    public static TableFragment newInstance() {
        TableFragment fragment = new TableFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView and returned on later calls. It is first
        // detached from any old parent, because a view that still has a parent cannot be added to
        // a new container.
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.table_fragment, container, false);
            viewModel = new TableModel(this);
            binding.setViewModel(viewModel);
            rootView = binding.getRoot();
            initView();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViews();
            }
        }
        return rootView;
    }


    @Override
    public void showPro() {
        showprocessdialog();
    }

    @Override
    public void dissmisPro() {
        dismissdialog();
    }

    @Override
    public void showToast(String to) {
        ToastUtil.showMessage(to);

    }

    private void initView() {
        fragments.add(PlatfromFragment.newInstance());
        fragments.add(TheCurFragment.newInstance());
        fragments.add(RecentlyUsedFragment.newInstance());
        // The tabs are added to this fragment's child fragment manager, in the R.id.viewPager container.
        mFragmentManager = getChildFragmentManager();
        // Shows the first page at start, the only one allowed without a token.
        swcthFragement(0);
    }

    public void swcthFragement(int pos) {
        // tabs after the first need a logged-in user
        if (AbStrUtil.isEmpty(tools.getValue("token")) && pos > 0) {
            ((MainActivity)getActivity()).relogin(getActivity(), false);
            return;
        }
        // A fragment not yet added is added into R.id.viewPager after hiding the current one. A
        // fragment already added is simply shown again after hiding the current one.
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved.
        Fragment fragment = fragments.get(pos);
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                beginTransaction.hide(currentFragment);
            }
            beginTransaction.add(R.id.viewPager, fragment).commitAllowingStateLoss();
        } else {
            beginTransaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }
}
