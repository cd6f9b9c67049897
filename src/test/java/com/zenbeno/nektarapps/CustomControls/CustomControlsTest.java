/*
 * Tests four custom widgets built in code on a plain Application context. ItemClickSupport reports
 * taps on RecyclerView rows, TextDrawable sizes to its text, a TokenCompleteTextView subclass
 * turns typed text into string tokens, and SegmentedControl keeps one item checked. Each test lays
 * out or types into its views and then checks the callbacks or state they report.
 */
package com.zenbeno.nektarapps.CustomControls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControl;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.CustomTokenizer.TokenCompleteTextView;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Row taps, icon text, recipient tokens and segment selection, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomControlsTest {
    /**
     * This is a plain Application, so the app's own startup code never runs for these views.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rowTapsReportTheTappedPositionUntilSupportIsRemoved() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The adapter has three fixed-size rows with nothing bound, which is enough for child
        // views to exist after layout.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Rows 20 px high in a 100 px list all fit, so getChildAt(2) exists after layout.
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 20));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        List<Integer> taps = new ArrayList<>();
        // addTo is called a second time below, and both listeners must still fire, so the second
        // call has to reach the support the first one attached.
        ItemClickSupport.addTo(list).setOnItemClickListener((recyclerView, position, v) -> taps.add(position));
        // Long clicks record the negated position so they differ from taps; rows 2 and 1 are used
        // because row 0 would give 0 both ways.
        ItemClickSupport.addTo(list).setOnItemLongClickListener((recyclerView, position, v) -> taps.add(-position));
        // Measure and layout are done by hand because there is no window; without them the list
        // has no child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 100);

        list.getChildAt(2).performClick();
        // performLongClick returns true only when the long-click listener consumed the event.
        assertTrue(list.getChildAt(1).performLongClick());
        // The tap on row 2 recorded 2, and the long click on row 1 recorded -1.
        assertEquals(Arrays.asList(2, -1), taps);

        ItemClickSupport.removeFrom(list);
        assertFalse(ItemClickSupport.hasItemClickSupport(list));
    }

    @Test
    public void textDrawableIsSizedToItsText() {
        TextDrawable one = new TextDrawable(context, context.getResources(), "\uf007", 16);
        // The same size 16 is used with one character and then with three, so only the text length
        // changes the width.
        TextDrawable three = new TextDrawable(context, context.getResources(), "\uf007\uf007\uf007", 16);
        assertTrue(one.getIntrinsicWidth() > 0);
        assertTrue(three.getIntrinsicWidth() > one.getIntrinsicWidth());
        // The bitmap takes its width from the drawable's intrinsic width.
        assertEquals(three.getIntrinsicWidth(), three.convertToBitmap().getWidth());
    }

    /**
     * A minimal token field: each token is its own String shown as a TextView, and removals are
     * recorded in the order they happen.
     */
    static class Recipients extends TokenCompleteTextView<String> {
        final List<Object> removed = new ArrayList<>();

        Recipients(Context context) {
            super(context);
            setTokenListener(new TokenListener() {
                @Override public void onTokenAdded(Object token) {}
                @Override public void onTokenRemoved(Object token) { removed.add(token); }
                @Override public void onTokenClicked(Object token, View view) {}
            });
        }

        @Override
        protected View getViewForObject(String name) {
            TextView chip = new TextView(getContext());
            chip.setText(name);
            return chip;
        }

        @Override
        protected String defaultObject(String completionText) {
            return completionText;
        }

        /**
         * Characters are appended one by one, so each delimiter arrives as a separate keystroke
         * would.
         */
        void type(String keys) {
            for (char key : keys.toCharArray()) append(String.valueOf(key));
        }
    }

    @Test
    public void typedDelimitersSplitRecipientsIntoTokens() {
        Recipients field = new Recipients(context);
        // Comma and semicolon both end a token, and the trailing text with no delimiter stays as
        // plain text.
        field.type("alice,bob;carl");
        assertEquals(Arrays.asList("alice", "bob"), field.getObjects());
        assertTrue(field.getText().toString().endsWith("carl"));

        field.addObject("dave");
        // The tokens are now alice and dave, with alice first, so deleting the first character
        // falls inside alice.
        field.removeObject("bob");
        // Deleting any part of a token removes the whole token.
        field.getText().delete(0, 1);
        assertEquals(Arrays.asList("dave"), field.getObjects());
        // The order matches the removals: bob by removeObject, then alice by the deletion.
        assertEquals(Arrays.asList("bob", "alice"), field.removed);
    }

    @Test
    public void checkingASegmentUnchecksTheOther() {
        SegmentedControl control = new SegmentedControl(context);
        SegmentedControlItem first = new SegmentedControlItem(context);
        SegmentedControlItem second = new SegmentedControlItem(context);
        // Ids are needed because check and getCheckedRadioButtonId identify items by view id.
        first.setId(View.generateViewId());
        second.setId(View.generateViewId());
        control.addView(first);
        control.addView(second);

        control.check(first.getId());
        // A click, not check, selects the second item, so this follows the path a user's tap
        // takes.
        second.performClick();
        assertEquals(second.getId(), control.getCheckedRadioButtonId());
        assertFalse(first.isChecked());
    }
}
