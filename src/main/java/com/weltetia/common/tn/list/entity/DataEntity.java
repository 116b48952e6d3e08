/*
 * Holds a parsed list payload: a top-level entity with three empty marker beans, a handler string
 * and a list of ListBean rows, each row carrying template location, a raw data string, margins and
 * an optional data wrapper. ListBean offers three comparisons of different strictness. equals and
 * hashCode use templateId plus md5. contentEquals uses data only. tempEquals uses templateId plus
 * data. Because equals and hashCode read the same two fields, equal rows always hash alike, but a
 * change to data alone is invisible to equals.
 */
package com.weltetia.common.tn.list.entity;

import androidx.annotation.Nullable;

import com.jd.silk.api.TNDataWrapper;

import java.util.List;
import java.util.Objects;

public class DataEntity {

    public Mta0PercentMethodBean mta0PercentMethod;
    public Mta100PercentMethodBean mta100PercentMethod;
    public Mta50PercentMethodBean mta50PercentMethod;
    public String dataHandler;
    public List<ListBean> list;

    @Override
    public String toString() {
        return "DataEntity{" +
                "mta0PercentMethod=" + mta0PercentMethod +
                ", mta100PercentMethod=" + mta100PercentMethod +
                ", mta50PercentMethod=" + mta50PercentMethod +
                ", dataHandler='" + dataHandler + '\'' +
                ", list=" + list +
                '}';
    }

    public static class ListBean {
        public String md5;
        public int span;
        public String templateId;
        public String url;
        public String version;
        public String data;
        /**
         * Initialised here, so style is non-null unless a caller assigns null; toString prints it
         * through StyleBean.toString.
         */
        public StyleBean style = new StyleBean();
        public TNDataWrapper dataWrapper;
        public String containerId;
         // row 粘性
        public boolean rowShouldSticky;

        @Override
        public String toString() {
            return "ListBean{" +
                    "md5='" + md5 + '\'' +
                    ", span=" + span +
                    ", templateId='" + templateId + '\'' +
                    ", url='" + url + '\'' +
                    ", version='" + version + '\'' +
                    ", data='" + data + '\'' +
                    ", style='" + style + '\'' +
                    ", dataWrapper=" + dataWrapper +
                    ", rowShouldSticky=" + rowShouldSticky +
                    '}';
        }

        /**
         * Rows match on the data string alone, so two rows with different templates but identical
         * data compare equal; two null data fields also match, since Objects.equals treats two
         * nulls as equal.
         */
        public boolean contentEquals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ListBean listBean = (ListBean) o;
            return Objects.equals(data, listBean.data);
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ListBean listBean = (ListBean) o;
            return Objects.equals(templateId, listBean.templateId) && Objects.equals(md5, listBean.md5);
        }

        @Override
        public int hashCode() {
            return Objects.hash(templateId, md5);
        }

        /**
         * Requires both the same template and the same data string; md5 is not consulted, so rows
         * with different md5 but identical template and data match here while failing equals.
         */
        public boolean tempEquals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ListBean listBean = (ListBean) o;
            return Objects.equals(templateId, listBean.templateId) && Objects.equals(data, listBean.data);
        }
    }

    public static class StyleBean {
        public int marginBottom;
        public int marginLeft;
        public int marginRight;
        public int marginTop;

        @Override
        public String toString() {
            return "StyleBean{" +
                    "marginBottom=" + marginBottom +
                    ", marginLeft=" + marginLeft +
                    ", marginRight=" + marginRight +
                    ", marginTop=" + marginTop +
                    '}';
        }
    }

    /**
     * These three classes declare no fields, so a parsed payload can only record whether each is
     * present or null.
     */
    public static class Mta100PercentMethodBean {
    }

    public static class Mta50PercentMethodBean {
    }

    public static class Mta0PercentMethodBean {
    }
}
