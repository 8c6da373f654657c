/*
 * Tests the department pickers against a department tree stored in shared preferences and against
 * the history of earlier picks. setUp stores a hospital id and the tree JSON before any picker is
 * built. The tests then open a picker, read its list adapters as department beans and pick rows.
 * They check the names passed to the listener and what later pickers show as history.
 */
package com.zenbevia.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbevia.acaide.R;
import com.zenbevia.dialog.DepartAndWardListChoosePop;
import com.zenbevia.dialog.DepartListChoosePop;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.vo.NewDepartVos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The department picker over the stored department tree, with its per-hospital history. */
@RunWith(RobolectricTestRunner.class)
public class DepartPickerTest {

    /**
     * Holds one hospital (id 1) with two departments, 内科 and 外科. 内科 contains 心内科, whose ward name
     * is 心内一病区.
     */
    private static final String DEPARTS = "{\"code\":\"0\",\"data\":[{\"id\":1,\"name\":\"协和医院\",\"wards\":[],\"children\":["
            + "{\"id\":10,\"name\":\"内科\",\"wardDepartId\":300,\"wards\":[],\"children\":["
            + "{\"id\":11,\"name\":\"心内科\",\"wardDepartId\":301,\"wardName\":\"心内一病区\",\"wards\":[],\"children\":[]}]},"
            + "{\"id\":20,\"name\":\"外科\",\"wardDepartId\":400,\"wards\":[],\"children\":[]}]}]}";

    private Activity activity;
    private final List<String> chosen = new ArrayList<>();
    /**
     * Records the name of each single pick and ignores multiple picks.
     */
    private final MyDialogInterface.DepartChoos listener = new MyDialogInterface.DepartChoos() {
        @Override
        public void onSingleChoose(NewDepartVos.DataBean.ChildrenBean bean) {
            chosen.add(bean.getName());
        }

        @Override
        public void onMutiChoose(List<NewDepartVos.DataBean.ChildrenBean> beans) {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The hospital id 1001 set here is the prefix of the history key 1001moudleDepart that the
        // tests read.
        MyAppliaction.getTools().putValue("hospital", "1001");
        SharedPreferencesUtil.saveString(activity, "new_depart_data", DEPARTS);
    }

    /**
     * Casts each adapter item to a department bean and collects the names in adapter order.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((NewDepartVos.DataBean.ChildrenBean) list.getAdapter().getItem(i)).getName());
        }
        return out;
    }

    @Test
    public void searchPicksAWardAndTheNextPickerRemembersItOnce() {
        DepartAndWardListChoosePop pop = new DepartAndWardListChoosePop(activity, "WS", listener);
        pop.show();
        ((EditText) pop.findViewById(R.id.search_edt)).setText("心内一");
        ListView found = pop.findViewById(R.id.auto_list);
        // The name 心内科 does not contain the query 心内一, so the match comes from its ward name
        // 心内一病区.
        assertEquals("[心内科]", rows(found).toString());
        shadowOf(found).performItemClick(0);
        assertEquals("[心内科]", chosen.toString());

        DepartAndWardListChoosePop again = new DepartAndWardListChoosePop(activity, "WS", listener);
        again.show();
        ListView history = again.findViewById(R.id.history_list);
        assertEquals("[心内科]", rows(history).toString());
        // Picking the remembered entry again still leaves a single history row for the third
        // picker, so a repeated pick is not stored twice.
        shadowOf(history).performItemClick(0);
        assertEquals("[心内科, 心内科]", chosen.toString());
        DepartAndWardListChoosePop third = new DepartAndWardListChoosePop(activity, "WS", listener);
        third.show();
        assertEquals("[心内科]", rows(third.findViewById(R.id.history_list)).toString());
        // With type "WS" the history is not kept under 1001moudleDepart, which stays empty.
        assertEquals("", SharedPreferencesUtil.getString(activity, "1001moudleDepart", ""));
    }

    @Test
    public void rememberedEntriesTakeTheCurrentNamesOfTheirDepartments() {
        // The stored entry has id 10 under an old name. The picker lists it as 内科, the name id 10
        // has in the current tree.
        SharedPreferencesUtil.saveString(activity, "1001moudleDepart",
                "[{\"id\":10,\"name\":\"内科(旧)\",\"wardDepartId\":300,\"wards\":[],\"children\":[]}]");
        DepartListChoosePop pop = new DepartListChoosePop(activity, "", listener);
        pop.show();
        assertEquals("[内科]", rows(pop.findViewById(R.id.history_list)).toString());
    }
}
