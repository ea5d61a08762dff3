/*
 * Receives the number of distinct images in the current knowledge section and picks the next step
 * for adding one. At or above the fragment's embedded-image limit it toasts the limit. Without
 * storage read permission it requests that permission. Otherwise it opens a picker for one image
 * file, whose result goes back to the fragment.
 */
package app.asset.listeners;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.knowledge.KnowledgeContentView;
import com.zaldetra.myitsm.fragments.edit.EditKnowledgeFragment;

import app.util2.FilePickerLauncher;
import app.util2.MessageToaster;

public class ImagePickCallback implements KnowledgeContentView.CurrentSectionUniqueImagesCallback {

    public final EditKnowledgeFragment fragment;


    public ImagePickCallback(EditKnowledgeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onReturned(int uniqueImagesCount) {
        int limit = EditKnowledgeFragment.getEmbeddedImageLimit(fragment);
        // The >= test treats the limit itself as full: with a limit of 5, a count of 5 already
        // blocks another image.
        if (uniqueImagesCount >= limit) {
            MessageToaster.showShortToast(fragment.getString(
                    R.string.limit_of_reached, String.valueOf(limit)));

        } else if (ContextCompat.checkSelfPermission(fragment.getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // 125: permission request code
            ActivityCompat.requestPermissions(fragment.getActivity(),
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 125);

        } else FilePickerLauncher.pickFiles(1, "image/*", fragment.getFragmentManager(), fragment, 579); // 579: file pick request code
    }
}
