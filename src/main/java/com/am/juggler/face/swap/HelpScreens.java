/*
 * Shows one of two help pictures in a dialog, chosen by the "option" int extra, and closes the
 * activity when the dialog goes away. onCreate reads the extra and requests the dialog, and
 * onCreateDialog builds it with the matching background. Cancel, dismiss, the close button and
 * back all end in finish.
 */
package com.am.juggler.face.swap;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class HelpScreens extends Activity {
	public static final int CUSTOM_DIALOG_ID = 1;
	public static int SCREEN_1 = 1;
	public static int SCREEN_2 = 2;
	int option;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("FaceSwap", "option "+getIntent().getIntExtra("option", 0));	
		option = getIntent().getIntExtra("option", 0);
		// An option of 0, the default when the extra is missing, selects no picture; finish is
		// called, yet showDialog below still runs.
		if (option == 0)
			finish();
		// CUSTOM_DIALOG_ID is the only id onCreateDialog sets up.
		showDialog(CUSTOM_DIALOG_ID);
	}

	@Override
	public void onBackPressed() {
		dismissDialog(CUSTOM_DIALOG_ID);
		finish();
		super.onBackPressed();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog = new Dialog(this);
		switch (id) {
		case CUSTOM_DIALOG_ID:
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.helpscreen);
			final RelativeLayout parentLayout = (RelativeLayout) dialog
					.findViewById(R.id.parent);
			// Options other than SCREEN_1 and SCREEN_2 keep the layout's own background.
			if (option == SCREEN_1)
				parentLayout
						.setBackgroundResource(R.drawable.helping_screen_1);
			else if (option == SCREEN_2)
				parentLayout
						.setBackgroundResource(R.drawable.helping_screen_2);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					dialogInterface.dismiss();
					finish();
				}
			});

			// Dismiss also calls finish, so the activity ends however the dialog closes.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					dialogInterface.dismiss();
					finish();
				}
			});

			ImageButton canceldialog = (ImageButton) dialog
					.findViewById(R.id.cancelbtn);

			// This empty listener makes taps on the picture do nothing; only the close button,
			// back, or a touch outside end the dialog.
			parentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			canceldialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
		}
		return dialog;
	}

}
