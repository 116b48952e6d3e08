/*
 * Calls CoreCommonUtils.list_operate with a range-insert JSON command against a hand-built
 * IListOperate whose data list holds three rows. Its only recording method is
 * notifyItemRangeInserted, and each call is stored as "start+count". The test pins down how the
 * command's fromIndex and toIndex pair becomes that single notification.
 */
package com.weltetia.common.corepage.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list bridge tells the list which rows changed; the range ends before toIndex. */
@RunWith(RobolectricTestRunner.class)
public class CoreCommonUtilsTest {

    @Test
    public void rangeInsertNotifiesTheRowsFromFromIndexUpToToIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        List<Object> rows = new ArrayList<>(Arrays.asList("a", "b", "c"));
        // Every other method is a no-op or returns null or -1. The only effect the test can
        // observe is therefore the range-insert call.
        IListOperate<Object> list = new IListOperate<Object>() {
            @Override public Object createItem(JSONObject jsonObject) { return null; }
            @Override public List<Object> createList(JSONObject jsonObject) { return null; }
            @Override public JSONObject get_item(int index) { return null; }
            @Override public int indexOf(JSONObject jsonObject) { return -1; }
            @Override public List<Object> getDataList() { return rows; }
            @Override public JSONObject getOriginObject() { return null; }
            @Override public RecyclerView getRecyclerView() { return null; }
            @Override public void notifyDataSetChanged() { }
            @Override public void notifyItemChanged(int position) { }
            @Override public void notifyItemInserted(int position) { }
            @Override public void notifyItemRangeChanged(int positionStart, int itemCount) { }
            @Override public void notifyItemRangeInserted(int positionStart, int itemCount) { calls.add(positionStart + "+" + itemCount); }
            @Override public void notifyItemRangeRemove(int positionStart, int itemCount) { }
            @Override public void notifyItemRemoved(int position) { }
        };

        // rows 1 and 2 were just added to the three-row list
        CoreCommonUtils.list_operate(new WeakReference<>(activity), list,
                "{\"method\":\"list_refresh_range_insert\",\"fromIndex\":1,\"toIndex\":3}");

        // The range is half-open. fromIndex 1 and toIndex 3 give start 1 and count 3 - 1 = 2,
        // whereas an inclusive end would have produced "1+3".
        assertEquals(Arrays.asList("1+2"), calls);
    }
}
