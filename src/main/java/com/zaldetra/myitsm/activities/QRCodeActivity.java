/*
 * Runs a camera barcode scanner that records each scanned code as a Tag, looks it up as an asset
 * through a bound data service, and lists the tags in a sliding panel under a running status line.
 * Codes arrive from the ZXing view through handleResult or from the manual-entry screen through
 * onActivityResult. Both paths store the tag in scannedTags, keyed by its text, and call
 * searchAsset, whose QRCodeAssetListener is handed this activity and the tag. Camera permission
 * must be granted before initScanner builds the views and scanner; onResume and onPause then start
 * and stop the camera. The "mode" extra decides whether the panel and menu show, whether a scan
 * returns straight to the caller, and what the status line counts.
 */
package com.zaldetra.myitsm.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.details.AssetProfileActivity;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.Tag;
import com.zaldetra.myitsm.data.model.request.AssetSearchRequest;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.AssetResponse;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.listeners.QRCodePanelSlideListener;
import app.listeners.QRCodeAssetListener;
import app.adapters.TagListAdapter;
import app.util.SmartItUtils;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRCodeActivity extends AppBaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Created lazily at the end of initViews and kept across restarts; initScanner adds it to
     * previewContainer, so it stays null until camera permission is granted.
     */
    public ZXingScannerView             scannerView;
    public FrameLayout                  previewContainer;
    public ImageView                    dragArrowView;
    public TextView                     infoText;
    public ViewGroup                    alertContainer;
    public TextView                     statusText;
    public TagListAdapter               tagAdapter;
    /**
     * Bound on every initViews call and unbound in onDestroy; searchAsset does nothing while it is
     * unbound.
     */
    public DataServiceConnection        searchSession;
    /**
     * Created in initScanner; showAlert(true) posts its delayed hide here, so it needs initScanner
     * to have run first.
     */
    public Handler                      handler;
    /**
     * Handle of the most recent asset search only; each searchAsset overwrites it, and onDestroy
     * unsubscribes whichever one is left.
     */
    public InProgress<AssetResponse[]>  pendingSearch;

    /**
     * Key for the incoming Tag list, the returned asset list and the tag list sent to PO search.
     */
    public static final String EXTRA_DATA = "extraData";
    /**
     * Values of the "mode" intent extra; initScanner falls back to OTHER when the extra is absent.
     */
    public static final int ASSET = 1;
    public static final int OTHER = 2;
    public static final int SWIPE_TO_SEND_EMAIL = 3;
    public static final int SEND_EMAIL_SCAN_MODE = 4;
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    /**
     * Matched in onRequestPermissionsResult to pick out this activity's camera request.
     */
    private static final int REQ_CAMERA = 123;

    public final SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new QRCodePanelSlideListener(this);
    /**
     * One entry per distinct code text, so scanning or typing a known code reuses its Tag instead
     * of adding a row.
     */
    public final Map<String, Tag> scannedTags = new HashMap<>();
    /**
     * Filled by updateStatusText with every NOT_FOUND tag; nothing in this class removes entries.
     */
    public final Map<String, Tag> invalidTags = new HashMap<>();

    public int mode;
    /**
     * Count of FOUND or ALREADY_RECEIVED tags, recomputed by updateStatusText and initViews;
     * onPrepareOptionsMenu shows Match to PO only when it is above zero.
     */
    public int validCount = 0;
    /**
     * Filled from outside through getAssetList; Continue returns it, and SWIPE_TO_SEND_EMAIL mode
     * counts it in the status line.
     */
    public final ArrayList<AssetItemObject> assetItems = new ArrayList<>();

    /**
     * Show status message
     */
    public final void updateStatusText() {
        String currentTag;
        // Reset before recounting so repeated calls do not add up.
        validCount = 0;

        // Counts every key, including null-valued entries and tags of any status.
        int totalCount = scannedTags.keySet().size();

        for (Map.Entry<String, Tag> entry : scannedTags.entrySet()) {
            Tag tag = entry.getValue();
            if (tag == null) {
                continue;
            }

            switch (tag.getStatus()) {
                case Tag.STATUS_NOT_FOUND:
                    currentTag = entry.getKey();
                    invalidTags.put(currentTag, tag);
                    break;
                case Tag.STATUS_FOUND:
                case Tag.STATUS_ALREADY_RECEIVED:
                    validCount++;
                    break;
                default:
                    break;
            }
        }
        // With 5 codes scanned, 3 found and 2 asset items, SWIPE_TO_SEND_EMAIL mode shows 5 and 2
        // while the other modes show 5 and 3.
        if(mode==SWIPE_TO_SEND_EMAIL) {
            statusText.setText(getResources().getString(R.string.tag_search_status, totalCount, assetItems.size()));

        } else {
            statusText.setText(getResources().getString(R.string.tag_search_status, totalCount, validCount));
        }

        // validCount may have changed, so the menu is rebuilt to update the Match to PO item.
        invalidateOptionsMenu();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onActivityResult requestCode={}", "QRCodeActivity", requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code from onAddCodeManually; the typed code comes back under
        // EXTRA_TEXT.
        if (resultCode == RESULT_OK && requestCode == 1001 && data!=null) {
            Bundle extras = data.getExtras();
            String tagId = null;
            if (extras != null) {
                tagId = extras.getString(Intent.EXTRA_TEXT);
            }
            if ( tagId != null) {
                Tag tag = scannedTags.get(tagId);
                // An unknown code becomes a new STATUS_NEW tag; a known one is reused as it is.
                if (tag == null) {
                    tag = new Tag(tagId, Tag.STATUS_NEW);
                    scannedTags.put(tagId, tag);
                    if(tagAdapter!=null){
                        tagAdapter.notifyDataSetChanged();
                    }
                }

                // Every status except FOUND is searched again, so NEW, NOT_FOUND and
                // ALREADY_RECEIVED tags all trigger a lookup.
                if (tag.getStatus() != Tag.STATUS_FOUND) {
                    searchAsset(tag);
                }
            }
        }
    }

    /**
     * The result is handled in onActivityResult under request code 1001.
     */
    public void onAddCodeManually(View view){
        Intent intent = new Intent(this,AddCodeManuallyActivity.class);
        startActivityForResult(intent,1001);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_activity);
        int permissionCheck = ContextCompat.checkSelfPermission(this, CAMERA_PERMISSION);

        // The layout is set either way, but views and scanner are built only once permission is
        // known; otherwise onRequestPermissionsResult finishes the setup.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            initScanner();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{CAMERA_PERMISSION}, REQ_CAMERA);
        }
    }

    public final void initScanner() {
        ActionBar actionBar = getSupportActionBar();
        // The "title" extra is a string resource id and defaults to tag_scanner.
        int title = getIntent().getIntExtra("title", R.string.tag_scanner);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
        applyHomeIcon(R.drawable.ic_action_cancel);

        // Must be read before initViews, which uses mode to hide or show the sliding panel.
        mode = getIntent().getIntExtra("mode",OTHER);

        initViews(false);
        // scannerView is created at the end of initViews, so it can only be added after that call.
        previewContainer.addView(scannerView);
        // initViews calls showAlert(false) only, which does not touch the handler, so creating it
        // afterwards is enough.
        handler = new Handler();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("QRCodeActivity onRestart()");
        }
        // The restart path skips view lookups, the footer and listeners, but rebinds the session
        // and reloads tags from the intent.
        initViews(true);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public final void initViews(boolean restarted) {

        ListView tagListView = findViewById(R.id.tag_list_view);
        // One-time setup; repeating it would add a second footer and re-register listeners.
        if (!restarted) {
            tagListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.footer_add_code, null, false));

            dragArrowView = findViewById(R.id.dragArrow);
            previewContainer = findViewById(R.id.cameraPreview);
            infoText = findViewById(R.id.info_text);
            alertContainer = findViewById(R.id.alert_text);

            TextView addCodeManuallyView = findViewById(R.id.addCodeManually);
            addCodeManuallyView.setOnClickListener(this::onAddCodeManually);

            LinearLayout slidingPanelBox = findViewById(R.id.sliding_panel_box);
            // ASSET and SEND_EMAIL_SCAN_MODE hide the tag panel; every other mode shows it.
            if (mode == ASSET || mode == SEND_EMAIL_SCAN_MODE) {
                slidingPanelBox.setVisibility(View.GONE);
            } else {
                slidingPanelBox.setVisibility(View.VISIBLE);
            }

            // Needs alertContainer and infoText found just above, and starts with the info text
            // visible.
            showAlert(false);
            statusText = findViewById(R.id.tag_status);
            statusText.setText(R.string.waiting_for_input);

            SlidingUpPanelLayout slidingPanelLayout = findViewById(R.id.sliding_layout);
            if (slidingPanelLayout != null) {
                slidingPanelLayout.setDragView(R.id.drag);
                slidingPanelLayout.setScrollableView(tagListView);
                slidingPanelLayout.addPanelSlideListener(panelSlideListener);

                // Giving the list the full screen height lets it fill the panel when the panel is
                // dragged open.
                int screenHeight = getResources().getDisplayMetrics().heightPixels;

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
                tagListView.setLayoutParams(lp);
            }

            tagListView.setOnItemClickListener((parent, view, position, id) -> {
                Tag tag = null;

                List<Tag> tagList = tagAdapter.tags;
                if (tagList != null) {
                    tag = tagList.get(position);
                }
                // Only FOUND or ALREADY_RECEIVED tags have an asset to open, passed on as class id
                // and reconciliation id.
                if (tag != null && (tag.getStatus() == Tag.STATUS_FOUND || tag.getStatus() == Tag.STATUS_ALREADY_RECEIVED)) {
                    Intent intent = new Intent();
                    intent.setClass(QRCodeActivity.this, AssetProfileActivity.class);
                    intent.putExtra("classId", tag.getAssetItemObject().getClassId());
                    intent.putExtra("extraId", tag.getAssetItemObject().getReconciliationId());
                    intent.putExtra("extraType", "asset");
                    startActivity(intent);
                }
            });
        }

        // Reset here and recounted from the tags passed in EXTRA_DATA.
        validCount = 0;

        showAlert(false);
        if (tagAdapter == null) {
            tagAdapter = new TagListAdapter(getApplicationContext());
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The caller may pass a serializable list of Tag under EXTRA_DATA; each is merged into
            // scannedTags by id.
            List<Tag> tags = (List<Tag>) bundle.getSerializable(EXTRA_DATA);
            if (tags != null) {
                for (Tag tag : tags) {
                    scannedTags.put(tag.getId(), tag);
                    if (tag.getStatus() == Tag.STATUS_ALREADY_RECEIVED || tag.getStatus() == Tag.STATUS_FOUND) {
                        validCount++;
                    }
                }
                tagAdapter.tags.clear();
                // On restart the adapter shows everything in scannedTags, including codes scanned
                // since launch; on first run it shows the passed list in its own order.
                tagAdapter.tags.addAll(restarted ? scannedTags.values() : tags);
                tagAdapter.notifyDataSetChanged();
            }
        }
        tagListView.setAdapter(tagAdapter);

        if (searchSession == null) {
            // Created once and reused. bind runs on every call, and searchAsset does nothing
            // until the session is bound.
            searchSession = new DataServiceConnection(this, () -> {});
        }
        searchSession.bind();

        // Locks the screen to its current orientation. For example, ROTATION_90 on a display wider
        // than tall locks landscape, while a taller one locks reverse portrait.
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;

        switch (rotation) {
            case Surface.ROTATION_90:
                if (width > height) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;
            case Surface.ROTATION_180:
                if (height > width) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            case Surface.ROTATION_270:
                if (width > height) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                if (height > width) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
        }

        // Built once; autofocus on and an aspect tolerance of 0.2 when matching preview sizes.
        if (scannerView == null) {
            scannerView = new ZXingScannerView(this);
            scannerView.setAutoFocus(true);
            scannerView.setAspectTolerance(0.2f);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until permission is granted; the result handler is set again on every resume before
        // the camera starts.
        if (scannerView != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }
    }

    @Override
    public void onStop() {
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("{} onStop()", "QRCodeActivity");
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SmartItUtils.loggingEnabled) {
            SmartItUtils.logger.info("QRCodeActivity onDestroy()");
        }
        // getProvider needs a bound session, so unsubscribing the last search and unbinding happen
        // only when bound.
        if (searchSession != null && searchSession.isBound()) {
            searchSession.getProvider().unsubscribe(pendingSearch);
            searchSession.unbind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground; onResume reopens it.
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tag_scanner_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and cancel both close without setting a result.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.action_cancel:
                finish();
                break;
            case R.id.menuMatchToPO:

                if (SmartItUtils.loggingEnabled) {
                    SmartItUtils.logger.info("{} onMatchToPO()", "QRCodeActivity");
                }
                Intent intent = new Intent();

                intent.setClass(QRCodeActivity.this, POSearchActivity.class);
                // Sends all scanned tags, whatever their status, to PO search under request code
                // 1002.
                intent.putExtra(EXTRA_DATA, new ArrayList<>(scannedTags.values()));
                startActivityForResult(intent, 1002);
                break;
            case R.id.action_continue:
                // Continue returns the collected assets only when there is at least one; otherwise
                // the press does nothing.
                if (!assetItems.isEmpty()) {
                    Intent sendBack = new Intent();
                    sendBack.putExtra(EXTRA_DATA,assetItems);
                    setResult(RESULT_OK,sendBack);
                    finish();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // ASSET and SEND_EMAIL_SCAN_MODE get no menu: it is cleared and false is returned so it is
        // not shown.
        if (mode != ASSET && mode != SEND_EMAIL_SCAN_MODE) {
            // Show more is enabled only while the adapter has rows.
            if (tagAdapter != null && !tagAdapter.isEmpty()) {
                if (!tagAdapter.isEmpty()) {
                    menu.findItem(R.id.asset_console_show_more_mi).setEnabled(true);
                }
            } else {
                menu.findItem(R.id.asset_console_show_more_mi).setEnabled(false);
            }
            boolean menuMatchToPOVisible = (validCount > 0);
            MenuItem menuMatchToPO = menu.findItem(R.id.menuMatchToPO);
            if (menuMatchToPO != null) {
                menuMatchToPO.setVisible(menuMatchToPOVisible);
            }
            // SWIPE_TO_SEND_EMAIL shows Continue in place of show more; other modes hide Continue.
            if(mode == SWIPE_TO_SEND_EMAIL){
                menu.findItem(R.id.action_continue).setVisible(true);
                menu.findItem(R.id.asset_console_show_more_mi).setVisible(false);
            } else {
                menu.findItem(R.id.action_continue).setVisible(false);
            }
            return true;
        }

        menu.clear();
        return false;
    }

    /**
     * Passing true shows the alert in place of the info text and posts showAlert(false) after 2000
     * ms; each true call posts its own hide.
     */
    public final void showAlert(boolean show) {
        if (show) {
            alertContainer.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
            handler.postDelayed(() -> showAlert(false), 2000);
        } else {
            alertContainer.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Search an asset
     *
     * @param tag tag whose ID is looked up
     */
    public final void searchAsset(Tag tag) {
        // Returns silently while the session is missing or not yet bound, leaving the tag's status
        // unchanged.
        if (searchSession == null || !searchSession.isBound())
        {
            return;
        }

        AssetSearchRequest request = new AssetSearchRequest(tag.getId());
        request.setScanModeOn(true);
        // Only the newest search handle is kept; the listener gets the activity and the tag so the
        // result can update both.
        pendingSearch = searchSession.getProvider().assetSearch(new QRCodeAssetListener(this, tag), request);
    }

    @Override
    public void handleResult(Result result) {
        // A short toast with the decoded text and format appears for every decode.
        String message = "Contents = " + result.getText() + ", Format = " + result.getBarcodeFormat().toString();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        // The raw text goes back to the caller under EXTRA_TEXT; finish() only schedules closing,
        // so the code below still runs for this result.
        if(mode==SEND_EMAIL_SCAN_MODE){
            showAlert(true);
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_TEXT,result.getText());
            setResult(RESULT_OK,intent);
            finish();
        }

        boolean needToAsyncUpdateAdapter = false;

        // A code already in the map is not added or searched again here unless its status is
        // NOT_FOUND.
        Tag tag = scannedTags.get(result.getText());

        if (tag == null) {
            tag = new Tag(result.getText(), Tag.STATUS_NEW);

            // Empty text is rejected with a toast and never stored, so no blank tag reaches the
            // list.
            if (!TextUtils.isEmpty(tag.getId())) {
                searchAsset(tag);
                needToAsyncUpdateAdapter = true;
                scannedTags.put(result.getText(), tag);
            } else {
                MessageToaster.showShortToast(getString(R.string.incorrect_scan_code));
            }
        }

        // NOT_FOUND tags are retried on each rescan; a tag created just above is STATUS_NEW, so it
        // is not searched twice.
        if (tag.getStatus() == Tag.STATUS_NOT_FOUND) {
            searchAsset(tag);
        }

        // The adapter list is rebuilt from the map only when a new tag was added, then the status
        // and alert are refreshed.
        if (needToAsyncUpdateAdapter) {
            List<Tag> tags = new ArrayList<>(scannedTags.values());
            tagAdapter.tags.clear();
            tagAdapter.tags.addAll(tags);
            tagAdapter.notifyDataSetChanged();
            updateStatusText();
            showAlert(true);
        }

        // resume scanning after a short pause
        Handler resumeHandler = new Handler();
        // The scanner stops its preview after a result; it resumes after 2000 ms with this
        // activity as the handler again.
        resumeHandler.postDelayed(() -> scannerView.resumeCameraPreview(this),2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_CAMERA) {
            // An empty grantResults array, as on a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initScanner();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When no rationale should be shown, a long toast shows the
                    // camera_enable_permission message before the activity closes.
                    if (!shouldShowRequestPermissionRationale(CAMERA_PERMISSION)) {
                        Toast.makeText(this, getResources().getString(R.string.camera_enable_permission), Toast.LENGTH_LONG).show();
                    }
                }
                super.onStop();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Static accessors for outside helpers; each returns the live field or object, not a copy.
     */
    public static ImageView getArrowImage(QRCodeActivity activity) { return activity.dragArrowView; }
    public static ArrayList<AssetItemObject> getAssetList(QRCodeActivity activity) { return activity.assetItems; }
    public static int getMode(QRCodeActivity activity) { return activity.mode; }
    public static TagListAdapter getTagAdapter(QRCodeActivity activity) { return activity.tagAdapter; }
    public static Map<String, Tag> getTagMap(QRCodeActivity activity) { return activity.scannedTags; }
    /**
     * Recounts the tags and redraws the status line and menu.
     */
    public static void refreshViews(QRCodeActivity activity) { activity.updateStatusText(); }

    /**
     * Shows or hides the scan alert through showAlert.
     */
    public static void setScanned(QRCodeActivity activity, boolean show) { activity.showAlert(show); }
}
