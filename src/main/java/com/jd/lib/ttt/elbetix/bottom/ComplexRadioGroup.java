package com.jd.lib.ttt.elbetix.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

import app.layout.IdGenerator;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * LinearLayout acting as a radio group for IComplexRadio children. mCheckedId holds the child's
 * index offset from the base id, or -1 when nothing is checked.
 */
public class ComplexRadioGroup extends LinearLayout {

	private int mCheckedId = -1;

	// contains the actual listener to receive back notifications when one
	// of the radio buttons is clicked
	private OnCheckedChangeListener mOnCheckedChangeListener;

	// generated base id for the children's ids
	private int mIndicateId;

	private PassThroughHierarchyListener mPassThroughListener;

	// listens for any child changing and reset its checked state if not current one;
	private IComplexRadio.OnCheckedChangeListener mChildOnCheckedChangeListener;

	public ComplexRadioGroup(Context context){
		super(context);
		init();
	}
	public ComplexRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Returns the base id that is added to a child's index to form its view id.
	 * It is generated once from a shared counter.
	 */
	public int getIndicateId() {
		// The base id is taken once from the shared counter. The loop retries until compareAndSet
		// reserves the current value. Past 16777215 the counter restarts at 855579.
		if(mIndicateId<=0){
			AtomicInteger counter;
			int current;
			int next;
			do {
				counter = IdGenerator.sequence;
				current = counter.get();
				next = current + 1;
				// restart from a fixed value once the range is exceeded
				if (next > 16777215) {
					next = 855579;
				}
			} while (!counter.compareAndSet(current, next));
			mIndicateId = current;
		}
		return mIndicateId;
	}

	private void init() {
		mChildOnCheckedChangeListener = new ChildCheckedListener();
		mPassThroughListener = new PassThroughHierarchyListener();
		// Installed through super. A later setOnHierarchyChangeListener call replaces it, so
		// children would then stop getting the group listener.
		super.setOnHierarchyChangeListener(mPassThroughListener);
	}

	/**
	 * <p>
	 * Stores the checked radio button and notifies the listener.
	 * </p>
	 *
	 * @param checkedId the radio button selected in this group, or -1
	 *        when the selection is cleared
	 */
	private void postCheckedBack(@IdRes int checkedId) {
		// Notifies even when checkedId equals the stored value.
		mCheckedId = checkedId;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, checkedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		// viewId is a child index, converted here to the real view id.
		View checkedView = findViewById(getChildIdWithIndicateId(viewId));
		if (checkedView != null && checkedView instanceof IComplexRadio) {
			((IComplexRadio) checkedView).setChecked(checked);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A child added already checked unchecks the previous one and becomes the selection.
		if (child instanceof IComplexRadio) {
			final IComplexRadio button = (IComplexRadio) child;
			if (button.isChecked()) {
				if (mCheckedId != -1) {
					setCheckedStateForView(mCheckedId, false);
				}
				postCheckedBack(getChildIdWithNoIndicateId(button.getId()));
			}
		}

		super.addView(child, index, params);
	}

	public void addViewWithId(View child, int index) {
		// Only children without an id get base plus index. A preset id below the base is stored as
		// the raw id.
		if (child.getId() == View.NO_ID) {
			child.setId(getChildIdWithIndicateId(index));
		}
		addView(child);
	}

	/**
	 * <p>Sets the selection to the radio button whose identifier is passed in
	 * parameter. Using -1 as the selection identifier clears the selection.</p>
	 *
	 * @param id the unique id of the radio button to select in this group
	 *
	 * @see #getCheckedRadioButtonId()
	 * @see #clearCheckedId()
	 */
	public void check(@IdRes int id) {
		// don't even bother
		if (id != -1 && (id == mCheckedId)) {
			return;
		}

		if (mCheckedId != -1) {
			setCheckedStateForView(mCheckedId, false);
		}

		if (id != -1) {
			setCheckedStateForView(id, true);
		}

		postCheckedBack(id);
	}

	/**
	 * <p>Clears the stored selection without notifying the listener.</p>
	 */
	public void clearCheckedId() {
		// Leaves the children's checked states unchanged.
		mCheckedId = -1;
	}

	/**
	 * <p>Returns the identifier of the selected radio button in this group.
	 * Upon empty selection, the returned value is -1.</p>
	 *
	 * @return the unique id of the selected radio button in this group
	 *
	 * @see #check(int)
	 */
	@IdRes
	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	/**
	 * 得到选中的ID
	 */
	public int getCheckedId() {
		return mCheckedId;
	}

	/**
	 * Generate an unique id for a child by reference its indicate id
	 */
	public int getChildIdWithIndicateId(int indicateId) {
		return getIndicateId() + indicateId;
	}

	/**
	 * Get the index of the child with its indicate id
	 */
	public int getChildIdWithNoIndicateId(int id) {
		// With base 1000, id 1003 gives index 3. Id 500 lies below the base and is returned
		// unchanged.
		int noIndicate = id - getIndicateId();
		if (noIndicate >= 0) {
			return noIndicate;
		} else {
			return id;
		}
	}

	/**
	 * <p>Register a callback to be invoked when the checked radio button
	 * changes in this group.</p>
	 *
	 * @param listener the callback to call on checked state change
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public final class ChildCheckedListener implements IComplexRadio.OnCheckedChangeListener {
		@Override
		public final void onCheckedChanged(BottomDraweeView item, int checked) {
			// checked is the child's stateIndex. When it equals the stored index, the previous
			// child is not unchecked, but the listener is still notified.
			if (mCheckedId != -1 && checked != mCheckedId) {
				setCheckedStateForView(mCheckedId, false);
			}
			postCheckedBack(getChildIdWithNoIndicateId(item.getId()));
		}

	}

	/**
	 * <p>Interface definition for a callback to be invoked when the checked
	 * radio button changed in this group.</p>
	 */
	public interface OnCheckedChangeListener {
		/**
		 * <p>Called when the checked radio button has changed. When the
		 * selection is cleared, checkedId is -1.</p>
		 *
		 * @param group the group in which the checked radio button has changed
		 * @param checkedId the unique identifier of the newly checked radio button
		 */
		void onCheckedChanged(ComplexRadioGroup group, @IdRes int checkedId);
	}

	public final class PassThroughHierarchyListener implements OnHierarchyChangeListener {
		@Override
		public final void onChildViewAdded(View parent, View child) {
			// register the group's listener on every radio child that is added
			if (parent == ComplexRadioGroup.this && child instanceof IComplexRadio) {
				((IComplexRadio) child).setOnCheckedChangeWidgetListener(mChildOnCheckedChangeListener);
			}
		}

		@Override
		public final void onChildViewRemoved(View parent, View child) {
			// Clearing the listener stops a removed child from reporting to this group.
			if (parent == ComplexRadioGroup.this && child instanceof IComplexRadio) {
				((IComplexRadio) child).setOnCheckedChangeWidgetListener(null);
			}
		}
	}

}
