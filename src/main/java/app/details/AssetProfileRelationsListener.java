/*
 * Handles the relations response for an asset profile. It counts person relations, loads the owner
 * from the primary-contact relation, and sorts hosted-system-component asset relations into
 * processor, operating-system and disk-drive lists. All results are written onto the
 * AssetProfileFragment through its static accessors, and relation counts are refreshed only for
 * computer-system assets.
 */
package app.details;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.RealObject;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.RelationshipType;
import com.zaldetra.myitsm.data.model.request.AssetType;
import com.zaldetra.myitsm.data.model.response.RelationsResponse;
import com.zaldetra.myitsm.fragments.details.AssetProfileFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class AssetProfileRelationsListener extends DataListener<RelationsResponse[]> {

    public final AssetProfileFragment profileFragment;

    public AssetProfileRelationsListener(AssetProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onDataReceived(RelationsResponse[] relationsResponse) {
        // The counter is reset before the null check, so a null or empty response leaves a count
        // of zero instead of an earlier value.
        AssetProfileFragment.setCounter(profileFragment, 0);

        if (relationsResponse != null && relationsResponse.length > 0) {
            // A fresh map replaces any earlier grouping. The three class-id keys are pre-filled
            // with empty lists so the lookups below find a list. Only the first response element's
            // relations are read.
            AssetProfileFragment.setRelationsByType(profileFragment, new HashMap<String, ArrayList<Relation>>());
            AssetProfileFragment.getRelationsByType(profileFragment).put("BMC_PROCESSOR", new ArrayList<Relation>());
            AssetProfileFragment.getRelationsByType(profileFragment).put("BMC_OPERATINGSYSTEM", new ArrayList<Relation>());
            AssetProfileFragment.getRelationsByType(profileFragment).put("BMC_DISKDRIVE", new ArrayList<Relation>());

            for (Relation relation : relationsResponse[0].getRelations()) {
                // Person relations are matched case-insensitively; for example, types "Person",
                // "person" and "asset" give a count of 2.
                if ("person".equalsIgnoreCase(relation.getType())) {
                    AssetProfileFragment.getAndIncrementCounter(profileFragment);
                }

                RealObject realObject = relation.getRealObject();

                // The isPrimaryContact value "yes" is matched in any case. If several relations
                // match, each one triggers a person load by its relation id, and the last one sets
                // the owner relationship type.
                if (realObject != null && realObject.getIsPrimaryContact() != null && realObject.getIsPrimaryContact().equalsIgnoreCase("yes")) {
                    AssetProfileFragment.getAsset(profileFragment).setOwnerRelationShipType(relation.getRelationshipType());
                    AssetProfileFragment.loadPersonByLogin(profileFragment, relation.getId());
                }
                // component classification (BMC_PROCESSOR, BMC_OPERATINGSYSTEM, BMC_DISKDRIVE)
                if ("asset".equalsIgnoreCase(relation.getType())
                        && (relation.getRelationshipType() != null)
                        && (relation.getRelationshipType().equals(RelationshipType.HOSTED_SYSTEM_COMPONENT))
                        && (realObject != null)) {
                    // Only asset relations of type HOSTED_SYSTEM_COMPONENT that have a real object
                    // get here. Class ids other than the three keys are dropped.
                    String classId = realObject.getClassId();
                    if ("BMC_PROCESSOR".equals(classId)) {
                        ArrayList<Relation> processorRelations = AssetProfileFragment.getRelationsByType(profileFragment).get("BMC_PROCESSOR");
                        if (processorRelations != null) {
                            processorRelations.add(relation);
                        }
                    } else if ("BMC_OPERATINGSYSTEM".equals(classId)) {
                        ArrayList<Relation> operatingSystemRelations = AssetProfileFragment.getRelationsByType(profileFragment).get("BMC_OPERATINGSYSTEM");
                        if (operatingSystemRelations != null) {
                            operatingSystemRelations.add(relation);
                        }
                    } else if ("BMC_DISKDRIVE".equals(classId)) {
                        ArrayList<Relation> diskRelations = AssetProfileFragment.getRelationsByType(profileFragment).get("BMC_DISKDRIVE");
                        if (diskRelations != null) {
                            diskRelations.add(relation);
                        }
                    }
                }
            }

            if (AssetProfileFragment.getAssetType(profileFragment) == AssetType.COMPUTER_SYSTEM) {
                AssetProfileFragment.updateRelationCounts(profileFragment);
            }
        }
        // This runs outside the response check, so the owner card default is also bound for a null
        // or empty response.
        AssetProfileFragment.bindOwnerCardDefault(profileFragment);
    }

    @Override
    public boolean onError(Throwable e) {
        return false;
    }
}
