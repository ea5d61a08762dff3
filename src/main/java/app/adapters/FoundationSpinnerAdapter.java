/*
 * Spinner adapter showing the given foundations in the app's spinner item layout, with
 * ArrayAdapter's default toString text binding.
 */
package app.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Foundation;

import java.util.List;

public class FoundationSpinnerAdapter extends ArrayAdapter<Foundation> {

  public FoundationSpinnerAdapter(Context context, List<Foundation> foundations) {
    super(context,R.layout.roboto_spinner_item, foundations);
  }
}
