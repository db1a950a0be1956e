/*
 * Robolectric tests that build the premium upsell screens, tap their buttons or a link in their
 * text, and check which activity each tap starts. Each check pops that screen's queue of started
 * intents through next(), so a check sees only the intent left by the tap just before it.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upsell screens: where each of their buttons leads; subscribing itself buys nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /** Lets the screens' Branch session settle before the next test. */
    @After
    public void settle() {
        TestApp.settle();
    }

    /**
     * Pops the oldest intent this screen started and returns its target class name; if nothing was
     * started, the null result throws a NullPointerException.
     */
    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void subscribeShowsTheOfferAndItsDetails() {
        Activity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        premium.findViewById(R.id.btn_primium_subscribption_subscribe).performClick();
        assertEquals(PremiumSubscriptionActivity.class.getName(), next(premium));

        // Built without the intent that the tap produced, so this offer screen gets Robolectric's
        // default intent.
        Activity offer = Robolectric.buildActivity(PremiumSubscriptionActivity.class).setup().get();
        TextView text = offer.findViewById(R.id.txt_premium_contants);
        // Takes the first ClickableSpan over the whole text; if the text holds no span, indexing
        // [0] throws.
        ClickableSpan here = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0];
        here.onClick(text);
        assertEquals(SubscriptionDetailActivity.class.getName(), next(offer));

        offer.findViewById(R.id.btn_primium_subscribption_subscribe).performClick();
        // The span tap's intent was already popped, so null here means Subscribe started nothing
        // at all.
        assertNull(shadowOf(offer).getNextStartedActivity());
        offer.findViewById(R.id.img_back).performClick();
        assertEquals(PremiumActivity.class.getName(), next(offer));
    }

    @Test
    public void freeGoesHomeAndAddNowToInterests() {
        Activity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        premium.findViewById(R.id.txt_primium_subscribption_free).performClick();
        assertEquals(HomeActivity.class.getName(), next(premium));

        // An empty Intent, so the intro screen runs with no extras.
        Activity intro = Robolectric.buildActivity(Premium1Activity.class, new Intent()).setup().get();
        intro.findViewById(R.id.btn_premium_addnow).performClick();
        assertEquals(InterestsActivity.class.getName(), next(intro));
    }
}
