/*
 * Asks for confirmation before starting over on the recorder details screen: the dialog shows the
 * start-over message, Yes clears the fragment's listener when one is set, and No only closes the
 * dialog.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.fragments.RecorderDetailsFragment;

import app.util.SmartItUtils;

public class StartOverClickListener implements View.OnClickListener {
	
	/*----------Member variables----------*/
	public final RecorderDetailsFragment recorderFragment;

	/*----------Constructors----------*/
	public StartOverClickListener(RecorderDetailsFragment recorderFragment) {
		this.recorderFragment = recorderFragment;
	}
	
	/*----------OnClickListener implementation----------*/
	@Override
	public void onClick(View v) {
		AlertDialog alertDialog = new AlertDialog.Builder(recorderFragment.getActivity())
			.setView(SmartItUtils.createSectionLabel(recorderFragment.getActivity(), R.string.start_over_message))
			.setPositiveButton(R.string.yes, (dialog, which) -> {
          // The listener may be null; then Yes just dismisses the dialog.
          if (recorderFragment.listener != null)
              recorderFragment.listener.clear();
          dialog.dismiss();
      }).setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss()).create();
		alertDialog.show();
		// Colouring runs after show(), once the dialog's window and views are in place.
		SmartItUtils.setAlertDialogTitleColor(alertDialog);
	}
}
