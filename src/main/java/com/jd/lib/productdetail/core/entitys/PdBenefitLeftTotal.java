package com.jd.lib.productdetail.core.entitys;

import com.jd.framework.json.JDJSONObject;

import java.util.List;

/** The left side of the card-benefit strip: its texts, its icons and the content its button opens. */
public class PdBenefitLeftTotal {
    public String leftTopText;
    public String leftBottomText;
    public String leftTopUpIcon;
    public String leftTopDownIcon;
    public OperationContent operationContent;

    /** What the left button opens: a list of entries. */
    public static class OperationContent {
        public List<JDJSONObject> contentList;
    }
}
