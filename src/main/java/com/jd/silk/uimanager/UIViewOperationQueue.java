/*
 * Queues view-tree operations and replays them against a ViewRegistry from frame callbacks, using
 * a fixed time budget for each frame. Operations are built on the calling thread, and their
 * constructors may already parse props, preload images and register view managers there.
 * CreateViewOperation is appended under nonBatchedOperationsLock to a FIFO deque. FrameDispatcher
 * drains that deque in order while at least 8 of an assumed 16 ms remain, flushes dispatch
 * runnables, and then reposts itself through the shared UIFrameScheduler. Many failures are
 * reported through RenderExceptionReporter instead of being thrown, but an exception that escapes
 * an operation sets isStopped, and the queue then stays idle.
 */
package com.jd.silk.uimanager;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;
import androidx.room.m;

import app.image2.ImageAttributes;
import app.image2.ImageProperty;
import app.listtouch.ListController;
import app.viewpager.ViewPagerController;
import jd.taro.viewgroup.ViewGroupAttributes;
import jd.taro.viewgroup.ViewGroupProperty;
import jsonutil.JsonArrayUtils;
import view.render.IntPoint;
import view.render.ViewRegistry;

import com.jd.silk.base.attribute.BaseViewProperty;
import com.jd.silk.base.manager.TNCustomViewManager;
import com.jd.silk.base.manager.TNViewManager;
import com.jd.silk.base.manager.TNViewManagerRegistry;
import com.jd.silk.view.image.TNImage;
import com.jd.silk.view.list.TNRecyclerView;
import com.jd.silk.view.rich.TNRichText;
import com.jd.silk.view.viewpager.TNViewPager;
import com.jd.taronative.R;
import com.jd.taronative.api.interfaces.ITNHttpLoader;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.litho.beans.ImageAttrs;
import com.jd.taronative.litho.beans.RichTextAttrs;
import com.jd.taronative.utils.RenderExceptionReporter;
import com.jd.taronative.utils.TaroNativeUtils;
import com.jd.taronative.utils.TaroValueUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UIViewOperationQueue holds a queue of UI operations and executes them on frame callbacks.
 * <p>
 * UIOperation is an interface that just has two functions:
 * 1. execute(): do the UI operations.(such as createView, removeView, addView....)
 * 2. getName(): just get operation name.
 * <p>
 * {@link UIViewOperationQueue#preloadImages}: preLoad image.
 *
 *{@link CreateViewOperation}/{@link UpdatePropertiesOperation}: call
 *{@link TNViewManager#createView}/ {@link TNViewManager#updateData} to create view and set View Properties;
 * <p>
 * {@link UpdateSizeOperation} call {@link TNViewManager#updateLayout} to reset view size.;
 * <p>
 * {@link ManageChildrenOperation}/{@link SetChildrenOperation} call
 *              {@link ViewGroup#removeViewAt}/{@link ViewGroup#addView} to removeView/ addView;
 *
 */
public final class UIViewOperationQueue {
    /**
     * Shared registry of views, managers and tag maps that the operations read and write;
     * synchronized blocks on this object guard their multi-step registry updates.
     */
    public final ViewRegistry viewHierarchy;

    /**
     * Guards dispatchRunnables; flushDispatchRunnables holds it only long enough to swap the list
     * for a new one.
     */
    public final Object dispatchRunnablesLock;
    /**
     * Guards nonBatchedOperations; it is held for each append in enqueueCreateView and each poll
     * in doFrame, but not while an operation executes.
     */
    public final Object nonBatchedOperationsLock;

    public ArrayList<UIOperation> batchedOperations;

    @GuardedBy("mDispatchRunnablesLock")
    public ArrayList<Runnable> dispatchRunnables;
    @GuardedBy("mNonBatchedOperationsLock")
    public ArrayDeque<UIOperation> nonBatchedOperations;

    /**
     * The frame callback for this queue; it reposts itself after every frame that does not throw.
     */
    public final FrameDispatcher frameDispatcher;

    public boolean hasBatchedUpdates = false;

    /**
     * Set when an operation throws inside doFrame; after that doFrame returns at once without
     * reposting, and flushDispatchRunnables does nothing.
     */
    public boolean isStopped = false;

    /**
     * flushDispatchRunnables runs nothing while this is false, so queued runnables wait until it
     * is set.
     */
    public boolean dispatchEnabled = false;

    public UIViewOperationQueue(ViewRegistry viewHierarchy) {
        dispatchRunnablesLock = new Object();
        nonBatchedOperationsLock = new Object();
        batchedOperations = new ArrayList<>();
        dispatchRunnables = new ArrayList<>();
        nonBatchedOperations = new ArrayDeque<>();

        this.viewHierarchy = viewHierarchy;
        frameDispatcher = new FrameDispatcher();
        // The scheduler is a process-wide singleton, created by the first queue constructed;
        // doFrame relies on UIFrameScheduler.instance being non-null when it reposts.
        UIFrameScheduler instance = UIFrameScheduler.instance;
        if (instance == null) {
            instance = new UIFrameScheduler();
            UIFrameScheduler.instance = instance;
        }
    }

    /**
     * Runs queued operations while the current frame still has at least {@link #frameBudgetMs} ms left,
     * then flushes dispatch runnables and posts itself for the next frame.
     */
    public final class FrameDispatcher extends FrameCallback {

        /**
         * Minimum milliseconds that must remain in the assumed 16 ms frame before another
         * operation may start.
         */
        public final int frameBudgetMs = 8;

        @Override
        public final void doFrame(long frameStartNanos) {
            // A stopped queue returns before reposting, so the callback chain ends here.
            if (isStopped) {
                return;
            }
            while (true) {
                long frameTimeNanos = System.nanoTime();
                // Remaining time is 16 minus the whole milliseconds elapsed since the frame began,
                // and the division truncates. For example, 5.4 ms elapsed gives 16 - 5 = 11, so
                // the loop continues; 8.9 ms gives 16 - 8 = 8, which is still allowed; 9.1 ms
                // gives 7, which ends the loop.
                long expectedNativeTime = 16L
                        - ((frameTimeNanos - frameStartNanos) / 1000000L);
                if (expectedNativeTime < frameBudgetMs) {
                    break;
                }

                UIOperation nextOperation;
                // Only the emptiness check and the poll are locked, so producers can keep
                // appending while the polled operation runs.
                synchronized (nonBatchedOperationsLock) {
                    if (nonBatchedOperations.isEmpty()) {
                        break;
                    }
                    nextOperation = nonBatchedOperations.pollFirst();
                }
                try {
                    nextOperation.execute();
                } catch (Exception e) {
                    // Marking the queue stopped before rethrowing means no later frame runs
                    // operations, and the throw also skips the flush and the repost below.
                    isStopped = true;
                    throw e;
                }
            }
            // Dispatch runnables run after the budgeted operations, even when the loop ended
            // because time ran out.
            flushDispatchRunnables();
            // Reposting after every frame keeps the queue polling even while the deque is empty.
            UIFrameScheduler.instance.postCallback(UIFrameScheduler.CallbackType.DISPATCH_UI, this);
        }
    }


    /**
     * Preloads the images referenced by image and rich text properties when the context enables preloading.
     * <p>
     * eg: {@link ImageProperty},{@link  ViewGroupProperty}
     */
	public static void preloadImages(TNContext tnContext, TNViewManager viewManager, BaseViewProperty baseViewProperty) {
        if (!tnContext.isPreloadImage()) {
            return;
        }

        // The two branches follow different rules. This one handles only code 2 image properties
        // with a non-empty imageUrl and needs a loader that implements ITNHttpLoader. The else
        // branch accepts any non-null loader and also handles code 8 view-group items.
        if (tnContext.isUseJDImageLoad()){
            if (viewManager.getCode() == 2
                    && baseViewProperty instanceof ImageProperty) {
                ImageProperty imageViewProperty = (ImageProperty) baseViewProperty;

                if (imageViewProperty.getAttributes() != null &&
                        !TextUtils.isEmpty(((ImageAttributes) imageViewProperty.getAttributes()).imageUrl)) {
                    ImageAttributes attributes = (ImageAttributes) imageViewProperty.getAttributes();
                    String imageUrl = attributes.imageUrl;
                    ITNImageLoader imageLoader = TaroValueUtils.getImageLoader2(imageUrl);
                    // A loader that is not an ITNHttpLoader, including a null one, means no
                    // preload in this branch.
                    if (imageLoader instanceof ITNHttpLoader) {
                        ImageAttrs imageAttrs = new ImageAttrs();
                        // Fields are copied as the assignments show; referer and areaId fall back
                        // to the context's default referer and area id when the attribute string
                        // is empty.
                        imageAttrs.placeHolder = attributes.altText;

                        imageAttrs.referer = !TextUtils.isEmpty(attributes.placeholder) ? attributes.placeholder : tnContext.getDefaultReferer();
                        imageAttrs.loopCount = attributes.radius;
                        imageAttrs.imageConfig = attributes.background;
                        imageAttrs.priority = attributes.tag;
                        imageAttrs.areaId = !TextUtils.isEmpty(attributes.link) ? attributes.link : tnContext.getAreaId();

                        ((ITNHttpLoader) imageLoader).preloadImageNew(imageUrl, imageAttrs);
                    }
                }
            }
        } else {
            if (viewManager.getCode() == 2
                    && baseViewProperty instanceof ImageProperty) {
                ImageProperty imageViewProperty = (ImageProperty) baseViewProperty;

                if (imageViewProperty.getAttributes() != null
                        && !TextUtils.isEmpty(((ImageAttributes) imageViewProperty.getAttributes()).imageUrl)) {
                    ImageAttributes attributes = (ImageAttributes) imageViewProperty.getAttributes();
                    String imageUrl = attributes.imageUrl;
                    ITNImageLoader imageLoader = TaroValueUtils.getImageLoader2(imageUrl);
                    if (imageLoader != null) {
                        ImageAttrs imageAttrs = new ImageAttrs();
                        // Only referer, imageConfig and priority are set here, and referer has no
                        // fallback when the attribute is empty.
                        imageAttrs.referer = attributes.placeholder;
                        imageAttrs.imageConfig = attributes.background;
                        imageAttrs.priority = attributes.tag;
                        imageLoader.preloadImage(imageUrl, imageAttrs);
                    }
                }
            } else if (viewManager.getCode() == 8
                    && baseViewProperty instanceof ViewGroupProperty) {
                ViewGroupProperty viewGroupProperty = (ViewGroupProperty) baseViewProperty;
                // Items are preloaded only when maxAutoSize is positive; a zero or negative value
                // skips all of them even if items are present.
                if (viewGroupProperty.getAttributes() != null
                        && ((ViewGroupAttributes) viewGroupProperty.getAttributes()).maxAutoSize > 0) {
                    ArrayList<RichTextAttrs.ImageSpanInfo> items = ((ViewGroupAttributes) viewGroupProperty.getAttributes()).items;
                    if (items != null && items.size() > 0) {
                        for (RichTextAttrs.ImageSpanInfo spanInfo : items) {
                            // Each item URL gets its own loader lookup, items without a loader are
                            // skipped, and preloading uses null attributes.
                            ITNImageLoader imageLoader = TaroValueUtils.getImageLoader2(spanInfo.url);
                            if (imageLoader != null) {
                                imageLoader.preloadImage(spanInfo.url, null);
                            }
                        }
                    }

                }
            }
        }
    }


    //-----                         创建View                          ---------
    public final void enqueueCreateView(TNContext tnContext, int tag, int viewCode,
                                     @Nullable JSONObject props) {
        // The operation is built inside the lock. Its constructor's prop parsing, image preloading
        // and manager registration therefore finish before doFrame can poll it, and doFrame's poll
        // waits for them.
        synchronized (nonBatchedOperationsLock) {
            nonBatchedOperations.addLast(
                    new CreateViewOperation(tnContext, tag, viewCode, props));
        }
    }

    public final class CreateViewOperation extends ViewOperation {
        public final TNViewManager viewManager;
		public final TNContext tnContext;
        public final BaseViewProperty viewProperty;

        /**
         * Creation is split in two. The constructor resolves the manager and parses props, then
         * registers the manager for the tag right away, so operations built later for the same tag
         * can find it. execute later builds the view and records it.
         */
        public CreateViewOperation(TNContext tnContext, int tag, @Nullable int viewCode, JSONObject props) {
            super(tag);
            this.tnContext = tnContext;
            this.viewManager = TNViewManagerRegistry.getInstance().get(viewCode);
            // An unknown view code is reported and leaves viewProperty null; execute then does
            // nothing because viewManager is null.
            if (viewManager == null) {
                viewProperty = null;
                RenderExceptionReporter.sendRenderException(tnContext, 16, "treeOperateError",
                        new Exception("Command createView viewManager is null , viewCode is " + viewCode));
                return;
            }
            this.viewProperty = viewManager.parseProps(tag, tnContext, props);
            // For code 30, the custom manager chosen by customCode is stored for the tag directly,
            // and the constructor returns without preloading or calling registerViewManager. The
            // viewManager field still holds the registry's manager, and execute uses that manager
            // to create the view.
            if (viewManager.getCode() == 30 && viewManager instanceof TNCustomViewManager
                    && viewProperty != null && viewProperty.getAttributes() != null) {
                TNCustomViewManager realViewManager = ((TNCustomViewManager) viewManager)
                        .getRealCustomViewManager(viewProperty.getAttributes().customCode);
                synchronized (viewHierarchy) {
                    viewHierarchy.managersByTag.put(tag, realViewManager);
                }
                return;
            }
            preloadImages(tnContext, viewManager, viewProperty);
            viewHierarchy.registerViewManager(tag, viewManager);
        }

        @Override
        public final void execute() {
            if (viewManager != null) {
                synchronized (viewHierarchy) {
                    View view = viewManager.createView(tag, tnContext, viewProperty);
                    viewHierarchy.viewsByTag.put(tag, view);
                    // A ref id set on the new view is mapped back to this tag in objectIds.
                    Object refId = view.getTag(R.id.tn_view_ref_id);
                    if (refId != null) {
                        viewHierarchy.objectIds.put(refId, tag);
                    }
                    // OnLoadOperation walks the imageViews and richTextViews maps filled here to
                    // load or refresh content. Without refresh-view support, an image view is
                    // tracked only when placeholder refresh and pre-placeholder are both enabled
                    // and its altText is non-empty.
                    if (tnContext.isSupportRefreshView()) {
                        if (viewManager.getCode() == 2 && viewProperty instanceof ImageProperty) {
                            viewHierarchy.imageViews.put(tag, view);
                        }
                        if (viewManager.getCode() == 8 && viewProperty instanceof ViewGroupProperty) {
                            viewHierarchy.richTextViews.put(tag, view);
                        }
                    } else if (tnContext.isRefreshImagePlaceHolder() && tnContext.isPrePlaceHolder()
                            && viewManager.getCode() == 2 && viewProperty instanceof ImageProperty
                            && ((ImageProperty) viewProperty).getAttributes() != null
                            && !TextUtils.isEmpty(((ImageAttributes) ((ImageProperty) viewProperty).getAttributes()).altText)) {
                        viewHierarchy.imageViews.put(tag, view);
                    }
                }
            }
        }

        @Override
        public final String getName() {
            return "CreateViewOperation";
        }

    }

    //-----                         更新View属性                     ---------
    public final class UpdatePropertiesOperation extends ViewOperation {
        public final TNViewManager viewManager;
        public final TNContext tnContext;
        public final BaseViewProperty property;

        /**
         * The manager is looked up when the operation is built, not when it runs, so the create
         * operation for this tag must already have been constructed. CreateViewOperation registers
         * its manager in its constructor, so an update built right after a create resolves
         * correctly.
         */
        public UpdatePropertiesOperation(TNContext tnContext, int tag, JSONObject props) {
            super(tag);
            this.tnContext = tnContext;
            this.viewManager = viewHierarchy.getViewManager(tag);
            // A missing manager is reported and leaves property null, which makes execute a no-op.
            if (viewManager == null) {
                property = null;
                RenderExceptionReporter.sendRenderException(tnContext, 16, "treeOperateError",
                        new Exception("NativeViewHierarchyManager updateProperties viewManager is null, tag is " + tag + ", props is " + props.toString()));
                return;
            }
            // Parsing and image preloading happen on the constructing thread, before execute runs
            // on the frame callback.
            property = viewManager.parseData(tnContext, props);

            preloadImages(tnContext, viewManager, property);
        }

        @Override
        public final void execute() {
            if (property == null) {
                return;
            }
            if (viewManager != null) {
                synchronized (viewHierarchy) {
                    View view = viewHierarchy.getView(tag);
                    if (property != null) {
                        viewManager.updateData(tnContext, view, property, false);
                    }
                    // After updateData the view is stored again and its ref id re-read, so a ref
                    // id set by the update is mapped to this tag.
                    if (view != null) {
                        viewHierarchy.viewsByTag.put(tag, view);
                        Object refId = view.getTag(R.id.tn_view_ref_id);
                        if (refId != null) {
                            viewHierarchy.objectIds.put(refId, tag);
                        }
                    }
                }
            }
        }

        @Override
        public final String getName() {
            return "UpdatePropertiesOperation";
        }

    }

    //-----                                                根据最新的布局属性更新视图位置   ---------
    public final class UpdateSizeOperation extends ViewOperation {
        public final TNContext tnContext;
        public final int x;
        public final int y;
        public final int width;
        public final int height;

        public final int paddingLeft;
        public final int paddingTop;
        public final int paddingRight;
        public final int paddingBottom;

        /**
         * Position and size are rounded to the nearest integer, while padding is truncated toward
         * zero. For example, x = 10.5 becomes 11, but paddingLeft = 10.5 becomes 10, and a padding
         * of -2.7 becomes -2.
         */
        public UpdateSizeOperation(TNContext tnContext, int tag,
                double x, double y, double width, double height,
                double paddingLeft, double paddingTop, double paddingRight, double paddingBottom) {
            super(tag);
            this.x = (int) Math.round(x);
            this.y = (int) Math.round(y);
            this.width = (int) Math.round(width);
            this.height = (int) Math.round(height);

            this.paddingLeft = (int) paddingLeft;
            this.paddingTop = (int) paddingTop;
            this.paddingRight = (int) paddingRight;
            this.paddingBottom = (int) paddingBottom;

            this.tnContext = tnContext;
		}

        @Override
        public final void execute() {
            synchronized (viewHierarchy) {
                // Manager and view are resolved at execute time; if either is missing, the layout
                // update is dropped without a report.
                TNViewManager viewManager = viewHierarchy.getViewManager(tag);
                View view = viewHierarchy.getView(tag);
                if (viewManager != null && view != null) {
                    viewManager.updateLayout(tnContext, view, x, y, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            }
        }

        @Override
        public final String getName() {
            return "UpdateSizeOperation";
        }

    }

    //-----                         更新View树（主要是移除itemView和添加itemView）  ---------
    public final class ManageChildrenOperation extends ViewOperation {
        public final TNContext tnContext;
        public final JSONArray indicesToRemove;
        public final JSONArray viewsToAdd;
        public final JSONArray indicesToAdd;
        public final JSONArray tagsToRemove;
        public final JSONArray tagsToRemoveIndices;

        /**
         * Going by how execute uses them: indicesToRemove holds current child indices of views to
         * move, and viewsToAdd holds their destination indices, paired by position. indicesToAdd
         * holds tags of views to insert, and tagsToRemove holds their destination indices, also
         * paired. tagsToRemoveIndices holds current child indices of views to delete and
         * unregister.
         */
        public ManageChildrenOperation(
                TNContext tnContext,
                int tag,
                JSONArray indicesToRemove,
                JSONArray viewsToAdd,
                JSONArray indicesToAdd,
                JSONArray tagsToRemove,
                JSONArray tagsToRemoveIndices) {
            super(tag);
            this.tnContext = tnContext;
            this.indicesToRemove = indicesToRemove;
            this.viewsToAdd = viewsToAdd;
            this.indicesToAdd = indicesToAdd;
            this.tagsToRemove = tagsToRemove;
            this.tagsToRemoveIndices = tagsToRemoveIndices;
        }

        @Override
        public final void execute() {
            // This first check reads the registry without the lock; the parent is fetched again
            // under the lock before anything changes.
            View viewParent = viewHierarchy.getView(tag);
            if (!(viewParent instanceof ViewGroup)) {
                Objects.toString(viewHierarchy.viewsByTag);
                RenderExceptionReporter.sendRenderException(tnContext, 16, "treeOperateError",
                        new Exception("manageChildren view is not ViewGroup:  , view is :" + (viewParent != null ? viewParent.getClass().getSimpleName() : null) + ", isRelease " + viewHierarchy.released + ", mTagsToViews is :" + viewHierarchy.viewsByTag));
                return;
            }

            int lengthToRemove = indicesToRemove == null ? 0 : indicesToRemove.length();
            int lengthToDelete = tagsToRemoveIndices == null ? 0 : tagsToRemoveIndices.length();
            int lengthMoveOrAdd = indicesToAdd == null ? 0 : indicesToAdd.length();

            // Each paired array must match its partner's length, or the whole operation is
            // reported and dropped with no changes. For example, three move sources with two
            // destinations aborts, and the same rule applies below to inserted tags and their
            // destinations.
            if (lengthToRemove != 0 && (viewsToAdd == null || lengthToRemove != viewsToAdd.length())) {
                RenderExceptionReporter.sendRenderException(tnContext, 16, "treeOperateError",
                        new Exception("manageChildren Size of moveFrom != size of moveTo!:  , mMoveTo is :" + viewsToAdd + ", mMoveFrom is :" + indicesToRemove));
                return;
            }
            if (lengthMoveOrAdd != 0 && (tagsToRemove == null || lengthMoveOrAdd != tagsToRemove.length())) {
                RenderExceptionReporter.sendRenderException(tnContext, 16, "treeOperateError",
                        new Exception("Size of addChildTags != size of addAtIndices! , mAddChildTags is :" + indicesToAdd + ", mAddAtIndices is :" + tagsToRemove));
                return;
            }

            // addViews pairs a view tag (x) with its destination index (y). removeIndexs collects
            // every index to detach, moves first and then deletions. removeTags remembers the
            // deleted views so they can be unregistered after detaching.
            IntPoint[] addViews = new IntPoint[lengthToRemove + lengthMoveOrAdd];
            int[] removeIndexs = new int[lengthToRemove + lengthToDelete];
            int[] removeTags = new int[lengthToDelete];
            //move
            if (lengthToRemove > 0) {
                for (int i = 0; i < lengthToRemove; i++) {
                    int viewIndex = indicesToRemove.optInt(i);
                    View view;
                    // Child lookup depends on the parent. A TNRecyclerView's children map is read
                    // by position with valueAt, a TNViewPager's views map is read by key with get,
                    // and any other ViewGroup uses getChildAt.
                    if (viewParent instanceof TNRecyclerView) {
                        view = ((TNRecyclerView) viewParent).recyclerControl.children.valueAt(viewIndex);
                    } else if (viewParent instanceof TNViewPager) {
                        view = ((TNViewPager) viewParent).controller.views.get(viewIndex);
                    } else {
                        view = ((ViewGroup) viewParent).getChildAt(viewIndex);
                    }
                    // Each child carries its tag as a Long under R.id.tn_view_id. The tag is kept
                    // instead of the view, so the add loop can find the same view again in
                    // viewsByTag after it is detached.
                    int itemTag = ((Long) view.getTag(R.id.tn_view_id)).intValue();
                    addViews[i] = new IntPoint(itemTag, viewsToAdd.optInt(i));
                    removeIndexs[i] = viewIndex;
                }
            }
            //add
            if (lengthMoveOrAdd > 0) {
                for (int i = 0; i < lengthMoveOrAdd; i++) {
                    int viewTag = indicesToAdd.optInt(i);
                    addViews[i + lengthToRemove] = new IntPoint(viewTag, tagsToRemove.optInt(i));
                }
            }
            //delete
            if (lengthToDelete > 0) {
                JsonArrayUtils.assertNotNull(tagsToRemoveIndices);

                for (int i = 0; i < lengthToDelete; i++) {
                    int index = tagsToRemoveIndices.optInt(i);
                    View viewToRemove;
                    if (viewParent instanceof TNRecyclerView) {
                        viewToRemove = ((TNRecyclerView) viewParent).recyclerControl.children.valueAt(index);
                    } else if (viewParent instanceof TNViewPager) {
                        viewToRemove = ((TNViewPager) viewParent).controller.views.get(index);
                    } else {
                        viewToRemove = ((ViewGroup) viewParent).getChildAt(index);
                    }

                    // Deleted views are detached by index like moved ones and are also remembered
                    // by tag for recursive unregistration below.
                    int tagToRemove = ((Long) viewToRemove.getTag(R.id.tn_view_id)).intValue();
                    removeIndexs[i + lengthToRemove] = index;
                    removeTags[i] = tagToRemove;
                }
            }
            // Additions are sorted by destination and removals in ascending order, so removal can
            // walk from the top index down and insertion from the lowest destination up.
            Arrays.sort(addViews, IntPoint.yComparator);
            Arrays.sort(removeIndexs);
            synchronized (viewHierarchy) {
                // The parent is re-read under the lock, and every later change happens while the
                // lock is held.
                View parentView = viewHierarchy.viewsByTag.get(tag);
                if (!(parentView instanceof ViewGroup)) {
                    String message = "NativeViewHierarchyManager manageChildren view is not viewGroup className:"
                            + (parentView != null ? parentView.getClass().getSimpleName() : null) + " is release : "
                            + viewHierarchy.released;
                    RenderExceptionReporter.sendRenderException(tnContext, 16, "treeOperateError", new Exception(message));
                } else {
                    ViewGroup group = (ViewGroup) parentView;
                    // lastIndexToRemove starts at the current child count and drops to each
                    // removed index, so an index is removed only if it is below the last one
                    // removed, and duplicates are skipped. For example, removeIndexs [1, 3, 3]
                    // removes 3, skips the second 3 because it is not below 3, and then removes 1.
                    int lastIndexToRemove = group instanceof TNRecyclerView ? ((TNRecyclerView) group).recyclerControl.children.size()
                            : group instanceof TNViewPager ? ((TNViewPager) group).controller.views.size()
                            : group.getChildCount();
                    // remove from the highest index down so lower indices stay valid
                    for (int i = removeIndexs.length - 1; i >= 0; i--) {
                        int indexToRemove = removeIndexs[i];
                        if (indexToRemove >= 0
                                && (group instanceof TNRecyclerView
                                        ? ((TNRecyclerView) group).recyclerControl.children.valueAt(indexToRemove) != null
                                        : group instanceof TNViewPager
                                        ? ((TNViewPager) group).controller.views.get(indexToRemove) != null
                                        : group.getChildAt(indexToRemove) != null)
                                && indexToRemove < lastIndexToRemove) {
                            if (group instanceof TNRecyclerView) {
                                ListController recyclerControl = ((TNRecyclerView) group).recyclerControl;
                                if (indexToRemove >= 0) {
                                    SparseArray<View> children = recyclerControl.children;
                                    if (indexToRemove < children.size()) {
                                        // The recycler map is trimmed by position with removeAt,
                                        // while the pager map below is trimmed by key with remove.
                                        children.removeAt(indexToRemove);
                                    }
                                }
                            } else if (group instanceof TNViewPager) {
                                ViewPagerController controller = ((TNViewPager) group).controller;
                                if (indexToRemove >= 0) {
                                    SparseArray<View> views = controller.views;
                                    if (indexToRemove < views.size()) {
                                        views.remove(indexToRemove);
                                    }
                                }
                            } else {
                                group.removeViewAt(indexToRemove);
                            }
                            lastIndexToRemove = indexToRemove;
                        }
                    }
                    // Only deleted views are unregistered; moved views stay in viewsByTag so the
                    // add loop below can find them.
                    for (int i = 0; i < lengthToDelete; i++) {
                        View viewToDrop = viewHierarchy.viewsByTag.get(removeTags[i]);
                        if (viewToDrop != null) {
                            viewHierarchy.removeViewRecursively(viewToDrop);
                        }
                    }
                    // Insertion runs in ascending destination order, so each index is valid given
                    // the inserts made before it. With destinations 0 and 2, the first view goes
                    // to 0 and the second to 2 of the grown list. Recycler and pager maps instead
                    // get a put keyed by destination, which replaces any view already there.
                    for (int i = 0; i < addViews.length; i++) {
                        IntPoint viewAtIndex = addViews[i];
                        View viewToAdd = viewHierarchy.viewsByTag.get(viewAtIndex.x);
                        if (viewToAdd != null) {
                            if (group instanceof TNRecyclerView) {
                                ((TNRecyclerView) group).recyclerControl.children.put(viewAtIndex.y, viewToAdd);
                            } else if (group instanceof TNViewPager) {
                                ((TNViewPager) group).controller.views.put(viewAtIndex.y, viewToAdd);
                            } else {
                                group.addView(viewToAdd, viewAtIndex.y);
                            }
                            // Each moved or newly added view gets an attached event through the
                            // registry.
                            ViewRegistry.postAttachedEvent(tnContext, viewToAdd);
                        }
                    }
                }
            }
        }

        @Override
        public final String getName() {
            return "ManageChildrenOperation";
        }

    }

    public final class NotifyListsOperation extends ViewOperation {

        public final boolean forceRefresh;

        /**
         * Not bound to a view, so the tag is 0; the context argument is not stored.
         */
        public NotifyListsOperation(TNContext tnContext, boolean forceRefresh) {
			super(0);
            this.forceRefresh = forceRefresh;
		}

        @Override
        public final void execute() {
            // Walks every registered view and refreshes each TNRecyclerView and TNViewPager it
            // finds; other views are ignored.
            SparseArray<View> views = viewHierarchy.viewsByTag;
            int size = views.size();
            for (int i = 0; i < size; i++) {
                View view = views.get(views.keyAt(i));
                boolean refresh = forceRefresh;
                if (view instanceof TNRecyclerView) {
                    TNRecyclerView recyclerView = (TNRecyclerView) view;
                    // On the main thread with the list sync flag enabled, the list refreshes
                    // immediately. Otherwise work is posted to the view's message queue, and only
                    // that posted path receives forceRefresh.
                    if (TaroNativeUtils.isMainThread() && TaroNativeUtils.listSyncNotify()) {
                        recyclerView.recyclerControl.refreshList();
                    } else {
                        recyclerView.post(new m(recyclerView, refresh));
                    }
                } else if (view instanceof TNViewPager) {
                    TNViewPager pager = (TNViewPager) view;
                    // Same rule for pagers, gated by the pager sync flag instead of the list one.
                    if (TaroNativeUtils.isMainThread() && TaroNativeUtils.vpSyncNotify()) {
                        pager.controller.refresh();
                    } else {
                        pager.post(new androidx.activity.b_2(pager, refresh));
                    }
                }
            }
        }

        @Override
        public final String getName() {
            return "BdcOperation";
        }

    }

    public final class OnLoadOperation extends ViewOperation {
		public final TNContext context;
        public final long loadTimestamp;
        public final boolean refreshViews;

        /**
         * Not bound to a view, so the tag is 0.
         */
        public OnLoadOperation(TNContext context, long loadTimestamp, boolean refreshViews) {
            super(0);
            this.context = context;
            this.loadTimestamp = loadTimestamp;
            this.refreshViews = refreshViews;
        }

        @Override
        public final void execute() {
            // The bridge callback, the test tag display and the ts-ready update all happen before
            // any deferred image loads below.
            context.getTNBridge().onLoad(loadTimestamp);
            TaroNativeUtils.showTnTagForTest(context, context.getRootView(), context.templateInfo(), context.getTemplateId(), true);
            context.updateTsReady();
            SparseArray<View> imageViews = viewHierarchy.imageViews;
            if (imageViews.size() > 0) {
                for (int i = 0; i < imageViews.size(); i++) {
                    View view = imageViews.get(imageViews.keyAt(i));
                    if (view instanceof TNImage) {
                        TNImage image = (TNImage) view;
                        // Images whose load was deferred with pendingLoad are loaded now and the
                        // flag cleared, so a later OnLoadOperation does not load them again in
                        // this loop.
                        if (image.attributes != null && image.pendingLoad) {
                            image.loadImage(image.getContext());
                            image.pendingLoad = false;
                        }
                    }
                }
            }
            // This pass runs only when both refreshViews and the context's refresh-view support
            // are on. It reloads images still flagged loadPending without clearing that flag, and
            // it rebuilds rich text whose image loading failed, using the context stored on that
            // view.
            if (refreshViews && context.isSupportRefreshView()) {
                for (int i = 0; i < imageViews.size(); i++) {
                    View view = imageViews.get(imageViews.keyAt(i));
                    if (view instanceof TNImage) {
                        TNImage image = (TNImage) view;
                        if (image.attributes != null && image.loadPending) {
                            image.loadImage(image.getContext());
                        }
                    }
                }
                SparseArray<View> richTextViews = viewHierarchy.richTextViews;
                for (int i = 0; i < richTextViews.size(); i++) {
                    View view = richTextViews.get(richTextViews.keyAt(i));
                    if (view instanceof TNRichText) {
                        TNRichText richText = (TNRichText) view;
                        TNContext textContext = richText.tnContext;
                        if (textContext != null && richText.imageLoadFailed) {
                            richText.updateText(textContext);
                        }
                    }
                }
            }
        }

        @Override
        public final String getName() {
            return "OnLoadOperation";
        }
    }

    public final class SetChildrenOperation extends ViewOperation {
        public final JSONArray childrenTags;
		public final TNContext context;

        public SetChildrenOperation(final TNContext context, int tag, JSONArray childrenTags) {
            super(tag);
            this.childrenTags = childrenTags;
            this.context = context;
        }

        @Override
        public final void execute() {
            synchronized (viewHierarchy) {
                // The lookup result is cast to ViewGroup before the null check; a missing parent
                // is reported and nothing is attached.
                ViewGroup group = (ViewGroup) viewHierarchy.viewsByTag.get(tag);
                if (group == null) {
                    RenderExceptionReporter.sendRenderException(context, 16, "treeOperateError",
                            new Exception("setChildren viewParent is Empty , tag:" + tag + ", childrenTags:" + childrenTags));
                } else {
                    try {
                        // Each child goes to the position equal to its array index. A tag with no
                        // registered view is skipped, but its position is still used, so later
                        // children keep their array index.
                        for (int i = 0; i < childrenTags.length(); i++) {
                            View view = viewHierarchy.viewsByTag.get(childrenTags.getInt(i));
                            if (view != null) {
                                if (group instanceof TNRecyclerView) {
                                    ((TNRecyclerView) group).recyclerControl.children.put(i, view);
                                } else if (group instanceof TNViewPager) {
                                    ((TNViewPager) group).controller.views.put(i, view);
                                } else {
                                    group.addView(view, i);
                                }
                                ViewRegistry.postAttachedEvent(context, view);
                            }
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                        RenderExceptionReporter.sendRenderException(context, 16, "putJsonError", e);
                    }
                }
            }
        }

        @Override
        public final String getName() {
            return "SetChildrenOperation";
        }
    }

    public final class SetRootOperation extends ViewOperation {
        public SetRootOperation(int tag) {
            super(tag);
        }

        @Override
        public final void execute() {
            // Only records the tag as the registry's lastTag; no view is touched.
            viewHierarchy.lastTag = tag;
        }

        @Override
        public final String getName() {
            return "SetRootOperation";
        }
    }

    /**
     * Called from doFrame after each frame's budgeted operations.
     */
    public final void flushDispatchRunnables() {
        if (isStopped || !dispatchEnabled) {
            return;
        }
        ArrayList<Runnable> runnables;
        synchronized (dispatchRunnablesLock) {
            if (dispatchRunnables.isEmpty()) {
                return;
            }
            // The list is swapped under the lock and run outside it. Runnables added while these
            // run go into the new list and wait for a later flush, and adding them does not wait
            // on this loop.
            runnables = dispatchRunnables;
            dispatchRunnables = new ArrayList<>();
        }
        for (Runnable runnable : runnables) {
            // An exception from a runnable propagates out of the flush, and the rest of this batch
            // does not run because the list was already detached.
            runnable.run();
        }
    }

    public final class DispatchCommandOperation extends ViewOperation {

        @Nullable
        public final JSONArray commandArgs;
        public final String commandName;
        public final TNContext context;

        public DispatchCommandOperation(
                int tag, String commandName, @Nullable TNContext context,
                JSONArray commandArgs) {
            super(tag);
            this.commandName = commandName;
            this.commandArgs = commandArgs;
            this.context = context;
        }

        @Override
        public final void execute() {
            try {
                // Any Throwable from the command is swallowed, so a failing command never reaches
                // doFrame's catch and never stops the queue.
                viewHierarchy.dispatchCommand(tag, commandName, context, commandArgs);
            } catch (Throwable ignore) {
            }
        }

        @Override
        public final String getName() {
            return "DispatchCommandOperation";
        }
    }

    /**
     * Base for the operations here; as an inner class, each operation reaches the enclosing
     * queue's viewHierarchy. tag names the target view, and operations not tied to a view pass 0.
     */
    public abstract class ViewOperation implements UIOperation {
        public final int tag;
        public ViewOperation(int tag) {
            this.tag = tag;
        }
    }

    /**
     * A single operation to be executed by the view hierarchy manipulation thread.
     */
    public interface UIOperation {
        /**
         * Called by doFrame on the frame callback, one operation at a time; an exception thrown
         * here sets isStopped and halts all later frames.
         */
        void execute();

        /** The operation's name. */
        String getName();
    }

}
