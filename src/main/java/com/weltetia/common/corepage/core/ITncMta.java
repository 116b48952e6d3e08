package com.weltetia.common.corepage.core;

import android.view.View;

/** Gives the exposure data of the card at a position of a card list, or null for a card not reported. */
public interface ITncMta {
    TncMtaBean getTncMtaBean(int pos, View view);
}
