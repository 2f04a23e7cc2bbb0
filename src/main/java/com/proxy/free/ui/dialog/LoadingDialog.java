/*
 * A modal loading dialog with a message and a cancel button, built from the dialog_loading layout.
 * The constructor wires the button to plain dismissal and blocks back-press and outside-touch
 * cancelling. setOnCancelListener replaces that wiring, so the listener runs before the dialog
 * dismisses. showMessage sets the text and shows the dialog in one call.
 */
package com.proxy.free.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ss.unblock.secure.proxy.vpn.R;

public final class LoadingDialog extends Dialog {
    private final TextView messageView;
    private final View cancelButton;

    /**
     * GONE also frees the button's space in the layout, not just hides it.
     */
    public final void hideCancelButton() {
        this.cancelButton.setVisibility(View.GONE);
    }

    public final void showMessage(String text) {
        this.messageView.setText(text);
        super.show();
    }

    @Override
    public void setOnCancelListener(final DialogInterface.OnCancelListener cancelListener) {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(cancelListener != null) {
                    cancelListener.onCancel(LoadingDialog.this);
                }

                LoadingDialog.this.dismiss();
            }
        });
    }

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTranslucentNoTitle);
        this.setContentView(R.layout.dialog_loading);
        this.messageView = this.findViewById(R.id.tv_message);
        this.cancelButton = this.findViewById(R.id.btn_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoadingDialog.this.dismiss();
            }
        });
        // Not cancelable, so the cancel button is the only way for the user to close it.
        this.setCancelable(false);
    }
}
