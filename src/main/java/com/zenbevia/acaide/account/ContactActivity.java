/*
 * rows and phones are parallel lists filled together by loadContacts, so one list position indexes
 * both: the adapter shows rows and invite takes phones. Contacts load at once if READ_CONTACTS is
 * already held, otherwise after the permission callback grants it. A refusal puts a message in the
 * empty view instead. invite builds the link from the user's id and fixed entry values, and starts
 * the SMS app only when some activity can handle the intent.
 */
package com.zenbevia.acaide.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.CommonTopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Invites colleagues from the phone's contacts: lists the contacts' names and numbers (read
 * through the ContentResolver once READ_CONTACTS is granted); tapping one opens an SMS with the
 * invitation link.
 */
public class ContactActivity extends BaseFragmentActivity {
    /**
     * Request code matched in onRequestPermissionsResult so results of other permission requests
     * are ignored.
     */
    private static final int REQUEST_CONTACTS = 0x301;
    /**
     * Display texts, kept index-aligned with phones.
     */
    final List<String> rows = new ArrayList<>();
    final List<String> phones = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("手机联系人");
        tvEmpty = findView(R.id.tv_empty);
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        // position indexes phones because both lists get exactly one entry per kept contact, in
        // the same loop.
        listView.setOnItemClickListener((parent, view, position, id) -> invite(phones.get(position)));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    void loadContacts() {
        // Both lists are cleared together so they stay the same length if this runs again.
        rows.clear();
        phones.clear();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor; a null cursor is allowed there and simply skips
        // the loop.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Columns 0 and 1 follow the projection order: name, then number.
                    String name = cursor.getString(0);
                    String number = cursor.getString(1);
                    // Rows without a number are skipped in both lists, keeping their indices
                    // aligned.
                    if (AbStrUtil.isEmpty(number)) continue;
                    rows.add(AbStrUtil.getNotNullStr(name) + "  " + number);
                    // Spaces are removed only from the number that will be dialed; e.g. "12 34" is
                    // shown as stored but dialed as "1234".
                    phones.add(number.replace(" ", ""));
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty view shows when no contact had a number.
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void invite(String phone) {
        Map<String, String> obj = new HashMap<>();
        obj.put("userId", tools.getValue("user_id"));
        obj.put("entryId", "Invite");
        obj.put("appCode", "dygk2017_all");
        // The three parameters are merged into WebUrl.INVITE_TO_JOIN by getUrl; the message text
        // prefixes the user's name and hospital, each null-guarded.
        String url = AbStrUtil.getUrl(WebUrl.INVITE_TO_JOIN, obj, true);
        String text = AbStrUtil.getNotNullStr(tools.getValue("name")) + "邀请您加入"
                + AbStrUtil.getNotNullStr(tools.getValue("hospital_name")) + " " + url;
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, with
        // sms_body prefilled.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", text);
        // Without a handler startActivity would throw ActivityNotFoundException; here the tap just
        // does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CONTACTS) return;
        // An empty grantResults, which an interrupted request returns, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            tvEmpty.setText("未获得通讯录权限");
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }
}
