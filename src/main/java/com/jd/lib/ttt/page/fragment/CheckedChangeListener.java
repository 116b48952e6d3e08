/*
 * Reacts to tab selection in a MultiPageFragment's multi-page view by storing the checked
 * position. For TTTPageEntity pages it also updates back time, head and head skin, and on the main
 * page it reports the selection to the hosting activity through sendEvent. onNotify and runOnQueue
 * instead cast owner to an Activity or a TaroPageContainerImpl, so each instance serves only the
 * callback that matches its owner.
 */
package com.jd.lib.ttt.page.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jd.framework.json.JDJSON;
import com.jd.lib.ttt.frame.interfaces.IGetSetFragmentExtData;
import com.jd.lib.ttt.frame.interfaces.OnMultiPageCheckedChangeListener;
import com.jd.lib.ttt.frame.model.ElbeTixEntity;
import com.jd.lib.ttt.page.model.TTTPageEntity;
import com.weltetia.common.babelrn.common.ISendActivityEvent;
import com.weltetia.tracker.IEventListener;
import com.weltetia.tracker.ListenerMgr;
import com.zenvevik.library.TaroEnv;
import com.zenvevik.library.TaroPageContainerImpl;

public final class CheckedChangeListener implements OnMultiPageCheckedChangeListener, ListenerMgr.INotifyCallback, TaroEnv.JsQueue {
    public final Object owner;

    public CheckedChangeListener(Object owner) {
        this.owner = owner;
    }

    private MultiPageFragment getMultiPageFragment() {
        return (MultiPageFragment) owner;
    }

    @Override
    public void onCheckedChanged(ViewGroup viewGroup, int position, String label) {

        MultiPageFragment page = getMultiPageFragment();

        page.checkedPosition = position;

        if (page.pageEntity instanceof TTTPageEntity) {
            TTTPageEntity pageEntity = (TTTPageEntity) page.pageEntity;
            int backTime = page.getBackTime(pageEntity, position);
            page.updateBackTime(backTime);

            // The head comes from the current child fragment's "head" extra data. When that does
            // not parse into a TTTPageEntity, updateHead receives null.
            Fragment fragment = page.multiPageView.getCurrentFragment();
            if (fragment instanceof IGetSetFragmentExtData) {
                String headJsonStr = ((IGetSetFragmentExtData) fragment).getExtData("head");
                TTTPageEntity headPage = JDJSON.optParseObject(headJsonStr, TTTPageEntity.class);
                if (headPage != null) {
                    page.updateHead(headPage.head);
                } else {
                    page.updateHead(null);
                }
            }

            if (page.headSkinListener != null && page.pageEntity instanceof TTTPageEntity) {
                ElbeTixEntity elbeTixEntity = page.pageEntity.getElbeTixEntity();
                page.headSkinListener.notifyHeadSkinChanged(position, elbeTixEntity);
            }

            if (page.isMainPage) {
                FragmentActivity activity = page.getActivity();
                if (activity instanceof ISendActivityEvent) {
                    // The flag is "1" only when the selected position equals the page's top main
                    // index; for example, index 0 with position 2 sends "0".
                    String flag = pageEntity.getTopMainIndex() == position ? "1" : "0";
                    ((ISendActivityEvent) activity).sendEvent("showSubPage", flag, page, null);
                }
            }
        }

        // Runs for every page type, so any tab change hides the back-tab view.
        if (page.backTabView != null) {
            page.backTabView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onNotify(Object origin) {
        ((IEventListener) origin).onActivityCreate((Activity) owner);
    }

    @Override
    public void runOnQueue(Runnable runnable) {
        ((TaroPageContainerImpl) owner).postToJsThread(runnable);
    }
}
