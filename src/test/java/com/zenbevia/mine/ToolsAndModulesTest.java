/*
 * Tests how the tool switches in SystemModuleActivity decide which tools the home tab shows. home
 * opens MainActivity and waits for a tool label that these tests never hide, which marks the tool
 * list as loaded. switchOf finds a tool's switch through its label's row, and toggle clicks it.
 * Leaving by the back button saves when a switch has changed; the second test checks that no save
 * is made when none has.
 */
package com.zenbevia.mine;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.AppTestSupport.texts;
import static com.zenbevia.mine.MineTestSupport.findText;
import static com.zenbevia.mine.MineTestSupport.login;
import static com.zenbevia.mine.MineTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.setting.SystemModuleActivity;
import com.zenbevia.backend.StandInServer;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing the workbench tools the home tab shows. */
@RunWith(RobolectricTestRunner.class)
public class ToolsAndModulesTest {

    /**
     * Used only to count calls to the save endpoint.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    /**
     * Each call builds a new MainActivity, so the tools it shows reflect the latest saved
     * settings.
     */
    private MainActivity home() {
        MainActivity main = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        await(() -> texts(main.getWindow().getDecorView()).contains("外科手消毒"));
        return main;
    }

    /** The switch in the row showing the tool's name. */
    private static CompoundButton switchOf(View root, String tool) {
        await(() -> findText(root, tool) != null);
        ViewGroup row = (ViewGroup) findText(root, tool).getParent();
        return row.findViewById(R.id.btn_switch);
    }

    /**
     * Marks the button pressed for the click, as a finger would, and clears it afterwards.
     */
    private static void toggle(CompoundButton b) {
        b.setPressed(true);
        b.performClick();
        b.setPressed(false);
    }

    @Test
    public void hiddenToolLeavesTheHomeTabAndComesBackWhenShownAgain() {
        login("13800000607");
        MainActivity main = home();
        assertTrue(texts(main.getWindow().getDecorView()).contains("督导本"));

        main.findViewById(R.id.tab_mine).performClick();
        // The modules screen is reached from a row of the mine tab's security list, found by its
        // text.
        tap(main.findViewById(R.id.lv_security_item), "服务单元");
        Intent toModules = AppTestSupport.nextStarted();
        assertEquals(SystemModuleActivity.class.getName(), toModules.getComponent().getClassName());
        SystemModuleActivity modules = AppTestSupport.open(toModules);
        View root = modules.getWindow().getDecorView();
        CompoundButton ws = switchOf(root, "督导本");
        assertTrue(ws.isChecked());
        // Turns two tools off, the first of which is checked on entry.
        toggle(ws);
        toggle(switchOf(root, "WHO手卫生自评"));
        // Back, not a save button, triggers the save. The success toast confirms it was sent.
        modules.findViewById(R.id.rl_back).performClick();
        await(modules::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        java.util.List<String> shown = texts(home().getWindow().getDecorView());
        assertFalse(shown.toString(), shown.contains("督导本"));
        assertFalse(shown.contains("WHO手卫生自评"));

        // A reopened screen reads the saved state, so the hidden tool's switch starts unchecked.
        // Turning it on and leaving again brings the tool back on the home tab.
        SystemModuleActivity again = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), SystemModuleActivity.class));
        CompoundButton off = switchOf(again.getWindow().getDecorView(), "督导本");
        assertFalse(off.isChecked());
        toggle(off);
        again.findViewById(R.id.rl_back).performClick();
        await(again::isFinishing);
        assertTrue(texts(home().getWindow().getDecorView()).contains("督导本"));
    }

    @Test
    public void leavingWithoutTouchingASwitchSavesNothing() {
        login("13800000608");
        home();
        SystemModuleActivity modules = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), SystemModuleActivity.class));
        switchOf(modules.getWindow().getDecorView(), "督导本");
        // The count is read after the list has loaded, so only a save made on leaving could raise
        // it.
        int before = backend.calls("tools/saveUserToolsSettings");
        modules.findViewById(R.id.rl_back).performClick();
        // With nothing changed, the screen finishes at once, without waiting on the server.
        assertTrue(modules.isFinishing());
        assertEquals(before, backend.calls("tools/saveUserToolsSettings"));
    }
}
