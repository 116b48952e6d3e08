/*
 * Opens the share screen through ShareUtil from a host activity with two channels, then clicks the
 * first channel in its RecyclerView. The panel test checks that the click starts a system chooser
 * wrapping a send intent with the link as its text, records the channel, and finishes with
 * RESULT_OK. The dialog test checks that the click listener hears the channel before the callback
 * reports completion with it. In both tests the RecyclerView is measured and laid out by hand,
 * because holders are bound only during layout.
 */
package com.weltetia.app.mall.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.utils.ShareUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Depth-first search from the share screen's root view that takes the first RecyclerView found
     * as the channel list, or returns null.
     */
    private static RecyclerView findChannels(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findChannels(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aChannelPickedOnThePanelSharesTheLinkThroughTheSystemSheet() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ShareInfo info = new ShareInfo("https://a.example/p", "t", "s", "i", "src");
        // Two comma-separated channel names give the adapter its two items, with Wxfriends at
        // position 0.
        info.setChannels("Wxfriends,CopyURL");
        // panel starts ShareActivity from the host, so the started intent is read from the host's
        // shadow and built into the activity by hand.
        ShareUtil.panel(host, info);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView channels = findChannels(share.rootView);
        assertNotNull(channels);
        assertEquals(2, channels.getAdapter().getItemCount());
        // Measures at exactly 1080 wide and at most 400 high, then lays out at the measured
        // height; without this step findViewHolderForAdapterPosition returns null.
        channels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        channels.layout(0, 0, 1080, channels.getMeasuredHeight());
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The chooser is started from the share activity itself, and its EXTRA_INTENT holds the
        // send intent.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://a.example/p", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Wxfriends", share.shareChannel);
        assertTrue(share.isFinishing());
        // The screen reports RESULT_OK to its starter as it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }

    @Test
    public void aDialogShareTellsItsListenersThePickedChannelAndTheOutcome() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ShareInfo info = new ShareInfo("https://a.example/p", "t", "s", "i", "src");
        info.setChannels("Wxfriends,CopyURL");
        List<String> heard = new ArrayList<>();
        // Each listener method appends a tagged line, so the list records both which calls
        // happened and their order.
        ShareUtil.showShareDialog(host, info, new ShareUtil.CallbackListener() {
            @Override
            public void onComplete(Object result) {
                heard.add("complete " + result);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onError(String msg) {
                heard.add("error");
            }
        }, channel -> heard.add("click " + channel));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView channels = findChannels(share.rootView);
        channels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        channels.layout(0, 0, 1080, channels.getMeasuredHeight());
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Exact list equality shows that the click is reported first, then onComplete with the
        // channel name, and that neither onCancel nor onError ran.
        assertEquals(Arrays.asList("click Wxfriends", "complete Wxfriends"), heard);
    }
}
