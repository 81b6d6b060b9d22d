/*
 * Checks the agreement screen shown before the game. On first launch the text has two coloured
 * links that open string-resource addresses in a viewer. Agreeing starts the game and is
 * remembered, so the next launch goes straight to the game; declining only finishes and stores
 * nothing. Each setupActivity call is a new launch that shares the same preferences, which is how
 * the remembered choice is seen.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.xtkj.gzqs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
    private final AgreementActivity activity = Robolectric.setupActivity(AgreementActivity.class);

    private ClickableSpan link(Spanned text, int start, int end, String title) {
        // Takes the first span in the range, then checks that it covers exactly that range and
        // title.
        ClickableSpan link = text.getSpans(start, end, ClickableSpan.class)[0];
        assertEquals(start, text.getSpanStart(link));
        assertEquals(end, text.getSpanEnd(link));
        assertEquals(title, text.subSequence(start, end).toString());
        // The links must also be recoloured with the highlighted text colour.
        int color = text.getSpans(start, end, ForegroundColorSpan.class)[0].getForegroundColor();
        assertEquals(activity.getColor(R.color.highlighted_text_material_light), color);
        return link;
    }

    private void assertOpens(ClickableSpan link, int address) {
        // onClick needs a view, so the text view is passed, as a real tap would supply.
        link.onClick(activity.findViewById(R.id.tvBind));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The data string must equal the string resource exactly, so the resource holds the full
        // address.
        assertEquals(activity.getString(address), viewer.getDataString());
    }

    @Test
    public void firstLaunchShowsLinksThatOpenTheAddresses() {
        TextView text = activity.findViewById(R.id.tvBind);
        // LinkMovementMethod is needed for taps on the spans to reach onClick.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) text.getText();
        // Offsets 56 to 62 span six characters, the two brackets and the four inside, so any
        // change to the text before a link moves these numbers.
        assertOpens(link(spanned, 56, 62, "《用户协议》"), R.string.yonghuxieyi);
        assertOpens(link(spanned, 72, 78, "《隐私政策》"), R.string.yinsizhengce);
    }

    @Test
    public void agreeingStartsTheGameNowAndOnTheNextLaunch() {
        activity.findViewById(R.id.bottom).performClick();
        assertGoesToGame(activity);

        AgreementActivity next = Robolectric.setupActivity(AgreementActivity.class);
        // On a later launch the agreement text is not inflated at all, and the game starts at
        // once.
        assertNull(next.findViewById(R.id.tvBind));
        assertGoesToGame(next);
    }

    private void assertGoesToGame(AgreementActivity screen) {
        assertEquals(AppActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void decliningStoresNothingAndShowsTheAgreementAgain() {
        // Clicking rl_content declines.
        activity.findViewById(R.id.rl_content).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The preference file named AgreementActivity stays empty, so the refusal is not
        // remembered.
        assertTrue(activity.getSharedPreferences("AgreementActivity", 0).getAll().isEmpty());

        AgreementActivity next = Robolectric.setupActivity(AgreementActivity.class);
        assertFalse(next.isFinishing());
        // Because nothing was stored, the next launch shows the agreement text again.
        assertTrue(next.findViewById(R.id.tvBind).isShown());
    }
}
