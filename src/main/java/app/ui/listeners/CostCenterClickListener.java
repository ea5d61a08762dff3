/*
 * Opens a cost center picker for a group field on an asset screen. The click records the tapped
 * EditText as the fragment's group field. It then packs the field's current value, the asset
 * ticket type, a dynamic selection field definition and the company name into one bundle. On
 * phones the bundle goes to TicketUpdateBaseActivity, started for a result. On tablets,
 * TicketUpdateBaseActivity.createFragment builds a fragment from it, which is shown with this
 * fragment as its target.
 */
package app.ui.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.TicketUpdateBaseActivity;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.fragments.CommonTicketUpdateBaseFragment;
import com.zaldetra.myitsm.fragments.LabelValueViewFragment;

import app.util.SmartItUtils;

import java.util.HashMap;

public class CostCenterClickListener implements View.OnClickListener {
    public final LabelValueViewFragment fragment;

    public CostCenterClickListener(LabelValueViewFragment labelValueViewFragment) {
        this.fragment = labelValueViewFragment;
    }

    @Override
    public void onClick(View view) {
        LabelValueViewFragment.setGroupField(this.fragment, (EditText) view);
        Bundle bundle = new Bundle();
        // The current value is passed only when the field has text other than the none-set label,
        // so the placeholder is never sent as a current value.
        if (!LabelValueViewFragment.isFieldEmpty(this.fragment, (TextView) LabelValueViewFragment.getGroupField(this.fragment)) && !LabelValueViewFragment.getGroupField(this.fragment).getText().toString().equals(this.fragment.getString(R.string.label_none_set))) {
            bundle.putString("extraCurrentVal", LabelValueViewFragment.getGroupField(this.fragment).getText().toString());
        }
        bundle.putString("extraType", TicketType.ASSET.getRaw());
        CustomFieldMetadata customFieldMetadata = new CustomFieldMetadata();
        customFieldMetadata.setName(this.fragment.getResources().getString(R.string.cost_center));
        customFieldMetadata.setLabel(this.fragment.getResources().getString(R.string.cost_center));
        customFieldMetadata.setRequired(false);
        // The menu name names the source of the dynamic selection field's choices; companyName
        // below travels with it as a parameter.
        customFieldMetadata.setMenu("SHR:CostCenterAllForCompany");
        HashMap hashMap = new HashMap();
        // String.valueOf turns a missing tag into the text "null" instead of throwing.
        hashMap.put("companyName", String.valueOf(LabelValueViewFragment.getGroupField(this.fragment).getTag()));
        bundle.putSerializable("extraParams", hashMap);
        customFieldMetadata.setType("dynamicSelectionField");
        bundle.putSerializable("custom_field", customFieldMetadata);
        bundle.putString("extraEditOperationType", "group_field");
        if (!SmartItUtils.isTablet(this.fragment.getActivity())) {
            Intent intent = new Intent(this.fragment.getActivity(), TicketUpdateBaseActivity.class);
            intent.putExtras(bundle);
            // The picker's result comes back to this fragment's onActivityResult with request code
            // 60301.
            this.fragment.startActivityForResult(intent, 60301);
            return;
        }
        CommonTicketUpdateBaseFragment commonTicketUpdateBaseFragment = TicketUpdateBaseActivity.createFragment(bundle);
        // If createFragment returns null, nothing is shown and the click only changes the stored
        // group field.
        if (commonTicketUpdateBaseFragment != null) {
            commonTicketUpdateBaseFragment.setArguments(bundle);
            // This path has no activity result, so the target fragment is how the shown fragment
            // reaches this one.
            commonTicketUpdateBaseFragment.setTargetFragment(this.fragment, 0);
            commonTicketUpdateBaseFragment.show(this.fragment.getFragmentManager(), "");
        }
    }
}
