package app.listeners;

import com.zaldetra.myitsm.activities.KnowledgeSearchActivity;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.PersonResponse;

/**
 * Listener class for receiving <strong>SupportGroupPerson</strong> results.
 *
 */
public class SupportGroupPersonListener extends DataListener<PersonResponse[]> {

  public final KnowledgeSearchRefreshCallback callback;

  /**
   * Public constructor.
   *
   * @param callback the refresh callback instance
   */
  public SupportGroupPersonListener(KnowledgeSearchRefreshCallback callback) {
    this.callback = callback;
  }

  /**
   * Receives the data from the SupportGroupPerson call.
   */
  @Override
  public void onDataReceived(PersonResponse[] data) {
    // Takes the first person of the first response; an empty array or empty item list would throw.
    KnowledgeSearchActivity.setPerson(callback.activity, data[0].items[0]);
    // The filter bar may be absent, so it is updated only when present.
    if (KnowledgeSearchActivity.getFilterBar(callback.activity) != null)
      KnowledgeSearchActivity.getFilterBar(callback.activity)
          .setPerson(KnowledgeSearchActivity.getPerson(callback.activity));
  }

}
