package com.lorrimex.customview;

import android.widget.ImageView;

import com.lorrimex.utility.AppUtils;

/**
 * Draws attention to the tip picture once the dialog has been up for a moment.
 */
class TipImageAnimator implements Runnable {

	final TipDialog tipDialog;
	final ImageView image;

	TipImageAnimator(TipDialog tipDialog, ImageView image) {
		this.tipDialog = tipDialog;
		this.image = image;
	}

	@Override
	public void run() {
		AppUtils.tadaAnimation(image);
	}

}
