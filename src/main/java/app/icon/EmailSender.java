/*
 * Builds and launches a send-multiple email intent from a CommonEmailObject. sendEmail sets the
 * MIME type, then adds subject, body, to, cc, bcc and attachments, each in its own try, so a
 * failure in one field is logged when logging is enabled and the rest still go in. Attachments are
 * local paths turned into file URIs, keeping only files that exist. The intent is started from the
 * stored context, and a short toast shows when no app can handle it. isExternalStorageMounted is a
 * separate static check of the external storage state.
 */
package app.icon;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.widget.Toast;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.CommonEmailObject;

import app.resources.StringResources;
import app.text.UiHelpers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class EmailSender {

    /**
     * <strong>TAG</strong>: String
     */
    public static final String TAG = "d.b.a.f.z";
    /**
     * <strong>context</strong>: Context
     */
    public Context context;

    /**
     * Parameterized Constructor.
     *
     * @param context Current Context.
     */
    public EmailSender(Context context) {
        this.context = context;
    }

    /**
     * isExternalStorageMounted Method: Function to check if external storage is mounted.
     *
     * @return True if external storage is mounted.
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
        return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
    }

    /**
     * This function will construct an email and send using the Email Intent. This function appends the attachments to current email
     * using Intent.ACTION_SEND_MULTIPLE.
     *
     * @param emailContext Object containing common attributes for constructing emails.
     */
    public void sendEmail(CommonEmailObject emailContext) {
        if (SmartItUtils.loggingEnabled)
            UiHelpers.logInfo(new StringBuilder(), TAG, " sendEmail(): Enter", SmartItUtils.logger);

        // Construct the email.
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The type comes from getIsHTML, while the body branch below uses isHTML; these are two
        // separate getters on the email object.
        emailIntent.setType(emailContext.getIsHTML());

        // Handle the subject
        try {
            String subjectFld = emailContext.getSubject();
            // A null or empty subject is left out instead of being sent as an empty extra.
            if (subjectFld != null && subjectFld.length() > 0) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectFld);
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, " sendEmail(): Error handling subject param: ", e), e);
        }

        // Handle the body
        try {
            String bodyFld = emailContext.getBody();
            if (bodyFld != null && bodyFld.length() > 0) {
                // For HTML bodies the text is parsed with Html.fromHtml, so the extra holds styled
                // text rather than raw markup.
                if (emailContext.isHTML()) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyFld));
                } else {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, bodyFld);
                }
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, " sendEmail(): Error handling body param:  ", e), e);
        }

        // Handle the to recipients
        try {
            String[] toRecipients = emailContext.getToRecipients();
            // A null array skips the extra, while an empty array is still put.
            if (toRecipients != null) {
                emailIntent.putExtra(Intent.EXTRA_EMAIL, toRecipients);
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, " sendEmail(): Error handling toRecipients param:  ", e), e);
        }

        // Handle the cc recipients
        try {
            String[] ccRecipients = emailContext.getCcRecipients();
            if (ccRecipients != null) {
                emailIntent.putExtra(Intent.EXTRA_CC, ccRecipients);
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, " sendEmail(): Error handling ccRecipients param: ", e), e);
        }

        // Handle the bcc recipients
        try {
            String[] bccRecipients = emailContext.getBccRecipients();
            if (bccRecipients != null) {
                // The cast selects the Serializable overload of putExtra rather than the String[]
                // one used for to and cc.
                emailIntent.putExtra(Intent.EXTRA_BCC, (Serializable) bccRecipients);
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, " sendEmail():  Error handling bccRecipients param: ", e), e);
        }

        // Handle the attachments
        try {
            ArrayList<String> attachmentFileList = emailContext.getAttachmentUris();
            // A null or empty list skips attachment handling entirely.
            if (attachmentFileList != null && attachmentFileList.size() > 0) {
                int countOfFiles = attachmentFileList.size();
                // Convert the list of local file strings to Uris.
                final ArrayList<Uri> attachedUris = new ArrayList<>();

                // Each path is tried separately, so one bad path is logged and skipped without
                // dropping the others. Example: three paths where the second file does not exist
                // yield two URIs.
                for (int index = 0; index < countOfFiles; index++) {
                    try {
                        File tempAttachmentFile = new File(attachmentFileList.get(index));

                        if (tempAttachmentFile.exists()) {
                            // The temp attachment file exists, add it to the attachment list.
                            attachedUris.add(Uri.fromFile(tempAttachmentFile));
                        }
                    } catch (Exception e) {
                        if (SmartItUtils.loggingEnabled)
                            SmartItUtils.logger.info(TAG + " sendEmail(): Error adding an attachment: " + e.getMessage(), e);
                    }
                }
                // EXTRA_STREAM is set only if at least one file was found.
                if (attachedUris.size() > 0) {
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachedUris);
                }
            }
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, " sendEmail(): Error handling attachments param:  ", e), e);
        }
        // Finally call the ACTION_SEND_MULTIPLE.
        Resources resources = context.getResources();
        try {
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, resources.getString(StringResources.noEmailClientInstalled), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            if (SmartItUtils.loggingEnabled)
                SmartItUtils.logger.info(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, " sendEmail(): Error handling in starting emailIntent:  ", e), e);
        }
    }
}
