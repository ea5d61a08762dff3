/*
 * Manages attachment files for upload and viewing. makeLocalCopy turns a content Uri into an
 * OkHttp request body: it reads the file in place when ContentPathResolver finds a path, and
 * otherwise copies the stream into the app cache under tempPrefix. deleteOlderCacheFiles later
 * uses that same prefix to find and remove the copies. Other helpers derive extensions and MIME
 * types from names, open local files or server attachments in a viewer app or a load dialog, and
 * empty the attachments folder on external storage.
 */
package app.util2;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.Attachment;
import com.zaldetra.myitsm.data.model.local.LocalAttachment;
import com.zaldetra.myitsm.data.model.local.LocalFileInformation;
import com.zaldetra.myitsm.data.model.response.ServerAttachment;
import com.zaldetra.myitsm.dialogs.LoadAttachmentDialog;

import app.util.SmartItUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Shared by makeLocalCopy and deleteOlderCacheFiles; if it changes, copies made under the old
     * prefix are no longer found by the cleanup.
     */
    public static String tempPrefix = "temp_";

    public static RequestBody makeLocalCopy(LocalFileInformation localFileInformation, Uri inUri, boolean shouldRemoveOldFiles) {

        String filePath = ContentPathResolver.getPath(MyITSMApplication.instance.getApplicationContext(), inUri);
        // A missing content type becomes an empty string rather than null before it is parsed for
        // the body.
        String mimeType = localFileInformation.getContentType() != null ? localFileInformation.getContentType().toString() : "";
        RequestBody localFileBody;

        // file can be found on local file system?
        if (filePath != null) {
            File localFileCopy = new File(filePath);
            // The body refers to the file rather than holding its bytes, so the file must still
            // exist when the request is sent.
            localFileBody = RequestBody.create(MediaType.parse(mimeType), localFileCopy);

        } else {  // create temp copy

            // delete old files
            if (shouldRemoveOldFiles) {
                // This removes every earlier temp copy, including any whose request body has not
                // been sent yet, so callers pass true only when no earlier copy is still needed.
                deleteOlderCacheFiles();
            }

            FileOutputStream fileOutputStream = null;
            InputStream inputStream = null;
            String fileOutputName = null;
            String fileInputName = localFileInformation.getDisplayName();

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error("FileUtils, makeLocalCopy ");
            }

            try {
                inputStream = MyITSMApplication.instance.getContentResolver().openInputStream(inUri);
                if (!TextUtils.isEmpty(fileInputName)) {
                    // Only the last name segment is kept, so a display name such as
                    // "a/b/report.pdf" becomes "report.pdf" and the copy lands directly in the
                    // cache dir.
                    fileInputName = new File(fileInputName).getName();
                }
                if (TextUtils.isEmpty(fileInputName)) {
                    // A null or empty display name falls back to a timestamp name ending in
                    // ".unknown".
                    fileInputName = generateTempName();
                }
                String tempFileName = tempPrefix + fileInputName;

                // An existing cache file with the same name is overwritten, since FileOutputStream
                // truncates it.
                File fileOutput = new File(MyITSMApplication.instance.getCacheDir(), tempFileName);
                fileOutputStream = new FileOutputStream(fileOutput);
                byte[] buffer = new byte[1024];
                int length;

                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }

                fileOutputName = fileOutput.getAbsolutePath();
            } catch (Exception e) {
                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.error("FileUtils,  makeLocalCopy", e);
                }
                // Any failure while opening or copying comes out as an unchecked
                // IllegalStateException carrying the Uri and the cause, so callers never receive a
                // body for a partial copy.
                throw new IllegalStateException("FileUtils, makeLocalCopy could not copy " + inUri, e);
            } finally {
                // Both streams are closed whether or not the copy succeeded, and close errors are
                // swallowed so they cannot replace the original exception.
                try {
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                } catch (IOException ignored) {
                }
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("FileUtils,fileOutputName=" + fileOutputName);
            }

            File fileBodyContent = new File(fileOutputName);
            localFileBody = RequestBody.create(MediaType.parse(mimeType), fileBodyContent);
        }
        return localFileBody;
    }

    public static String getMimeType(String fileName) {
        // Uses getFileExtension, so a null name or a name ending in a parameter such as ";x" is
        // handled there before lookup.
        String fileExtension = getFileExtension(fileName);
        if (fileExtension != null) {
            // Lowercased with Locale.ROOT, so "photo.JPG" and "photo.jpg" look up the same key
            // whatever the device language; the result is null when no type is mapped.
            fileExtension = fileExtension.toLowerCase(Locale.ROOT);
        }
        return fileExtension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
    }

    public static void showNoAppDialog(String mime) {
        // With a null or empty mime, orDefault puts the unknown label into the message.
        MessageToaster.showLongToast(MyITSMApplication.instance.getString(R.string.no_app_installed_to_view, TicketTextHelper.orDefault(mime)));
    }

    public static File getAttachmentsDir() {
        // Only builds the path; the directory is not created here.
        return new File(MyITSMApplication.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/attachments/");
    }

    public static File getPhotosDir() {
        return new File(MyITSMApplication.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/photos/");
    }

    /**
     * Finds all files starting with prefix and deletes them
     */
    public static void deleteOlderCacheFiles() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("FileUtils,deleteOlderFilesFromCache ");
        }

        // deleting old cache files
        File[] files = MyITSMApplication.instance.getCacheDir().listFiles((dir, name) -> name.toLowerCase().startsWith(tempPrefix));

        for (File file : files) {
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("FileUtils,Deleting TEMP file name " + file.getName());
            }

            // A failed delete is only logged, and the loop carries on with the remaining files.
            boolean result = file.delete();

            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.info("FileUtils, deleted file successfully= " + result);
            }
        }
    }

    public static String generateTempName() {
        // Has second precision, so two names made within the same second are equal, and
        // makeLocalCopy would then write both copies to the same file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        String currentDateandTime = sdf.format(new Date());
        return currentDateandTime + ".unknown";
    }

    public static String getFileExtension(String name) {
        if (name == null) {
            return null;
        }

        String result = null;
        // Splits on every dot and keeps the last part: "report.final.PDF" gives "PDF", a name
        // without a dot comes back whole, and "name." gives "name" because split drops trailing
        // empty parts.
        String[] split = name.split("\\.");
        String fileExtension = split[split.length - 1];
        if (fileExtension == null) {
            return null;
        }

        fileExtension = fileExtension.trim();
        // Everything from the first ';' onward is cut, so "txt;charset" gives "txt".
        int index = fileExtension.indexOf(';');
        if (index != -1)
            result = fileExtension.substring(0, index);
        else
            result = fileExtension;

        return result;
    }

    public static void openFile(Activity activity, Uri downloadedFile) {
        LocalFileInformation localFileInformation = LocalFileInformation.generate(downloadedFile);
        String mime = localFileInformation.getContentType();
        // The MIME type comes from the file's own information, and read permission is granted so
        // the chosen viewer can open a content Uri it does not own.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(downloadedFile, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            FileUtils.showNoAppDialog(mime);
        }
    }

    public static void clearAttachmentsDir() {
        // Without mounted external storage the folder is left untouched.
        if ( ! Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        final File root = getAttachmentsDir();
        if (root.exists()) {
            // Only direct children are deleted and the results are ignored, so a subfolder that
            // still holds files stays.
            for (final String fileName : root.list()) {
                new File(root, fileName).delete();
            }
        }
    }

    public static void openAttachment(Attachment a, String currentType, Activity activity) {
        if (a == null) {
            throw new IllegalArgumentException("attachmentInterface == null");
        }
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }

        // The viewer check runs before either branch, so a server attachment is not loaded at all
        // when no app can show it.
        if (!a.existsAppToView()) {
            FileUtils.showNoAppDialog(a.getMimeType());
        } else {
            if (a instanceof ServerAttachment) {
                final ServerAttachment attachment = (ServerAttachment) a;

                final DialogFragment newFragment = new LoadAttachmentDialog();
                final Bundle arguments = new Bundle();
                // The attachment and the ticket type reach the dialog through its arguments under
                // these keys; showDialogReplacing shows it under the "Load Attachment Dialog" tag.
                arguments.putParcelable("server attachment", attachment);
                arguments.putString("ticket type", currentType);
                newFragment.setArguments(arguments);
                SmartItUtils.showDialogReplacing(newFragment, activity.getFragmentManager(), "Load Attachment Dialog");
            } else {
                // Any Attachment that is not a ServerAttachment is cast to LocalAttachment, so any
                // other implementation throws ClassCastException here.
                final LocalAttachment attachment = (LocalAttachment) a;
                final Uri uri = attachment.getUri();
                FileUtils.openFile(activity, uri);
            }
        }

    }

    /**
     * Follows the same flow as openAttachment, except that it skips the viewer-app check and sets
     * A_IS_FROM_SOCIAL to true instead of passing a ticket type.
     */
    public static void openSocialAttachment(Attachment a, Activity activity) {
        if (a == null) {
            throw new IllegalArgumentException("attachmentInterface == null");
        }
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }

        if (a instanceof ServerAttachment) {
            final ServerAttachment attachment = (ServerAttachment) a;

            final DialogFragment newFragment = new LoadAttachmentDialog();
            final Bundle arguments = new Bundle();
            arguments.putParcelable("server attachment", attachment);
            arguments.putBoolean("A_IS_FROM_SOCIAL", true);

            newFragment.setArguments(arguments);
            SmartItUtils.showDialogReplacing(newFragment, activity.getFragmentManager(), "Load Attachment Dialog");
        } else {
            final LocalAttachment attachment = (LocalAttachment) a;
            final Uri uri = attachment.getUri();
            FileUtils.openFile(activity, uri);
        }
    }

}
