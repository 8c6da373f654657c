/*
 * Exercises several screens, dialogs and views, each from its own entry point. These are an
 * activity started by intent, a content observer fed change notifications, a fragment added to a
 * bare host, two dialogs built with callbacks, and a slider driven by synthetic touches. Each test
 * collects what the piece hands out in a local list, or reads the next started activity. It runs
 * the main looper to deliver posted work before asserting.
 */
package com.zenbevia.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WorkSpaceFragment;
import com.zenbevia.dialog.BannerDialog;
import com.zenbevia.resource.MySupervisorActivity;
import com.zenbevia.utils.ScreenshotObserver;
import com.zenbevia.view.LoadAwaySlideUnlockView;
import com.zenbevia.view.ScreenAdrssPop;
import com.zenbevia.view.ViewPagerTitle;
import com.zenbevia.vo.CityItem;
import com.zenbevia.work.problems.AdditionalQuestionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The pieces nothing opens, tried from their own screen or call. */
@RunWith(RobolectricTestRunner.class)
public class DemoPiecesTest {

    @Test
    public void supervisionRecordScreenOpensTheFollowUpQuestions() {
        // AppTestSupport.open starts the screen, and nextStarted then reports the activity that
        // the button tap launched.
        MySupervisorActivity record = AppTestSupport.open(
                new Intent(RuntimeEnvironment.getApplication(), MySupervisorActivity.class));
        assertTrue(AppTestSupport.texts(record.getWindow().getDecorView()).contains("我的督导"));
        record.findViewById(R.id.btn_additional).performClick();
        assertEquals(AdditionalQuestionsActivity.class.getName(),
                AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void screenshotObserverReportsEveryOtherChangeOfTheImageStore() {
        List<String> shots = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The observer's Handler is bound to the main looper, so each onChange is delivered when
        // that looper is idled after a notification.
        ScreenshotObserver observer = new ScreenshotObserver(new Handler(Looper.getMainLooper()), () -> shots.add("shot"));
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(images, true, observer);
        for (int i = 0; i < 3; i++) {
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(images, null);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        RuntimeEnvironment.getApplication().getContentResolver().unregisterContentObserver(observer);
        // Three notifications of the image store produce two reports from the observer.
        assertEquals(2, shots.size());
    }

    @Test
    public void workSpaceShowsItsTabsOverTheMessagePages() {
        SupportTestSupport.loginAs("13800000001", "test1234");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkSpaceFragment space = new WorkSpaceFragment();
        // commitNow attaches the fragment synchronously, so getView returns its layout at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, space).commitNow();
        ViewPagerTitle titles = space.getView().findViewById(R.id.indicator);
        List<String> names = new ArrayList<>();
        // Each child of the title bar is read as a TextView, and its text is collected in child
        // order.
        for (int i = 0; i < titles.getChildCount(); i++) {
            names.add(((TextView) titles.getChildAt(i)).getText().toString());
        }
        assertEquals("[我的收藏, 问答, 兑换, 服务]", names.toString());
        // Tapping the third title moves the ViewPager to page index 2.
        titles.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) space.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void bannerPopupHandsOnATapOfItsPictureAndItsCloseOnlyCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> opened = new ArrayList<>();
        BannerDialog ad = new BannerDialog(host, "ad-1", opened::add);
        ad.show();
        ad.findViewById(R.id.iv_head).performClick();
        // Tapping the picture passes an empty string to the callback and dismisses the dialog.
        assertEquals(java.util.Collections.singletonList(""), opened);
        assertFalse(ad.isShowing());
        BannerDialog again = new BannerDialog(host, "ad-1", opened::add);
        again.show();
        // The close button dismisses a second dialog without calling the callback, so opened still
        // holds one entry.
        again.findViewById(R.id.close).performClick();
        assertFalse(again.isShowing());
        assertEquals(1, opened.size());
    }

    @Test
    public void regionFilterHandsBackTheCityPickedFromItsList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<CityItem> chosen = new ArrayList<>();
        ScreenAdrssPop filter = new ScreenAdrssPop(host, chosen::add);
        filter.show();
        filter.findViewById(R.id.region_tv).performClick();
        // Tapping the region label opens another dialog holding the city list, and that dialog is
        // now the latest shown.
        ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.lv_city);
        assertEquals(8, cities.getAdapter().getCount());
        // Position 2 is picked, and the label then shows that city. Confirm hands the matching
        // CityItem back and dismisses the filter.
        cities.performItemClick(null, 2, 2);
        assertEquals("济南市", ((TextView) filter.findViewById(R.id.region_tv)).getText().toString());
        filter.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("济南市", chosen.get(0).getArea_name());
        assertFalse(filter.isShowing());
    }

    private static void touch(View v, int action, float x, long at) {
        // Each event has downTime 0 and y fixed at 50, the vertical middle of the 100-pixel-high
        // slider. Only the time, action and x change between calls.
        MotionEvent e = MotionEvent.obtain(0, at, action, x, 50, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void slideUnlockOpensOnlyWhenDraggedToTheEnd() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> unlocked = new ArrayList<>();
        LoadAwaySlideUnlockView slider = new LoadAwaySlideUnlockView(host);
        slider.setText("向右滑动验证");
        slider.setUnlockListener(() -> unlocked.add("open"));
        // Measuring and laying out the slider at 600 by 100 pixels gives it the width that drag
        // distances are judged against.
        slider.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 600, 100);
        // half way, slowly: it springs back
        touch(slider, MotionEvent.ACTION_DOWN, 20, 0);
        // The first drag stops at x 200 of 600 and is released there, so the listener is not
        // called.
        touch(slider, MotionEvent.ACTION_MOVE, 200, 1000);
        touch(slider, MotionEvent.ACTION_UP, 200, 2000);
        // Two seconds of main-looper time let any posted motion finish before the listener is
        // checked.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(unlocked.isEmpty());
        // to the end
        touch(slider, MotionEvent.ACTION_DOWN, 20, 3000);
        // The second drag reaches x 590, ten pixels short of the right edge, and its release calls
        // the unlock listener once.
        touch(slider, MotionEvent.ACTION_MOVE, 590, 4000);
        touch(slider, MotionEvent.ACTION_UP, 590, 5000);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(java.util.Collections.singletonList("open"), unlocked);
    }
}
