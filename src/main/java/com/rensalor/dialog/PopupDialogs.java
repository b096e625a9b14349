package com.rensalor.dialog;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A utility class to display the popup dialogs.
 *
 */
public class PopupDialogs
{
	/**
	 * Makes the given popup using the values passed as parameters.
	 *
	 * @param manager FragmentManager used to show the dialog
	 * @param componentName String, when not null the buttons of the popup are hidden
	 * @param title Object to display
	 * @param description Object to display
	 * @param icon String icon text, the question icon is used when empty
	 * @param leftButtonText Object to display
	 * @param rightButtonText Object to display
	 * @param showCloseButton boolean
	 * @param loading boolean Specifies if the content of the popup is the loading popup
	 * @param listener PopupListener
	 * @return the created dialog
	 */
	public static DialogFragment showPopup(
			FragmentManager manager,
			String componentName, Object title, Object description,
			String icon,Object leftButtonText, Object rightButtonText,
			boolean showCloseButton, boolean loading, PopupListener listener

	)
	{
		PopupMessageDialog popupMessageDialog = new PopupMessageDialog();

		// An empty or null icon is skipped so the dialog falls back to its question icon.
		if (!TextUtils.isEmpty(icon))

		{
			popupMessageDialog.setIcon(icon);
		}


		// Must run before showDialog, because the views are populated from these fields in
		// onCreateView.
		popupMessageDialog.configure(componentName, title, description, leftButtonText, rightButtonText, showCloseButton, loading, listener);

		showDialog(popupMessageDialog, manager);

		return popupMessageDialog;
	}



	public static DialogFragment showProgress(FragmentManager manager, int index, int total)
	{


		IndexProgressDialog dialog = new IndexProgressDialog();
		dialog.initProgress(index,total);
		showDialog(dialog, manager);
		return dialog;
	}




	public static DialogFragment showMessage(FragmentManager manager, Object message)
	{
		// Passes eight arguments, so this resolves to the short overload: no description, no
		// buttons, loading layout with spinner and hidden title.
		return showPopup(manager, null, message, null, null, false, true, null);
	}

	public static DialogFragment showPopup(
			FragmentManager manager,
			Object title, Object description,Object leftButtonText, Object rightButtonText,
			boolean showCloseButton, boolean loading, PopupListener listener
	)
	{
		// An empty icon selects the default question icon, and a null componentName keeps the
		// buttons visible.
		return showPopup(manager, null, title, description, "",leftButtonText, rightButtonText, showCloseButton, loading, listener);
	}

	private static void showDialog(DialogFragment dialog, FragmentManager manager)
	{
		// The timestamp makes each tag distinct, so several dialogs can be shown at once without
		// clashing tags.
		String tag = "showDialog" + System.currentTimeMillis();
		// With a null manager nothing is shown, but callers still receive the dialog instance.
		if (manager != null)
		{
			// show can throw when the manager has already saved its state; the error is only
			// printed and the dialog is returned unshown.
			try
			{
				dialog.show(manager, tag);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
