package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.response.PersonResponse;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

public class AssetOwnerDataListener extends DataListener<PersonResponse[]> {
    public final AssetProfileFragment assetFragment;

    public AssetOwnerDataListener(AssetProfileFragment assetFragment) {
        this.assetFragment = assetFragment;
    }

    @Override public boolean onError(Throwable exception) {
        return false;
    }

    @Override public void onDataReceived(PersonResponse[] data) {
        // Only the first item of the first response is used. If there is no such item or it is
        // null, the owner is cleared and owner editing is switched off.
        final Person person = data.length > 0 && data[0].items != null && data[0].items.length > 0
                ? data[0].items[0] : null;
        AssetProfileFragment.getAsset(assetFragment).setOwner(person);
        AssetProfileFragment.setOwnerEditable(assetFragment, person != null);
    }
}
