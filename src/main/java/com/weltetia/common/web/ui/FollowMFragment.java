package com.weltetia.common.web.ui;

/**
 * The web fragment of a flow map page opened to follow ("guanzhu") a page.
 */
public class FollowMFragment extends CommonMFragment {
}
