/*
 * Holds one manufacturer row's container, icon, label, key and manufacturer, and on a click passes
 * them with the clicked view to the categorization fragment's product click handler. The fields
 * are final, so each listener stays tied to the row it was built for.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.data.model.response.ProductManufacturer;
import com.zaldetra.myitsm.fragments.CategorizationUpdateFragment;

public final class ManufacturerClickListener implements View.OnClickListener {

	private final CategorizationUpdateFragment fragment;

	private final LinearLayout container;

	private final ImageView icon;

	private final TextView label;

	private final String key;

	private final ProductManufacturer manufacturer;

	public ManufacturerClickListener(CategorizationUpdateFragment fragment, LinearLayout container,
									 ImageView icon, TextView label, String key, ProductManufacturer manufacturer) {
		this.fragment = fragment;
		this.container = container;
		this.icon = icon;
		this.label = label;
		this.key = key;
		this.manufacturer = manufacturer;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view is passed last, after the captured row values.
		fragment.onProductClicked(container, icon, label, key, manufacturer, view);
	}

}
