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
    // Expects at least one response with at least one item, and takes the first person as the
    // recipient.
    ComposeEmailFragment.setOverridePerson(composeEmailFragment, response[0].items[0]);

    // Refiltering with the current text refreshes the recipient suggestions.
    composeEmailFragment.recipientEditText.performFiltering(composeEmailFragment.recipientEditText.getText(), 0);
  }
}
