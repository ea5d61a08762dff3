package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.ComposeEmailFragment;

public class ComposeEmailPersonListener extends DataListener<PersonResponse[]>{
  public final ComposeEmailFragment composeEmailFragment;

  public ComposeEmailPersonListener(ComposeEmailFragment composeEmailFragment) {
    this.composeEmailFragment = composeEmailFragment;
  }

  @Override
  public void onDataReceived(PersonResponse[] response) {
    // When at least one response with at least one item is present, takes the first person as the
    // recipient.
    if (response.length > 0 && response[0].items.length > 0) {
      ComposeEmailFragment.setOverridePerson(composeEmailFragment, response[0].items[0]);
    }

    // Refiltering with the current text refreshes the recipient suggestions.
    composeEmailFragment.recipientEditText.performFiltering(composeEmailFragment.recipientEditText.getText(), 0);
  }
}
