/*
 * Hosts the app's refreshable list fragment and the typed-tag dialog in a bare themed
 * AppCompatActivity. It checks that the list shows its rows and reloads on a pull, and that the
 * dialog hands back a trimmed tag with its scan type. RowsScreen supplies the rows, adapter and
 * refresh handling that an app screen would. shownRows measures and lays out the RecyclerView by
 * hand, so that its row views exist to be read.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog;
import com.zenbeno.nektarapps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A refreshable list screen shows its rows and reloads on a pull; the tag dialog returns a typed tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseScreensTest {

    /** A list screen as the app's screens build one: rows from buildDataSource, a reload on a pull. */
    public static class RowsScreen extends NektarToolbarRefreshListFragment<RowsScreen> {
        /**
         * Counts builds. Each build makes loads + 1 rows: two on the first build, three after one
         * pull.
         */
        int loads = 0;

        @Override
        public void buildDataSource() {
            loads++;
            // Cleared first, so a rebuild replaces the rows instead of appending to them.
            arrayList.clear();
            for (int i = 1; i <= loads + 1; i++) arrayList.add("Pump " + i);
            // The list is filled before the base implementation runs.
            super.buildDataSource();
        }

        @Override
        public void initializeAdapter() {
            // The adapter is created only once. Later calls notify it instead, so the RecyclerView
            // keeps the same adapter.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        TextView row = new TextView(parent.getContext());
                        // Fixed 200×20 rows: the 400-pixel-high list in shownRows has room for 20,
                        // so every row is laid out.
                        row.setLayoutParams(new RecyclerView.LayoutParams(200, 20));
                        return new RecyclerView.ViewHolder(row) {};
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                        ((TextView) holder.itemView).setText((String) arrayList.get(position));
                    }

                    @Override
                    public int getItemCount() {
                        return arrayList.size();
                    }
                });
            } else {
                notifyRecyclerView();
            }
            super.initializeAdapter();
        }

        @Override
        public void onSwipeRefresh() {
            buildDataSource();
            // Ends the refresh; the test checks that the spinner is no longer refreshing.
            stopRefreshing();
        }
    }

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is applied before setup, because AppCompat views inflated later require an
        // AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private static List<String> shownRows(RecyclerView list) {
        // Nothing lays the view out in this test, and a RecyclerView creates row views only during
        // layout, so it is measured and laid out here before the children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 400);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    @Test
    public void listScreenShowsItsRowsAndReloadsOnAPull() throws Exception {
        RowsScreen screen = new RowsScreen();
        // commitNow attaches the fragment synchronously, so its views exist on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The first build made two rows.
        assertEquals(List.of("Pump 1", "Pump 2"), shownRows(screen.recyclerView));

        SwipeRefreshLayout swipe = screen.swipeRefreshLayout;
        // Set to refreshing first, so that the false asserted later proves stopRefreshing ran.
        swipe.setRefreshing(true);
        // Reads SwipeRefreshLayout's private listener to fire onRefresh as a real pull would. This
        // depends on the library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();

        // One pull rebuilt the list with a third row.
        assertEquals(List.of("Pump 1", "Pump 2", "Pump 3"), shownRows(screen.recyclerView));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void tagDialogReturnsTheTypedTagWithItsScanType() {
        // With text entry on, the dialog waits for a typed tag instead of opening the camera.
        activity.getSharedPreferences("NEKTAR", 0).edit().putBoolean("Input_BarcodeTextEntryEnabled", true).commit();
        // Collects the tag and the scan type, in that order, from the done callback.
        List<Object> results = new ArrayList<>();
        BarcodeTextDialog dialog = new BarcodeTextDialog();
        // The scan type is returned unchanged with the tag.
        dialog.setScanType(1);
        dialog.setOnDoneActionListener((item, type) -> {
            results.add(item);
            results.add(type);
        });
        dialog.show(activity.getSupportFragmentManager(), "barcodeTextDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAdded());

        // Surrounding spaces are typed in; the callback receives the tag trimmed.
        dialog.mEditText.setText(" 10000000042 ");
        // performIdentifierAction returns true only when the done item was handled.
        assertTrue(dialog.topToolbar.getMenu().performIdentifierAction(R.id.done_button, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("10000000042", 1), results);
        // The dialog removes itself after reporting, so the tag lookup finds nothing.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("barcodeTextDialog"));
    }
}
