/*
 * Horizontal LinearLayout whose children are TextViews made by addTag, where each tag's child
 * position is its level index. A click looks up that index with indexOfChild when it happens, so
 * indices stay correct after removeTagsAfter trims the row. Text size and colours are kept in
 * fields and applied to tags added later. setTextSize also restyles the existing tags. The colour
 * setters repaint nothing: they take effect only on the next changeTagState or addTag.
 */
package com.jd.lib.un.basewidget.widget.multi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of level tags of a MultiSelectView: one text tag per level, the selected one in the
 * selected color; a tap reports the tag's index.
 */
public class MultiTagLayout extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(int clickIndex);
    }

    private OnTagClickListener tagClickListener;
    /** In pixels. */
    private int textSize;
    private int selectedTextColor = 0xffff0000;
    private int normalTextColor = 0xff000000;

    public MultiTagLayout(Context context) {
        this(context, null);
    }

    public MultiTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        // Every child is cast to TextView, so only tags added through addTag may be children of
        // this row.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
    }

    /** Adds a tag at the end. */
    public void addTag(String text) {
        TextView tag = new TextView(getContext());
        // 10 dp converted to pixels for the current density, e.g. 30 px at density 3.0, used on
        // all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        tag.setPadding(padding, padding, padding, padding);
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine(true);
        if (textSize > 0) {
            tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        tag.setTextColor(normalTextColor);
        tag.setText(text);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up on each click rather than captured when the tag is made, so it
                // reflects the tag's current position; the index >= 0 check drops clicks from a
                // view that is no longer a child.
                int index = indexOfChild(v);
                if (tagClickListener != null && index >= 0) {
                    tagClickListener.onTagClick(index);
                }
            }
        });
        // MATCH_PARENT height makes each tag fill the row's height while its width wraps the text.
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** The tag's index, or -1 when it is not a tag of this row. */
    public int findTagViewIndex(View tagView) {
        return tagView == null ? -1 : indexOfChild(tagView);
    }

    public int getTagSize() {
        return getChildCount();
    }

    public View getTagView(int index) {
        // getChildAt returns null for an index outside the row.
        return getChildAt(index);
    }

    /** Shows index as the selected tag and all others as normal. */
    public void changeTagState(int selectedIndex) {
        // A selectedIndex outside 0..count-1, e.g. -1, shows every tag in the normal colour.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selectedIndex ? selectedTextColor : normalTextColor);
        }
    }

    public void setTagText(int index, String text) {
        View tag = getChildAt(index);
        // The instanceof check also rejects null, so an index outside the row is ignored.
        if (tag instanceof TextView) {
            ((TextView) tag).setText(text);
        }
    }

    /** Removes the tags after index. */
    public void removeTagsAfter(int index) {
        // Keeps indices 0..index: with 5 tags and index 1, tags 4, 3 and 2 are removed and 2
        // remain. Index -1 clears the row, and the count check ends the loop once the row is
        // empty.
        while (getChildCount() > index + 1 && getChildCount() > 0) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
