/*
 * Checks shared widgets as real screens use them. These are the PostDialog list on the profile
 * editor, the DropDownMenu tab bar on the checklist history, the invite popup and QR dialog on the
 * home screen, and the folding text of a problem-list row. Tests log in, open screens through
 * AppTestSupport and use await for views filled from the backend. The 400 by 2400 dp configuration
 * gives every screen the same size. The helpers find dialogs, rows and lists by their text.
 */
package com.zenbevia.support;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.setting.UserInfoEditorActivity;
import com.zenbevia.dialog.PostDialog;
import com.zenbevia.view.DropDownMenu;
import com.zenbevia.view.ScalingTextView;
import com.zenbevia.work.checklist.TaskActivity;
import com.zenbevia.work.problemBook.adapter.GjAdapter;
import com.zenbevia.work.problemBook.bean.GjListBean;
import com.zenbevia.work.problems.QrCodeSharingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The post list dialog, the drop-down tab bar, the invite menu and the folding text, from their callers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SharedWidgetsTest {

    @Before
    public void setUp() {
        // AppTestSupport.backend() is called before each test, and the tests later read its
        // per-endpoint call counts.
        AppTestSupport.backend();
    }

    private static PostDialog postDialog(String title) {
        // Asserts that the latest dialog is a showing PostDialog with the expected title, then
        // returns it cast.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PostDialog && d.isShowing());
        assertEquals(title, ((PostDialog) d).titleTv.getText().toString());
        return (PostDialog) d;
    }

    private static void pick(PostDialog d, String name) {
        ListView rows = d.listView;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are built through the adapter's getView rather than taken from the ListView's
            // children, so rows that are not laid out are searched too. The first row whose texts
            // include the name is clicked.
            View row = rows.getAdapter().getView(i, null, rows);
            if (AppTestSupport.texts(row).contains(name)) {
                rows.performItemClick(row, i, i);
                return;
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError("no row " + name);
    }

    private static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses, and
            // setAccessible opens private fields for reading.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void profileEditorPicksTheRoleAndThePostFromTheirListDialogs() {
        SupportTestSupport.loginAs("13800000501", "test1234");
        // Counting getDictList calls first lets the wait below tell the screen's own request from
        // earlier ones.
        int before = AppTestSupport.backend().calls("common/getDictList");
        UserInfoEditorActivity editor = AppTestSupport.open(
                new Intent(RuntimeEnvironment.getApplication(), UserInfoEditorActivity.class));
        // the role row works once the role list has come (the screen asks for it after the profile)
        await(() -> AppTestSupport.backend().calls("common/getDictList") > before && field(editor, "jobDialog") != null);

        editor.findViewById(R.id.rel_supervision).performClick();
        PostDialog roles = postDialog("选择身份");
        // When the count is not ten, the failure message lists the row texts.
        assertTrue(AppTestSupport.texts(roles.listView).toString(), roles.listView.getAdapter().getCount() == 10);
        pick(roles, "感控组长");
        assertFalse(roles.isShowing());
        // The chosen role name is copied into the editor's role field, and the dialog closes.
        assertEquals("感控组长", ((TextView) editor.findViewById(R.id.supervision)).getText().toString());
        // roles 1 and 2 work hospital-wide: no unit row
        assertEquals(View.GONE, editor.findViewById(R.id.ll_dept_area).getVisibility());

        // the post list is asked for on the first tap and its dialog opens when it arrives
        editor.findViewById(R.id.rl_post).performClick();
        // The post list arrives asynchronously, so the test waits until a dialog other than the
        // roles dialog is showing.
        await(() -> ShadowDialog.getLatestDialog() != roles && ShadowDialog.getLatestDialog().isShowing());
        PostDialog posts = postDialog("选择岗位");
        pick(posts, "药师");
        assertEquals("药师", ((TextView) editor.findViewById(R.id.tv_post)).getText().toString());
        editor.findViewById(R.id.rl_post_nature).performClick();
        // 药师 has no post nature, so tapping that row answers with a toast.
        assertEquals("此岗位没有岗位性质！", ShadowToast.getTextOfLatestToast());
        // the right-hand action only closes
        editor.findViewById(R.id.rl_post).performClick();
        // Tapping the post row again shows the same dialog instance.
        assertTrue(posts.isShowing());
        posts.right_txt.performClick();
        // Closing through the right-hand text leaves the post picked earlier in place.
        assertFalse(posts.isShowing());
        assertEquals("药师", ((TextView) editor.findViewById(R.id.tv_post)).getText().toString());
    }

    /** The shown list (in a shown popup) that offers this item. */
    private static AdapterView<?> listShowing(View root, String item) {
        // Searches depth first and skips views that are not visible, with their subtrees. It
        // returns the first AdapterView whose items' string forms include the item.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) root;
            // The adapter is checked for null on each step, so a list without an adapter is passed
            // over.
            for (int i = 0; a.getAdapter() != null && i < a.getAdapter().getCount(); i++) {
                if (item.equals(String.valueOf(a.getAdapter().getItem(i)))) return a;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                AdapterView<?> a = listShowing(((ViewGroup) root).getChildAt(i), item);
                if (a != null) return a;
            }
        }
        return null;
    }

    @Test
    public void checklistHistoryTabOpensItsListAndShowsWhatWasPicked() {
        SupportTestSupport.loginAs("13800000002", "test1234");
        TaskActivity history = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class)
                .putExtra("toolsId", 11).putExtra("toolCode", "ICU"));
        DropDownMenu menu = history.findViewById(R.id.dropDownMenu);
        // The menu's first child holds the tabs. Child 4 is the status tab, and child 2 is the
        // other tab used below.
        LinearLayout tabs = (LinearLayout) menu.getChildAt(0);
        TextView status = (TextView) tabs.getChildAt(4);
        assertEquals("督查状态", status.getText().toString());
        assertFalse(menu.isShowing());

        status.performClick();
        assertTrue(menu.isShowing());
        AdapterView<?> states = listShowing(menu, "已完成");
        // Position 2 is chosen, so the status tab takes its text and the menu closes.
        states.performItemClick(null, 2, 2);
        assertFalse(menu.isShowing());
        assertEquals("已完成", status.getText().toString());
        // a tab showing a choice is marked; one at its default is not
        assertEquals(0xFF1E88E5, status.getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());

        // tapping the open tab again closes it without a choice
        ((TextView) tabs.getChildAt(2)).performClick();
        assertTrue(menu.isShowing());
        ((TextView) tabs.getChildAt(2)).performClick();
        assertFalse(menu.isShowing());
        assertEquals("已完成", status.getText().toString());
    }

    @Test
    public void homeInviteMenuShowsTheQrCodeOfTheInviteLink() {
        SupportTestSupport.loginAs("13800000001", "test1234");
        MainActivity main = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits for the home screen's content before tapping the invite button.
        await(() -> AppTestSupport.texts(main.getWindow().getDecorView()).contains("日常督查"));
        main.findViewById(R.id.tv_join_add).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // While the invite popup shows, the activity window's alpha is 0.7, and it returns to 1
        // once the popup closes.
        assertEquals(0.7f, main.getWindow().getAttributes().alpha, 0.001f);

        menu.getContentView().findViewById(R.id.tv_ercode).performClick();
        assertFalse(menu.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
        // The QR item opens a QrCodeSharingDialog whose texts include the share hint and the
        // hospital name.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof QrCodeSharingDialog && qr.isShowing());
        assertTrue(AppTestSupport.texts(qr.getWindow().getDecorView()).containsAll(
                java.util.List.of("让同事“扫一扫”或直接截屏分享给同事", "示例市第一人民医院")));
    }

    private static void measure(View row) {
        // An exact width of 300 with an unspecified height makes the text wrap and fold at a fixed
        // width.
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Native graphics mode gives real text measurement, which the fold depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void problemRowFoldsALongTextToTwoLinesAndOpensItOnTap() {
        String problem = "手卫生依从性不足，治疗前后未按六步洗手法执行，部分医护人员佩戴手套代替手卫生，速干手消毒剂放置位置不便取用，"
                + "科室未开展每月自查与反馈，培训记录缺失。";
        GjListBean bean = new GjListBean();
        bean.setEntryName("手卫生");
        bean.setDescription(problem);
        ViewGroup parent = new LinearLayout(RuntimeEnvironment.getApplication());
        GjAdapter adapter = new GjAdapter(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                Collections.singletonList(bean), (GjAdapter.SelCheck) b -> { });
        // The row is built with a throwaway LinearLayout parent and a selection callback that does
        // nothing.
        View row = adapter.getView(0, null, parent);
        ScalingTextView text = row.findViewById(R.id.tv_description);
        measure(row);
        String folded = text.getText().toString();
        // The folded text ends with ...展开 and is shorter than the full description prefixed with
        // 【问题】.
        assertTrue(folded, folded.endsWith("...展开"));
        assertTrue(folded.length() < ("【问题】" + problem).length());

        Spanned span = (Spanned) text.getText();
        // Clicking the first clickable span expands the text. After the row is measured again, it
        // reads as the full text followed by 收起.
        span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(text);
        measure(row);
        assertEquals("【问题】" + problem + "收起", text.getText().toString());

        span = (Spanned) text.getText();
        // Clicking the span in the expanded text folds it back to the ...展开 form.
        span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(text);
        measure(row);
        assertTrue(text.getText().toString().endsWith("...展开"));
    }
}
