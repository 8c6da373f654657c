/*
 * Checks the home shown when the saved saleGoodIds preference lists purchased goods. After the
 * backend starts and the user logs in, each test writes saleGoodIds, opens MainActivity and waits
 * for the content to render. One test confirms that the home is a CustomisedWhohhFragment. It also
 * checks that a purchased tool row is held by HospitalClosedDialog until dialogCode is cleared,
 * and that tool and article rows open HandHygieneActivity and WebMainActivity. The other test
 * checks the banner indicator dots and the ad strip's link.
 */
package com.zenbevia.home;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.home.HomeTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.fragment.CustomisedWhohhFragment;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.R;
import com.zenbevia.dialog.HospitalClosedDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.work.handwash.HandHygieneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The purchased-content home, chosen by saleGoodIds (set here by the test: the stand-in sells nothing). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PurchasedHomeTest {

    @Test
    public void boughtContentReplacesTheToolHomeAndOpensItsToolBehindTheGate() {
        AppTestSupport.backend();
        HomeTestSupport.login("13800000001");
        // saleGoodIds is written before MainActivity opens, so the home is built with both goods
        // listed.
        MyAppliaction.getTools().putValue("saleGoodIds", "[1,2]");
        MainActivity main = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View root = main.getWindow().getDecorView();
        await(() -> findText(root, "督导本") != null);
        List<String> texts = AppTestSupport.texts(root);
        assertTrue(texts.toString(), texts.contains("WHO手卫生自评") && texts.contains("感控知识专栏"));
        // The home is the first child fragment of MainActivity's first fragment, so both
        // getFragments lists are indexed at 0.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0)
                instanceof CustomisedWhohhFragment);

        HomeTestSupport.tapRow(root, "WHO手卫生自评");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof HospitalClosedDialog && d.isShowing());
        // No start is recorded while the gate dialog is up.
        assertNull(AppTestSupport.nextStarted());
        d.dismiss();
        MyAppliaction.getTools().putValue("dialogCode", "");
        HomeTestSupport.tapRow(root, "WHO手卫生自评");
        Intent tool = AppTestSupport.nextStarted();
        assertEquals(HandHygieneActivity.class.getName(), tool.getComponent().getClassName());
        // The tool gets toolsId 2. The default of -1 makes a missing extra fail the check.
        assertEquals(2, tool.getIntExtra("toolsId", -1));
        HomeTestSupport.tapRow(root, "感控知识专栏");
        Intent page = AppTestSupport.nextStarted();
        assertEquals(WebMainActivity.class.getName(), page.getComponent().getClassName());
        // The URL is passed as the assertion message, so a failure prints the full address.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/h5/knowledge"));
    }

    @Test
    public void bannersAndTheAdStripShowAndTheStripOpensItsPage() {
        AppTestSupport.backend();
        HomeTestSupport.login("13800000001");
        // One purchased good is enough to build the banner home.
        MyAppliaction.getTools().putValue("saleGoodIds", "[1]");
        MainActivity main = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View root = main.getWindow().getDecorView();
        await(() -> findText(root, "手卫生宣传周：领取宣传海报") != null);
        // the two home banners of position 1, one dot each
        await(() -> ((android.view.ViewGroup) root.findViewById(R.id.indicator)).getChildCount() == 2);
        // ll_whohh is the ad strip, and tapping it opens the hand_week H5 page in WebMainActivity.
        root.findViewById(R.id.ll_whohh).performClick();
        Intent page = AppTestSupport.nextStarted();
        assertEquals(WebMainActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/h5/hand_week"));
    }
}
