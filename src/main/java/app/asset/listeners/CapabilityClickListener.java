/*
 * Opens a dynamic selection picker for the asset's primary capability from
 * EditAssetProfileFragment. A click builds a CustomFieldMetadata holding the field's name, label,
 * menu and type, and adds the current value when one is set. Everything goes in a Bundle, sent to
 * a picker dialog on tablets or to TicketUpdateBaseActivity for a result on phones.
 */
package app.asset.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.fragments.CommonTicketUpdateBaseFragment;
import com.zaldetra.myitsm.fragments.edit.EditAssetProfileFragment;

import app.util.SmartItUtils;

public class CapabilityClickListener implements View.OnClickListener {
    public final EditAssetProfileFragment fragment;

    public CapabilityClickListener(EditAssetProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int reqCode = 60301;
        Bundle extras = new Bundle();
        String currentValue = EditAssetProfileFragment.getPrimaryCapabilityView(fragment).getText().toString();
        // The current value is sent only when it is real text. An empty field, or one showing the
        // none-set label (compared ignoring case), counts as no selection, so the key is left out.
        if (!TextUtils.isEmpty(currentValue) && !fragment.getString(R.string.label_none_set).equalsIgnoreCase(currentValue)) {
            extras.putString("extraCurrentVal", currentValue);
        }
        extras.putString("extraType", TicketType.ASSET.getRaw());
        CustomFieldMetadata customField = new CustomFieldMetadata();
        // The field name is the full resource name of the capability view's id, as returned by
        // getResourceName.
        customField.setName(fragment.getResources().getResourceName(R.id.assets_primary_capability));
        customField.setLabel(fragment.getResources().getString(R.string.label_asset_primary_capability));
        customField.setRequired(false);
        customField.setMenu("SHR:SDF:AST-Capabilities");
        customField.setType("dynamicSelectionField");
        extras.putSerializable("custom_field", customField);
        extras.putString("extraEditOperationType", "group_field");
        if (SmartItUtils.isTablet(fragment.getActivity())) {
            CommonTicketUpdateBaseFragment fr = TicketUpdateBaseActivity.createFragment(extras);
            if (fr != null) {
                fr.setArguments(extras);
                fr.setTargetFragment(fragment, 0);
                fr.show(fragment.getFragmentManager(), "");
                // Only the tablet path marks the fragment's dialog as open; the phone path leaves
                // that flag unchanged.
                EditAssetProfileFragment.setDialogOpen(fragment, true);
            }
        }
        else {
            Intent intent = new Intent(fragment.getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(extras);
            fragment.startActivityForResult(intent, reqCode);
        }
    }
}
