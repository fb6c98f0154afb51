/*
 * Saves the image at the viewer's current page to the gallery from the save dialog.
 */
package com.lorrimex.ui.activity;

import android.app.Dialog;
import android.view.View;

import com.lorrimex.db.Message;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.utility.AppUtils;

class SaveImageClickListener implements View.OnClickListener {

    final ChatImageAttachmentActivity activity;
    final Dialog dialog;

    SaveImageClickListener(ChatImageAttachmentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // currentIndex is kept up to date by the page change listener, so this is the image on
        // screen.
        Message message = (Message) activity.listOfMessages.get(activity.currentIndex);
        // A message without a path cannot be saved, so a toast is shown instead. The dialog is
        // dismissed in both branches.
        if (message.getUrl() == null) {
            AppUtils.showShortToast("Cannot save image");
            dialog.dismiss();
        } else {
            FileUtils.saveImageInGallery(activity, message);
            dialog.dismiss();
        }
    }
}
