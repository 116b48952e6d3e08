/*
 * Holds one calendar month for the month list: its month, year, first date and a changeable label.
 * It also carries fold state that is set after construction. isFirstFold marks the descriptor that
 * stands for a folded run, isFold records whether that run is collapsed, and foldInterval lists
 * the months it covers. FoldTextView reads these three to decide what to show and which arrow to
 * draw.
 */
package com.weltetia.jdma.widget.time;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.List;

@Keep
class MonthDescriptor {

    /*----------------------------------------------------------*\
    |*                         日历字段                            *|
    \*----------------------------------------------------------*/

    /**
     * 月份
     */
    private final int month;

    /**
     * 年份
     */
    private final int year;

    /**
     * 显示标题
     */
    private String label;

    /**
     * 日期
     */
    private final Date date;



    /**
     * 初始化
     * @param month 月份
     * @param year 年份
     * @param firstDate 日期
     * @param label 标题
     */
    public MonthDescriptor(int month, int year, Date firstDate, String label) {
        this.month = month;
        this.year = year;
        this.date = firstDate;
        this.label = label;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Returns null until setFoldInterval is called; FoldTextView checks for both null and empty.
     */
    public List<MonthDescriptor> getFoldInterval() {
        return foldInterval;
    }

    public String getLabel() {
        return label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * False until setFirstFold(true) is called, since the field starts at the boolean default.
     */
    public boolean isFirstFold() {
        return isFirstFold;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFirstFold(boolean firstFold) {
        isFirstFold = firstFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    public void setFoldInterval(List<MonthDescriptor> foldInterval) {
        this.foldInterval = foldInterval;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private boolean isFirstFold;
    private boolean isFold;

    /**
     * Stored by reference in setFoldInterval, so later changes to the caller's list show up here.
     */
    private List<MonthDescriptor> foldInterval;

    @Override
    public String toString() {
        // The date and fold fields are left out of this text.
        return "MonthDescriptor{" +
                "label='" + label + '\'' +
                ", month=" + month +
                ", year=" + year +
                '}';
    }

}
