package com.weltetia.jdshare.app.mall.basic.appshare;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.weltetia.app.mall.basic.ActivityKeys;
import com.weltetia.common.xview.floatview.MultiActionClickListener;
import com.weltetia.jdshare.R;

/**
 * The share-code dialog: shows the copied share code under its title, with a button that goes on
 * to share in the chosen channel and a close button.
 */
public class JDKeyShareDialog extends Dialog {

    public JDKeyShareDialog(Context context) {
        super(context);
    }

    /** What the user chose in the dialog. */
    public interface EventListener extends ActivityKeys.ClickHandler {
        void clickGoShare(String channel);
    }

    public static final class Builder {
        public final Context context;
        public String keyTitle;
        public String keyText;
        public String shareChannel;
        public EventListener eventListener;
        public JDKeyShareDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKeyTitle(String keyTitle) {
            this.keyTitle = keyTitle;
            return this;
        }

        public Builder setKeyText(String keyText) {
            this.keyText = keyText;
            return this;
        }

        public Builder setShareChannel(String shareChannel) {
            this.shareChannel = shareChannel;
            return this;
        }

        public Builder setEventListener(EventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public JDKeyShareDialog create() {
            dialog = new JDKeyShareDialog(context);
            dialog.setContentView(R.layout.jdsharesdk_key_share_dialog);
            ((TextView) dialog.findViewById(R.id.jdsharesdk_key_title)).setText(keyTitle);
            ((TextView) dialog.findViewById(R.id.jdsharesdk_key_text)).setText(keyText);
            dialog.findViewById(R.id.jdsharesdk_key_go_share).setOnClickListener(new MultiActionClickListener(this, 1));
            dialog.findViewById(R.id.jdsharesdk_key_close).setOnClickListener(new MultiActionClickListener(this, 1));
            return dialog;
        }

        /** A button of the dialog: go-share hands on the channel, close closes; the dialog goes away either way. */
        public static void handleClick(Builder builder, View view) {
            if (builder.dialog != null) {
                builder.dialog.dismiss();
            }
            if (builder.eventListener == null) {
                return;
            }
            if (view.getId() == R.id.jdsharesdk_key_go_share) {
                builder.eventListener.clickGoShare(builder.shareChannel);
            } else {
                builder.eventListener.clickClose();
            }
        }
    }
}
