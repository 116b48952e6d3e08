package com.weltetia.common.search.view;

import android.app.Dialog;
import android.view.View;

import com.weltetia.hybrid.delegate.MtaDelegate;
import com.weltetia.jdma.widget.department.DepartmentAdapter;
import com.weltetia.sdk.talritia.helper.impl.AbstractTalriTiaDialogImpl;

/**
 * Kind picks the handler. 0 needs GroupPriceView and PriceInfoBean, 1 needs MtaDelegate and View,
 * and 2 needs DepartmentAdapter and String. Every other value needs AbstractTalriTiaDialogImpl
 * and Dialog. A mismatched pair throws ClassCastException on click.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public MultiActionClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        Object payload = this.payload;
        Object target = this.target;
        switch(this.kind) {
            case 0:
                GroupPriceView.handleGroupPriceClick((GroupPriceView)target, (PriceInfoBean)payload, view);
                break;
            case 1:
                MtaDelegate.showConfigDump((MtaDelegate)target, (View)payload, view);
                break;
            case 2:
                DepartmentAdapter.onDepartmentClick((DepartmentAdapter)target, (String)payload, view);
                break;
            default:
                AbstractTalriTiaDialogImpl.handleDialogSecondaryClick((AbstractTalriTiaDialogImpl)target, (Dialog)payload, view);
        }

    }
}
