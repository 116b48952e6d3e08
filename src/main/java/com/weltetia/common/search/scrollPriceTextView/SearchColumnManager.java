/*
 * Keeps a left-to-right row of scrolling character columns for an animated price ticker, together
 * with the text paints they draw with. setCharacterLists must run before setText, which throws
 * otherwise. setText compares the characters the columns show now with the new text, using action
 * codes from SearchLevenshteinUtils: it keeps, inserts or retires columns and gives each one draw
 * metrics built from the span styles at its character. setAnimationProgress and onAnimationEnd
 * then drive every column, and draw paints them side by side. The column list and the list of kept
 * metrics are shared by all of these methods and are rebuilt on each setText.
 */
package com.weltetia.common.search.scrollPriceTextView;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import config.ConfigSwitch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SearchColumnManager {
    /**
     * Columns in display order. The list is package-visible, and columns whose width has reached
     * zero are removed at the start of setText.
     */
    final ArrayList<SearchScrollPriceColumn> mSearchScrollPriceColumns = new ArrayList<>();
    // draw metrics of the columns kept by the last setText call
    private final ArrayList<SearchScrollPriceDrawMetrics> mSearchScrollPriceDrawMetricsArrayList = new ArrayList<>();
    /**
     * When non-null, this direction is used for every new styled metrics instead of the integer
     * default.
     */
    public SearchScrollPriceView.ScrollingDirection mPreferredScrollingDirection;
    /**
     * Integer direction code: 0 is ANY, 1 is UP, 2 is DOWN. Any other value makes the private
     * overload throw.
     */
    public int mDefaultPreferredScrollingDirection;
    // when displaying the tickers, We should also apply styles in ranged spans the text have.
    // this is the base TextPaint those span styles are applied on top of.
    private TextPaint mTextPaint;
    private SearchScrollPriceDrawMetrics mDefaultMetrics;
    /**
     * Union of the characters in all character lists. It is passed to the action computation and
     * checked before a column gets a same-char scroll flag.
     */
    private Set<Character> supportedCharacters;
    private SearchTickerCharacterList[] characterLists;
    private boolean mScrollWhenSameChar;

    /**
     * Copies the base paint, then applies each CharacterStyle found for the one-character range
     * index..index+1, in the order returned, so later spans override earlier ones for the same
     * property.
     */
    public TextPaint generateTextPaintForIndex(Spannable txt, int index) {
        final TextPaint textPaint = new TextPaint(mTextPaint);
        final CharacterStyle[] styleArray;
        // With the switch on, the raw getSpans result is used; otherwise the spans also pass the
        // range check in getEffectiveStyleArray.
        if (ConfigSwitch.isFeatureEnabled("JDSearch", "searchPriceGetSpan15160",
                "searchPriceGetSpan15160", "0", "1")) {
            styleArray = txt.getSpans(index, index + 1, CharacterStyle.class);
        } else {
            styleArray = getEffectiveStyleArray(txt, index, index + 1);
        }

        for (final CharacterStyle charStyle : styleArray) {
            charStyle.updateDrawState(textPaint);
        }
        return textPaint;

    }

    /**
     * Stores the code, then applies it to the default metrics and to each metrics kept by the last
     * setText. Metrics created later read the stored code in getCurDrawMetrics.
     */
    public void setDefaultPreferredScrollingDirection(int preferredScrollingDirection) {
        mDefaultPreferredScrollingDirection = preferredScrollingDirection;
        setDefaultPreferredScrollingDirection(mDefaultMetrics, preferredScrollingDirection);
        for (SearchScrollPriceDrawMetrics dm : mSearchScrollPriceDrawMetricsArrayList) {
            if (dm != null) {
                setDefaultPreferredScrollingDirection(dm, preferredScrollingDirection);
            }
        }
    }

    /**
     * Maps 0, 1 and 2 to ANY, UP and DOWN, and throws IllegalArgumentException for any other code.
     */
    private void setDefaultPreferredScrollingDirection(SearchScrollPriceDrawMetrics searchScrollPriceDrawMetrics, int preferredScrollingDirection) {
        switch (preferredScrollingDirection) {
            case 0:
                searchScrollPriceDrawMetrics.setPreferredScrollingDirection(SearchScrollPriceView.ScrollingDirection.ANY);
                break;
            case 1:
                searchScrollPriceDrawMetrics.setPreferredScrollingDirection(SearchScrollPriceView.ScrollingDirection.UP);
                break;
            case 2:
                searchScrollPriceDrawMetrics.setPreferredScrollingDirection(SearchScrollPriceView.ScrollingDirection.DOWN);
                break;
            default:
                throw new IllegalArgumentException(
                        "Unsupported ticker_defaultPreferredScrollingDirection: " + preferredScrollingDirection);
        }
    }


    /**
     * Construct a SearchColumnManager.
     *
     * @param context the host context, from which the density will be retrieved; it may be {@code null}.
     */
    public SearchColumnManager(Context context) {
        // With no context there is no density to read, so the base paint and the default metrics
        // are left unset.
        if (context == null) {
            return;
        }
        final Resources resources = context.getResources();
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.density = resources.getDisplayMetrics().density;
        mDefaultMetrics = new SearchScrollPriceDrawMetrics(mTextPaint);
    }

    /**
     * Returns the shared default metrics for null or non-Spannable text, a start past the end, or
     * any action other than 0 or 1. Otherwise it builds fresh metrics from the styled paint at
     * startIndex.
     */
    private SearchScrollPriceDrawMetrics getCurDrawMetrics(CharSequence text, int startIndex, int action) {
        if (text == null || startIndex > text.length()) {
            return mDefaultMetrics;
        }
        if (!(text instanceof Spannable)) {
            return mDefaultMetrics;
        }

        final Spannable txt = (Spannable) text;
        // only unchanged (0) and inserted (1) columns get styled metrics
        if (action != 0 && action != 1) {
            return mDefaultMetrics;
        }
        SearchScrollPriceDrawMetrics searchScrollPriceDrawMetrics = new SearchScrollPriceDrawMetrics(
                generateTextPaintForIndex(txt, startIndex));
        // An explicit direction wins; otherwise the integer default is mapped, which throws if
        // that code is not 0 to 2.
        if (mPreferredScrollingDirection != null) {
            searchScrollPriceDrawMetrics.setPreferredScrollingDirection(mPreferredScrollingDirection);
        } else {
            setDefaultPreferredScrollingDirection(searchScrollPriceDrawMetrics,
                    mDefaultPreferredScrollingDirection);
        }
        return searchScrollPriceDrawMetrics;

    }

    /**
     * Returns an empty array for null text or an empty or negative range. Otherwise it keeps each
     * returned span whose start is before textEnd and whose end is at or after textStart. For
     * range 2..3, a span 3..5 is dropped because 3 < 3 fails.
     */
    private CharacterStyle[] getEffectiveStyleArray(Spannable txt, int textStart, int textEnd) {
        if (txt == null) {
            return new CharacterStyle[0];
        }
        if (textStart < 0 || textEnd < 0 || textStart >= textEnd) {
            return new CharacterStyle[0];
        }
        final CharacterStyle[] spans = txt.getSpans(textStart, textEnd, CharacterStyle.class);
        if (spans == null || spans.length == 0) {
            return new CharacterStyle[0];
        }

        final ArrayList<CharacterStyle> styleArray = new ArrayList<CharacterStyle>();
        for (final CharacterStyle span : spans) {
            final int spanStart = txt.getSpanStart(span);
            final int spanEnd = txt.getSpanEnd(span);
            if (spanStart < textEnd && spanEnd >= textStart) styleArray.add(span);
        }
        return styleArray.toArray(new CharacterStyle[0]);
    }

    /**
     * Draw the columns into {@code canvas} from left to right.
     *
     * @param canvas the canvas where the tickers are drawn.
     */
    public void draw(Canvas canvas) {
        // Each column draws with its own metrics' paint, then the canvas shifts right by that
        // column's width. The canvas is left translated by the total width, so callers must
        // restore it before drawing more.
        final int count = mSearchScrollPriceColumns.size();
        for (int i = 0; i < count; i++) {
            final SearchScrollPriceColumn searchScrollPriceColumn = mSearchScrollPriceColumns.get(i);
            searchScrollPriceColumn.draw(canvas, searchScrollPriceColumn.getTickerDrawMetrics().getTextPaint());
            canvas.translate(searchScrollPriceColumn.getCurrentWidth(), 0f);
        }
    }

    /**
     * Takes the largest baseline over the default metrics and each kept metrics, truncating to
     * int. With a default of 20.7 and a kept value of 21.3, it returns 21.
     */
    public int getCharBaseline() {
        int charBaseline = (int) mDefaultMetrics.getCharBaseline();
        for (SearchScrollPriceDrawMetrics dm : mSearchScrollPriceDrawMetricsArrayList) {
            if (dm != null) {
                charBaseline = (int) Math.max(dm.getCharBaseline(), charBaseline);
            }
        }
        return charBaseline;
    }

    /**
     * Same maximum as the baseline, but each kept height is truncated before comparing: heights
     * 30.9 and 31.2 compare as 30 and 31, giving 31.
     */
    public int getCharHeight() {
        int charHeight = (int) mDefaultMetrics.getCharHeight();
        for (SearchScrollPriceDrawMetrics dm : mSearchScrollPriceDrawMetricsArrayList) {
            if (dm != null) {
                charHeight = Math.max(charHeight, (int) dm.getCharHeight());
            }
        }

        return charHeight;
    }

    public SearchTickerCharacterList[] getCharacterLists() {
        return characterLists;
    }

    /**
     * Returns the current text being displayed.
     */
    public char[] getCurrentText() {
        // One char per column, including columns that are still scrolling out after being removed.
        final int size = mSearchScrollPriceColumns.size();
        final char[] currentChars = new char[size];
        for (int i = 0; i < size; i++) {
            currentChars[i] = mSearchScrollPriceColumns.get(i).getCurrentChar();
        }
        return currentChars;
    }

    /**
     * Returns the current width.
     */
    public float getCurrentWidth() {
        float width = 0;
        final int size = mSearchScrollPriceColumns.size();
        for (int i = 0; i < size; i++) {
            width += mSearchScrollPriceColumns.get(i).getCurrentWidth();
        }
        return width;
    }

    /**
     * Tallest column height. The !(h > 0) test falls back to the default metrics when there are no
     * columns, when every height is zero, or when the result is NaN.
     */
    public float getMaxCharHeight() {
        final int count = mSearchScrollPriceColumns.size();
        float h = 0;
        for (int i = 0; i < count; i++) {
            h = Math.max(mSearchScrollPriceColumns.get(i).getTickerDrawMetrics().getCharHeight(), h);
        }
        if (!(h > 0)) {
            h = mDefaultMetrics.getCharHeight();
        }

        return h;
    }

    /**
     * Sums each column's minimum width rather than its current width.
     */
    public float getMinimumRequiredWidth() {
        float width = 0.0f;
        int i = 0;
        final int n = mSearchScrollPriceColumns.size();
        for (; i < n; ) {
            final SearchScrollPriceColumn column = mSearchScrollPriceColumns.get(i);
            width += column.getMinimumRequiredWidth();
            ++i;
        }
        return width;
    }

    public Typeface getTypeface() {
        return mDefaultMetrics.getTextPaint().getTypeface();
    }

    /**
     * Invalidates the default metrics and each kept one. Metrics assigned only to removed columns
     * are not in the kept list.
     */
    public void invalidate() {
        mDefaultMetrics.invalidate();
        for (SearchScrollPriceDrawMetrics dm : mSearchScrollPriceDrawMetricsArrayList) {
            if (dm != null) {
                dm.invalidate();
            }
        }
    }

    public void onAnimationEnd() {
        final int count = mSearchScrollPriceColumns.size();
        for (int i = 0; i < count; i++) {
            mSearchScrollPriceColumns.get(i).onAnimationEnd();
        }
    }

    /**
     * Every column scrolls against the same tallest height, which is recomputed once per column.
     */
    public void setAnimationProgress(float progress) {
        final int count = mSearchScrollPriceColumns.size();
        for (int i = 0; i < count; i++) {
            mSearchScrollPriceColumns.get(i).setAnimationProgress(progress, getMaxCharHeight());
        }
    }

    /**
     * Rebuilds the lists and the union of supported characters, then hands the new lists to
     * existing columns. This must precede setText.
     */
    public void setCharacterLists(final String... lists) {
        characterLists = new SearchTickerCharacterList[lists.length];
        for (int i = 0; i < lists.length; i++) {
            characterLists[i] = new SearchTickerCharacterList(lists[i]);
        }

        supportedCharacters = new HashSet<>();
        for (int i = 0; i < lists.length; i++) {
            supportedCharacters.addAll(characterLists[i].getSupportedCharacters());
        }

        for (SearchScrollPriceColumn searchScrollPriceColumn : mSearchScrollPriceColumns) {
            searchScrollPriceColumn.setCharacterLists(characterLists);
        }
    }

    /**
     * This setter and the flag, mask, shadow and size setters below change only the default
     * metrics' paint, not the styled metrics already assigned to columns.
     */
    public void setColor(int color) {
        mDefaultMetrics.getTextPaint().setColor(color);
    }

    public void setFlags(int flag) {
        mDefaultMetrics.getTextPaint().setFlags(flag);
    }

    public void setMaskFilter(BlurMaskFilter blurMaskFilter) {
        mDefaultMetrics.getTextPaint().setMaskFilter(blurMaskFilter);
    }

    /**
     * Overrides the integer default in the default metrics, in each kept metrics and in metrics
     * built by later setText calls.
     */
    public void setPreferredScrollingDirection(SearchScrollPriceView.ScrollingDirection preferredScrollingDirection) {
        this.mPreferredScrollingDirection = preferredScrollingDirection;
        mDefaultMetrics.setPreferredScrollingDirection(preferredScrollingDirection);
        for (SearchScrollPriceDrawMetrics dm : mSearchScrollPriceDrawMetricsArrayList) {
            if (dm != null) {
                dm.setPreferredScrollingDirection(preferredScrollingDirection);
            }
        }
    }

    public void setScrollWhenSameChar(boolean scrollWhenSameChar) {
        mScrollWhenSameChar = scrollWhenSameChar;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        mDefaultMetrics.getTextPaint().setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Throws IllegalStateException until setCharacterLists has run.
     */
    public void setText(CharSequence text) {
        if (characterLists == null) {
            throw new IllegalStateException("Need to call #setCharacterLists first.");
        }

        // Drops the columns that have no width left.
        for (int i = 0; i < mSearchScrollPriceColumns.size();) {
            // Columns whose width has shrunk to zero are removed, so getCurrentText no longer
            // includes them in the comparison.
            if (mSearchScrollPriceColumns.get(i).getCurrentWidth() > 0f) {
                i++;
            } else {
                mSearchScrollPriceColumns.remove(i);
            }
        }

        // Null text becomes an empty array and is compared as zero characters.
        final char[] currentChars = text == null ? new char[]{} : text.toString().toCharArray();
        // Collects the actions.
        final int actions[] = SearchLevenshteinUtils.collectsColumnActions(getCurrentText(), currentChars, supportedCharacters);
        // Refilled below with the metrics of kept and inserted columns only.
        mSearchScrollPriceDrawMetricsArrayList.clear();

        // Executes the actions.
        int currentCharsIndex = 0, columnIndex = 0;
        // mScrollWhenSameChar will only apply to the first column of the same character
        boolean whenSameCharScrolled = false;
        // columnIndex advances on every action, but currentCharsIndex advances only on 0 and 1.
        // For current "12", new text "13" and actions [0,2,1]: column 0 targets '1'; column 1
        // targets '\0'; a new column is inserted at 2 and targets currentChars[1], which is '3'.
        for (int i = 0; i < actions.length; i++) {
            // Styled metrics are looked up at the new-text position. For action 2 this returns the
            // default metrics.
            SearchScrollPriceDrawMetrics curDrawMetrics = getCurDrawMetrics(text, currentCharsIndex, actions[i]);
            switch (actions[i]) {
                case 1:
                    // insert a new column, then set it up like an unchanged one
                    mSearchScrollPriceColumns.add(columnIndex, new SearchScrollPriceColumn(characterLists, curDrawMetrics));

                // Reached directly for action 0, and by fall-through for action 1 after the new
                // column has been inserted at columnIndex.
                case 0:
                    final SearchScrollPriceColumn column = mSearchScrollPriceColumns.get(columnIndex);
                    column.setTickerDrawMetrics(curDrawMetrics);
                    final char c = currentChars[currentCharsIndex];
                    column.setTargetChar(c);
                    // Only columns with a supported target char are flagged. Before the first such
                    // column whose char changes, each gets false, including that column itself.
                    // After it, every supported column gets true, because the flag is never reset.
                    // For "199" to "209": column 0 gets false; columns 1 and 2 get true.
                    if (mScrollWhenSameChar && supportedCharacters.contains(c)) {
                        if (whenSameCharScrolled) {
                            column.setScrollWhenSameChar(true);
                        } else {
                            column.setScrollWhenSameChar(false);
                            whenSameCharScrolled = column.getCurrentChar() != c;
                        }
                    }

                    columnIndex++;
                    currentCharsIndex++;
                    break;

                case 2:
                    // removed column: scrolls out to the empty char, its metrics are not kept
                    mSearchScrollPriceColumns.get(columnIndex).setTickerDrawMetrics(curDrawMetrics);
                    mSearchScrollPriceColumns.get(columnIndex).setTargetChar('\0');
                    columnIndex++;
                    // Skips the add below, so a retired column's metrics are left out of the kept
                    // list.
                    continue;

                default:
                    // Any action code other than 0, 1 or 2 throws.
                    throw new IllegalArgumentException("Unknown action: " + actions[i]);
            }
            mSearchScrollPriceDrawMetricsArrayList.add(curDrawMetrics);
        }
    }

    public void setTextSize(float textSize) {
        mDefaultMetrics.getTextPaint().setTextSize(textSize);
    }

    /**
     * Unlike the other paint setters, this also updates each column's own metrics paint, so styled
     * columns change typeface too.
     */
    public void setTypeface(Typeface typeface) {
        mDefaultMetrics.getTextPaint().setTypeface(typeface);
        for (SearchScrollPriceColumn searchScrollPriceColumn : mSearchScrollPriceColumns) {
            if (searchScrollPriceColumn != null && searchScrollPriceColumn.getTickerDrawMetrics() != null) {
                searchScrollPriceColumn.getTickerDrawMetrics().getTextPaint().setTypeface(typeface);
            }
        }
    }
}
