/*
 * Shows the reasons for closing the account, and either leaves the current hospital or passes the
 * chosen reason on to the verification-code screen. CancelAccountModel delivers the reasons
 * through setData, which builds the adapter. List taps and the hospital checkbox then switch the
 * submit button between two exclusive modes by sharing the selected position held in that adapter.
 * In hospital mode, submit confirms in a dialog and sends exitCompany with the EXIT request code,
 * which is answered by onRequestSucesss, onRequestErro or onRequestFail. Otherwise the agreement
 * must be ticked, and a new WebDate carries the reason to CancelAccountCodeActivity.
 */
package com.zenbevia.acaide.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.adapter.CancelAdapter;
import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.acaide.account.viewModel.CancelAccountModel;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.databinding.CancelAccountActivityBinding;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.vo.WebDate;

import java.util.List;

import org.json.JSONObject;

public class CancelAccountActivity extends BaseFragmentActivity implements CancelAccountModel.DataListener, View.OnClickListener, RequestInterface {
    CancelAccountActivityBinding binding;
    CancelAccountModel viewModel;
    CancelAdapter adapter;
    /**
     * Request code handed to exitCompany and matched in onRequestSucesss to recognise the
     * hospital-exit reply.
     */
    public static final int EXIT = 1795;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.cancel_account_activity);
        viewModel = new CancelAccountModel(this, this);
        binding.setViewModel(viewModel);
        binding.commontopview.init(this);
        binding.tvConceal.setOnClickListener(this);
        binding.tvAccount.setText("当前账号：" + tools.getValue("username"));
        binding.btnSubmit.setOnClickListener(this);
        // The hospital section is hidden when the stored hospital value is empty, so the
        // exit-hospital mode is not offered.
        if (AbStrUtil.isEmpty(AbStrUtil.getNotNullStr(tools.getValue("hospital")))) {
            binding.llHospital.setVisibility(View.GONE);
        }
        binding.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a reason unchecks the hospital checkbox, keeping the two modes
                // exclusive, and shows the free-text field only for the reason named "其他".
                adapter.setIsSelectPosition(position);
                binding.cbHosCheckbox.setChecked(false);
                adapter.notifyDataSetChanged();
                binding.etReson.setVisibility(viewModel.getList().get(position).getName().equals("其他") ? View.VISIBLE : View.GONE);
                // Any selected reason is enough to enable submit.
                binding.btnSubmit.setBackgroundResource(R.drawable.sharp_but);
                binding.btnSubmit.setEnabled(true);
            }
        });
        binding.cbHosCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking switches to exit-hospital mode: it relabels the button, hides the
                // agreement area, clears the selection to -1 and enables submit. Unchecking
                // disables submit only when no reason is selected (position below zero).
                binding.btnSubmit.setText(isChecked ? "确认" : "下一步");
                binding.llConceal.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                if (isChecked) {
                    binding.btnSubmit.setBackgroundResource(R.drawable.sharp_but);
                    binding.btnSubmit.setEnabled(true);
                    adapter.setIsSelectPosition(-1);
                    adapter.notifyDataSetChanged();
                } else {
                    if (adapter.getIsSelectPosition() < 0) {
                        binding.btnSubmit.setBackgroundResource(R.drawable.button_login_nol);
                        binding.btnSubmit.setEnabled(false);
                    }
                }

            }
        });
    }

    @Override
    public void setData(List<WebDate> list) {
        // An empty list returns before an adapter is created, and the click and checkbox listeners
        // above dereference adapter.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        adapter = new CancelAdapter(this, list);
        binding.listview.setAdapter(adapter);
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
    public void showToast(String toast) {
        ToastUtils.showToast(this, toast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                // The hospital-exit path is checked first and returns before the agreement check
                // applies.
                if (binding.cbHosCheckbox.isChecked()) {
                    showFirstDialog(this, "确认退出后，您将不能查看该医院的相关数据，可重新加入医院认证", "取消", "退出", new FristDialog.ButtomClick() {
                        @Override
                        public void onLeftLienster() {
                            fristDialog.dismiss();
                        }

                        @Override
                        public void onRightLienster() {
                            // The progress dialog shown here is dismissed by the error and failure
                            // callbacks. On success the activity finishes instead. user_id is
                            // passed both as an int and as the raw string.
                            fristDialog.dismiss();
                            showprocessdialog();
                            UserHttps.getInstace().exitCompany(AbStrUtil.getNotNullInt(tools.getValue("user_id")), tools.getValue("user_id"), EXIT, CancelAccountActivity.this);
                        }
                    });
                    return;
                }
                // Account closing requires the agreement checkbox to be ticked.
                if (!binding.cbAccount.isChecked()) {
                    ToastUtils.showToast(this, "请阅读并勾选下方协议");
                    return;
                }
                Intent intent = new Intent(this, CancelAccountCodeActivity.class);
                // Reads the reason at the adapter's selected position, so a reason must have been
                // chosen in this mode.
                WebDate date = viewModel.getList().get(adapter.getIsSelectPosition());
                WebDate dateNew = new WebDate();
                dateNew.setId(date.getId());
                // A fresh WebDate carries only the id and name. For example, reason "其他" with
                // typed text "abc" gives the name "其他；abc". Hidden or empty text leaves just the
                // reason name.
                if (binding.etReson.getVisibility() == View.VISIBLE && !AbStrUtil.isEmpty(binding.etReson.getPhoneText())) {
                    dateNew.setName(date.getName() + "；" + binding.etReson.getPhoneText());

                } else {
                    dateNew.setName(date.getName());
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("webDate", dateNew);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            // Opens the notice page in WebMainActivity, passing title and url extras.
            case R.id.tv_conceal: {
                Intent intent = new Intent(this, WebMainActivity.class);
                intent.putExtra("title", "注销须知");
                intent.putExtra("url", "https://app.example/logoutNotice.html");
                startActivity(intent);
                break;
            }
        }

    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        switch (requestCode) {
            case EXIT: {
                // Success opens HospitalQuiryActivity, closes this screen and shows the server's
                // "msg" field (optString yields an empty string when it is absent).
                StartActivity(this, HospitalQuiryActivity.class);
                finish();
                ToastUtil.showMessage(result.optString("msg"));
                break;
            }
        }
    }

    @Override
    public void onRequestErro(String msg, int requestTime) {
        // Both error paths close the progress dialog opened before the request and report the
        // problem as a toast.
        dismissdialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int requestName) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

}
