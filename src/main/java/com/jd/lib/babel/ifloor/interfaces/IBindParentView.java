package com.jd.lib.babel.ifloor.interfaces;

import android.view.View;

/** A floor that needs the list view it sits in. */
public interface IBindParentView {
    void setParentView(View view);
}
