/*
 * Exercises the list adapters under Robolectric: the list-view adapter that binds through a view
 * holder, the RecyclerView adapter with an item-click listener, and the load-more adapter whose
 * footer row follows a numeric load status. Each test builds its adapter as an anonymous subclass
 * whose convert puts the item's text into one TextView of a project layout. Rows come either
 * straight from getView or from attaching the adapter to a RecyclerView that showInRecycler
 * measures and lays out at a fixed 1000x2000 size, so its children exist without a real screen.
 */
package android.gree.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.gree.Interface.OnItemClickListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.source.china.R;
import com.talveren.greesmarthome.GreeTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(GreeTestRunner.class)
@Config(application = Application.class)
public class AdapterKitTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A started plain Activity gives the adapters a themed context for inflating rows and a
        // window for setContentView in showInRecycler.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void commonAdapterBindsEachItemThroughItsViewHolderAndReusesRows() {
        // The items are string resource ids, not strings, and setText gets the Integer, so the
        // expected texts are the framework's English OK and Cancel; the ArrayList wrapper keeps
        // the list resizable for clear and addItem below.
        List<Integer> names = new ArrayList<>(Arrays.asList(android.R.string.ok, android.R.string.cancel));
        CommonAdapter<Integer> adapter = new CommonAdapter<Integer>(activity, names, R.layout.share_setting_item_pop_window_region) {
            @Override
            public void convert(ViewHolder holder, Integer item) {
                holder.setText(R.id.tv_item_name, item);
            }
        };
        ListView parent = new ListView(activity);
        // A null convertView makes the adapter inflate a fresh row and attach its holder as the
        // tag.
        View first = adapter.getView(0, null, parent);
        assertEquals("OK", ((TextView) first.findViewById(R.id.tv_item_name)).getText().toString());
        // Passing the first row back as convertView checks reuse: the same View comes back, its
        // holder's position moves from 0 to 1 and its text from OK to Cancel.
        View reused = adapter.getView(1, first, parent);
        assertEquals(first, reused);
        assertEquals(1, ((ViewHolder) reused.getTag()).getPosition());
        assertEquals("Cancel", ((TextView) reused.findViewById(R.id.tv_item_name)).getText().toString());

        // After clear, addItem adds one item, so the count is 1 rather than 3.
        adapter.clear();
        adapter.addItem(Arrays.asList(android.R.string.yes));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void recyclerAdapterBindsItemsAndReportsTheClickedOne() {
        RecyclerAdapter<String> adapter = new RecyclerAdapter<String>(activity, R.layout.screens2_dialog_list_item, Arrays.asList("Home", "System")) {
            @Override
            public void convert(RecyclerViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_dialog_item, s);
            }
        };
        final List<String> clicked = new ArrayList<>();
        // Only the short-click path is checked; returning false from the long-click handler leaves
        // that event unconsumed.
        adapter.setOnItemClickListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, String s, int position) {
                clicked.add(position + ":" + s);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, String s, int position) {
                return false;
            }
        });
        // Two items in a tall frame give two children, so index 1 is the System row.
        RecyclerView recycler = showInRecycler(adapter);
        View second = recycler.getChildAt(1);
        assertEquals("System", ((TextView) second.findViewById(R.id.tv_dialog_item)).getText().toString());
        // The click goes to the row's root view and must reach the listener with position 1 and
        // its item.
        second.performClick();
        assertEquals("[1:System]", clicked.toString());
    }

    @Test
    public void loadMoreAdapterShowsItsFooterStateAndRetriesOnTapAfterFailure() {
        LoadMoreAdapter<String> adapter = new LoadMoreAdapter<String>(activity, R.layout.screens2_dialog_list_item, Arrays.asList("a", "b")) {
            @Override
            public void convert(RecyclerViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_dialog_item, s);
            }
        };
        // A one-element array lets the anonymous listener count calls while the reference stays
        // effectively final.
        final int[] loads = new int[1];
        adapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // State 0: nothing loaded yet, so no footer row.
        assertEquals(2, adapter.getItemCount());

        // With status 2 a footer row is added after the two items, giving three children, and the
        // footer is expected to read the no-more string.
        adapter.updateLoadStatus(2);
        RecyclerView recycler = showInRecycler(adapter);
        assertEquals(3, recycler.getChildCount());
        TextView footer = (TextView) recycler.getChildAt(2).findViewById(R.id.tv_load_more);
        assertEquals(activity.getString(R.string.screens2_load_more_no_more), footer.getText().toString());
        // A tap on the footer in status 2 must not call onLoadMore.
        recycler.getChildAt(2).performClick();
        assertEquals("a tap only retries after a failure", 0, loads[0]);

        // In status 4 a tap is expected to retry; relayout applies the status change to the footer
        // before it is tapped.
        adapter.updateLoadStatus(4);
        relayout(recycler);
        recycler.getChildAt(2).performClick();
        assertEquals(1, loads[0]);
        // The retry is expected to switch the footer to the loading string, and another layout
        // pass rebinds the row so the new text can be read.
        relayout(recycler);
        footer = (TextView) recycler.getChildAt(2).findViewById(R.id.tv_load_more);
        assertEquals(activity.getString(R.string.screens2_load_more_loading), footer.getText().toString());
    }

    private RecyclerView showInRecycler(RecyclerView.Adapter<?> adapter) {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        // A fixed 1000x2000 frame gives LinearLayoutManager room for every row and the footer at
        // once.
        activity.setContentView(recycler, new FrameLayout.LayoutParams(1000, 2000));
        relayout(recycler);
        return recycler;
    }

    /**
     * Exact measure specs and an explicit layout apply pending adapter changes right away, without
     * waiting for a frame.
     */
    private static void relayout(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 2000);
    }
}
