package com.zenbevia.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.SearchActivity;
import com.zenbevia.utils.EditTextConfigurator;
import com.zenbevia.work.checklist.model.CtxSom;
import com.zenbevia.view.ShieldEmojiEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The search bar's emoji-shielding field, its character rules, and input types of form fields. */
@RunWith(RobolectricTestRunner.class)
public class EmojiFilterTest {

    @Test
    public void searchBarRefusesAnEmojiClearsAndCloses() {
        SearchActivity search = com.zenbevia.AppTestSupport.open(
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText field = search.findViewById(R.id.et_search);
        assertTrue(field instanceof ShieldEmojiEditText);
        field.setText("感控科");
        field.append("\uD83D\uDE00");
        assertEquals("不能输入表情!", ShadowToast.getTextOfLatestToast());
        assertEquals("感控科", field.getText().toString());
        field.append("-2");
        assertEquals("感控科-2", field.getText().toString());
        // the clear icon empties the field and brings the history back; 取消 closes the search
        search.findViewById(R.id.clear).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.ll_hir).getVisibility());
        search.findViewById(R.id.searchImg).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void emojiRuleFlagsSurrogatesAndControlCharactersOnly() {
        assertTrue(ShieldEmojiEditText.containsEmoji("好\uD83D\uDC4D"));
        assertTrue(ShieldEmojiEditText.containsEmoji("a\u0007"));
        assertFalse(ShieldEmojiEditText.containsEmoji("手卫生\t依从性\n2024"));
        assertFalse(ShieldEmojiEditText.containsEmoji(""));
    }

    @Test
    public void specialCharacterRuleCoversAsciiAndChinesePunctuation() {
        assertTrue(ShieldEmojiEditText.containsSpecialChar("a-b"));
        assertTrue(ShieldEmojiEditText.containsSpecialChar("x_y"));
        assertTrue(ShieldEmojiEditText.containsSpecialChar("是否，"));
        assertTrue(ShieldEmojiEditText.containsSpecialChar("【重点】"));
        assertFalse(ShieldEmojiEditText.containsSpecialChar("ICU 病区 3"));
    }

    @Test
    public void formFieldInputTypeFollowsTheFieldsChildType() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        String[] childTypes = {"0", "2", "3", "9", null};
        int[] expected = {InputType.TYPE_CLASS_TEXT,
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                InputType.TYPE_CLASS_TEXT,
                InputType.TYPE_CLASS_TEXT};
        for (int i = 0; i < childTypes.length; i++) {
            CtxSom som = new CtxSom();
            som.setInputType(1);
            som.setChildType(childTypes[i]);
            EditTextConfigurator.configureEditText(field, som);
            assertEquals(childTypes[i], expected[i], field.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_FLAGS));
        }
        CtxSom text = new CtxSom();
        text.setInputType(2);
        text.setChildType("2");
        EditTextConfigurator.configureEditText(field, text);
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
    }
}
