package com.zenbevia.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WorkSpaceFragment;
import com.zenbevia.resource.MySupervisorActivity;
import com.zenbevia.utils.ScreenshotObserver;
import com.zenbevia.view.ViewPagerTitle;
import com.zenbevia.work.problems.AdditionalQuestionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Issue 12: the pieces nothing opens, tried from their own screen or call. */
@RunWith(RobolectricTestRunner.class)
public class DemoPiecesTest {

    @Test
    public void supervisionRecordScreenOpensTheFollowUpQuestions() {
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
        ScreenshotObserver observer = new ScreenshotObserver(new Handler(Looper.getMainLooper()), () -> shots.add("shot"));
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(images, true, observer);
        for (int i = 0; i < 3; i++) {
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(images, null);
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        RuntimeEnvironment.getApplication().getContentResolver().unregisterContentObserver(observer);
        assertEquals(2, shots.size());
    }

    @Test
    public void workSpaceShowsItsTabsOverTheMessagePages() {
        SupportTestSupport.loginAs("13800000001", "test1234");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkSpaceFragment space = new WorkSpaceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, space).commitNow();
        ViewPagerTitle titles = space.getView().findViewById(R.id.indicator);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            names.add(((TextView) titles.getChildAt(i)).getText().toString());
        }
        assertEquals("[我的收藏, 问答, 兑换, 服务]", names.toString());
        titles.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) space.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }
}
