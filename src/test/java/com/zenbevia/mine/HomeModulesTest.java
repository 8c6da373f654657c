/*
 * Tests the screen that arranges home modules: one grid of chosen modules and one of available
 * ones, with a tap moving a module between them and submit saving the chosen order. names() reads
 * a grid's texts minus the "＋" and "－" marks, so assertions compare module names only. tapModule
 * clicks the RecyclerView item itself, so the item's own click handler runs. Each test logs in its
 * own seeded user.
 */
package com.zenbevia.mine;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.AppTestSupport.texts;
import static com.zenbevia.mine.MineTestSupport.findText;
import static com.zenbevia.mine.MineTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.WorkSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Arranging the home modules (chosen and available grids, saving the chosen order). */
@RunWith(RobolectricTestRunner.class)
public class HomeModulesTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    private static WorkSettingActivity open() {
        WorkSettingActivity w = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), WorkSettingActivity.class));
        // The grids load after the screen opens, so the available grid must be non-empty before
        // anything is read.
        await(() -> names(w, R.id.rcy_all_data).size() > 0);
        return w;
    }

    /** The module names a grid shows, in order. */
    private static List<String> names(Activity a, int grid) {
        // The "＋" and "－" marks are dropped so only module names remain.
        return texts(a.findViewById(grid)).stream().filter(t -> !t.equals("＋") && !t.equals("－")).collect(Collectors.toList());
    }

    private static void tapModule(Activity a, int grid, String name) {
        View v = findText(a.findViewById(grid), name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        await(() -> true);
    }

    @Test
    public void chosenModulesAreAddedRemovedAndSavedInOrder() {
        login("13800000607");
        WorkSettingActivity w = open();
        assertEquals(Arrays.asList("待办任务", "通知公告", "数据报表", "学习任务"), names(w, R.id.rcy_set_data));
        assertEquals(Arrays.asList("考试任务", "问题台账", "AI助手", "感控知识库"), names(w, R.id.rcy_all_data));

        tapModule(w, R.id.rcy_all_data, "感控知识库");
        tapModule(w, R.id.rcy_set_data, "通知公告");
        // Adding "感控知识库" appends it at the end, and removing "通知公告" closes its gap; four chosen
        // modules stay four.
        assertEquals(Arrays.asList("待办任务", "数据报表", "学习任务", "感控知识库"), names(w, R.id.rcy_set_data));
        // A removed module goes back to the available grid.
        assertTrue(names(w, R.id.rcy_all_data).contains("通知公告"));
        w.findViewById(R.id.submit).performClick();
        await(w::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        // Submitting saves, finishes with RESULT_OK and toasts success.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        WorkSettingActivity again = open();
        assertEquals(Arrays.asList("待办任务", "数据报表", "学习任务", "感控知识库"), names(again, R.id.rcy_set_data));
        // Reopening shows the saved order. The returned "通知公告" now heads the available grid, ahead
        // of the other three.
        assertEquals(Arrays.asList("通知公告", "考试任务", "问题台账", "AI助手"), names(again, R.id.rcy_all_data));
    }

    @Test
    public void theLastChosenModuleStays() {
        login("13800000608");
        WorkSettingActivity w = open();
        tapModule(w, R.id.rcy_set_data, "待办任务");
        tapModule(w, R.id.rcy_set_data, "通知公告");
        tapModule(w, R.id.rcy_set_data, "数据报表");
        tapModule(w, R.id.rcy_set_data, "学习任务");
        // Removing the first three works. Removing the fourth is refused with a toast, so "学习任务"
        // stays as the only chosen module.
        assertEquals("至少保留一个！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("学习任务"), names(w, R.id.rcy_set_data));
    }
}
