package com.weltetia.common.search.view;

import android.app.Dialog;
import android.view.View;

import com.weltetia.sdk.talritia.helper.impl.AbstractTalriTiaDialogImpl;

/**
 * Kind 0 needs a GroupPriceView target and a PriceInfoBean payload. Any other kind needs an
 * AbstractTalriTiaDialogImpl target and a Dialog payload, or the casts throw.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DialogClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0:
                GroupPriceView.handlePriceTextClick((GroupPriceView)this.target, (PriceInfoBean)this.payload, view);
                break;
            default:
                AbstractTalriTiaDialogImpl.handleDialogClick((AbstractTalriTiaDialogImpl)this.target, (Dialog)this.payload, view);
        }

    }
}
