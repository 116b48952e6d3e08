package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.bean;

/** One day of the calendar: its solar date as {year, month, day}. */
public class DateBean {
    private int[] solar;

    public int[] getSolar() {
        return solar;
    }

    public void setSolar(int[] solar) {
        this.solar = solar;
    }
}
