/*
 * Receives close, confirm, cancel and dismissal callbacks from a popup dialog.
 */
package com.rensalor.dialog;

public interface PopupListener
{
	void onClose();
	void onDismissed();
	void onConfirm();
	void onCancel();
}
