/*
 * Checks the dialogs DyUtils opens. showFirstDialog reuses one FristDialog for the same activity
 * but creates another for a different activity, and its right button fires the callback of that
 * call. showEditorDialog shows each caller's own title and passes the typed text to that caller's
 * callback. Clicks are recorded as strings and compared in order.
 */
package com.zenbevia.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.utils.DyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The two-button and input dialogs DyUtils opens for the screens. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogsTest {

    /**
     * Records each click as "name:left" or "name:right" in the order they happen.
     */
    private final List<String> clicks = new ArrayList<>();

    /**
     * Returns a callback that tags each click with the given name, so the recorded list shows
     * which call's callback fired.
     */
    private FristDialog.ButtomClick named(String name) {
        return new FristDialog.ButtomClick() {
            @Override
            public void onLeftLienster() {
                clicks.add(name + ":left");
            }

            @Override
            public void onRightLienster() {
                clicks.add(name + ":right");
            }
        };
    }

    @Test
    public void eachScreenGetsItsOwnConfirmDialogAndCallback() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        FristDialog a = DyUtils.showFirstDialog(first, "确认退出登录？", "取消", "确定", named("a"));
        // The right button reports "a:right" through this call's callback.
        a.findViewById(R.id.btn_query).performClick();
        FristDialog again = DyUtils.showFirstDialog(first, "确认删除？", "取消", "删除", named("again"));
        // A second call for the same activity returns the same dialog instance.
        assertSame(a, again);
        FristDialog b = DyUtils.showFirstDialog(second, "确认提交？", "", "提交", named("b"));
        assertNotSame(a, b);
        // A different activity gets its own dialog, holding that activity as its context.
        assertSame(second, b.context);
        assertEquals("确认提交？", ((TextView) b.findViewById(R.id.tv_content)).getText().toString());
        b.findViewById(R.id.btn_query).performClick();
        // Only a and b were clicked; the reused dialog's callback was never fired.
        assertEquals("[a:right, b:right]", clicks.toString());
    }

    @Test
    public void trialMessageWithoutThePhoneNumberShowsPlainText() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FristDialog d = DyUtils.showFirstDialog(screen, "确认申请体验？客服稍后联系您", "取消", "确定", named("t"));
        assertEquals("确认申请体验？客服稍后联系您", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        // A message without a phone number is shown as given, and the dialog stays open.
        assertTrue(d.isShowing());
    }

    @Test
    public void editorDialogUsesEachCallersTitleAndCallback() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        DyUtils.showEditorDialog(screen, "确认拒绝申请?", "请输入审核意见", 50, (pos, text) -> got.add("reject:" + text));
        Dialog first = ShadowDialog.getLatestDialog();
        ((EditText) first.findViewById(R.id.editor)).setText("资料不全");
        first.findViewById(R.id.ensure).performClick();

        // A second editor dialog on the same screen must show its own title, and its text must
        // reach its own callback.
        DyUtils.showEditorDialog(screen, "确认驳回申请?", "请输入审核意见", 50, (pos, text) -> got.add("back:" + text));
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("确认驳回申请?", ((TextView) second.findViewById(R.id.title)).getText().toString());
        ((EditText) second.findViewById(R.id.editor)).setText("重填");
        second.findViewById(R.id.ensure).performClick();
        // Each text reached only the callback of the call that opened its dialog, in click order.
        assertEquals("[reject:资料不全, back:重填]", got.toString());
    }
}
