package com.weltetia.common.ui.activity;

import com.weltetia.common.web.ui.CommonMFragment;

/**
 * The web page of an address page (JDWebAddressActivity), given its url and flags as arguments.
 */
public class AddressWebFragment extends CommonMFragment {
}
