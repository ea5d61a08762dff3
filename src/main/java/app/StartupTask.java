package app;

import android.os.AsyncTask;

import com.zaldetra.myitsm.MyITSMApplication;

import app.util2.FileUtils;

/**
 * Task played on startup.
 * <p/>
 * This task is responsible for clearing the attachments directory.
 */
public class StartupTask extends AsyncTask<Void, Void, Void> {

    /**
     * The application argument is not stored; the task keeps no reference to it.
     */
    public StartupTask(MyITSMApplication app) {
        // nothing to do
    }

    @Override
    public Void doInBackground(Void... params) {

        // Clear the contents of the attachments directory.
        FileUtils.clearAttachmentsDir();

        return null;
    }

}
