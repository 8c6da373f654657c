package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.hospital.EstablishingHospitalActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** H2: find a hospital by name, look at it read-only, apply to join it. */
@RunWith(RobolectricTestRunner.class)
public class HospitalJoinTest {

    private StandInServer backend;
    private String token;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        token = MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
    }

    private HospitalQuiryActivity search(String words) {
        HospitalQuiryActivity q = Robolectric.buildActivity(HospitalQuiryActivity.class,
                new Intent(MyAppliaction.getContext(), HospitalQuiryActivity.class)).setup().get();
        ((EditText) q.findViewById(R.id.et_search)).setText(words);
        q.findViewById(R.id.tv_search).performClick();
        return q;
    }

    @Test
    public void searchOpensTheHospitalReadOnlyAndJoinLeadsToTheApplication() throws Exception {
        long members = MsgSupport.call(token, "company/searchCompany", new JSONObject().put("comName", "第一人民"))
                .getJSONArray("data").getJSONObject(0).getLong("userCnt");
        HospitalQuiryActivity q = search("第一人民");
        ListView list = q.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("示例市第一人民医院\n山东省 济南市", list.getAdapter().getItem(0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent page = AppTestSupport.nextStarted();
        assertEquals(EstablishingHospitalActivity.class.getName(), page.getComponent().getClassName());
        EstablishingHospitalActivity hospital = AppTestSupport.open(page);
        Button join = hospital.findViewById(R.id.btn_apply_to);
        await(() -> join.getText().toString().equals("申请加入 (已加入)" + members + "人"));
        assertEquals(View.VISIBLE, join.getVisibility());
        await(() -> AppTestSupport.texts(hospital.getWindow().getDecorView()).contains("示例市第一人民医院"));
        assertTrue(AppTestSupport.texts(hospital.getWindow().getDecorView()).contains("三级甲等"));
        assertTrue(!hospital.findViewById(R.id.et_hospital_full_name).isEnabled());

        MyAppliaction.getTools().putValue("hospital", "");
        join.performClick();
        Intent apply = AppTestSupport.nextStarted();
        assertEquals(PerfectInformationActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("1001", MyAppliaction.getTools().getValue("hospital"));
    }

    @Test
    public void emptyWordsAreRefusedWithoutARequestAndNoMatchShowsTheEmptyText() {
        int before = backend.calls("company/searchCompany");
        search("  ");
        assertEquals("请输入医院名称", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.calls("company/searchCompany"));

        HospitalQuiryActivity q = search("没有这家医院");
        await(() -> q.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) q.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
