package com.raldazo.insurance.listener;

import android.view.View;

import com.raldazo.insurance.commonui.SmartAnimationDialog;

/**
 * Callbacks of the price selection dialog (UIUtils.getSelectPriceDialog).
 */
public interface OnSelectPriceDialogListener {
	/**
	 * An item was tapped; the dialog stays open.
	 */
	public void onSelectItem(SmartAnimationDialog dialog, String item);

	/**
	 * The confirm button was pressed; the dialog is already cancelled and item is the current
	 * selection.
	 */
	public void onComfirm(SmartAnimationDialog dialog, View v, String item);
}
