/*
 * Puts the thumbnail string from a data request on the person edited in PersonProfileEditFragment
 * and shows it in the photo view. Errors are ignored.
 */
package app.ui.listeners;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.fragments.PersonProfileEditFragment;

public class PersonThumbnailListener extends DataListener {
    public final PersonProfileEditFragment fragment;

    public PersonThumbnailListener(PersonProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(Object data) {
        // The listener is raw, so data arrives as Object and must be a String or the cast throws.
        String thumbnail = (String) data;
        PersonProfileEditFragment.getPerson(fragment).setThumbnail(thumbnail);
        // The view shows the person's getThumbnail() result, so the image is read back from the
        // person after it has stored the string.
        PersonProfileEditFragment.getPhotoView(fragment).setImageBitmap(PersonProfileEditFragment.getPerson(fragment).getThumbnail());
    }

    @Override
    public boolean onError(Throwable error) {
        // Do nothing
        return false;
    }
}
