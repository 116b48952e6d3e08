package app.fido.model;

import java.io.Serializable;

/** 上报数据 */


public final class ReportData
{
        /**
         * value and extra accept any Serializable object, not only strings.
         */
        public String tag;
        public Serializable value;
        public Serializable extra;
}
