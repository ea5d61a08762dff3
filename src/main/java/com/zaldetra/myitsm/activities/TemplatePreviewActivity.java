/*
 * Previews an OtherTemplate passed in the intent and lets the user choose it. onCreate reads the
 * template and activity type from the extras and, on first creation only, asks
 * createPreviewFragment for a fragment that fits the template type, finishing at once when none
 * fits. The use action hands the template back as EXTRA_TEMPLATE with RESULT_OK, while up finishes
 * without setting a result.
 */
package com.zaldetra.myitsm.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.fragments.RequestTemplatePreviewFragment;
import com.zaldetra.myitsm.fragments.TaskGroupTemplatePreviewFragment;
import com.zaldetra.myitsm.fragments.TicketTemplatePreviewFragment;

public class TemplatePreviewActivity extends AppBaseActivity {

    public OtherTemplate template;
    public String activityType;

    /**
     * A null args gets a fresh Bundle; the template is stored under template_data. Ordinals 0, 2
     * and 4 map to the ticket preview, 5 to the task group preview and 3 to the request preview;
     * ordinal 1 and any other value return null with the args left unattached. template must not
     * be null, since its type is read at once.
     */
    public static Fragment createPreviewFragment(OtherTemplate template, String activityType, Bundle args) {
        Fragment result = null;
        if (args == null) {
            args = new Bundle();
        }
        IntentDataHelper.put(args, template, "template_data");
        // Chosen by the ordinal of the template type
        switch (template.getType().ordinal()) {
            case 0:
            case 2:
            case 4:
                // Ticket and task group previews also receive the activity type; the request
                // preview never does.
                args.putString("template_activity_type", activityType);
                result = new TicketTemplatePreviewFragment();
                break;
            case 5:
                args.putString("template_activity_type", activityType);
                result = new TaskGroupTemplatePreviewFragment();
                break;
            case 3: {
                result = new RequestTemplatePreviewFragment();
            }
            break;
        }
        // Arguments are attached only when a fragment was chosen.
        if (result != null) {
            result.setArguments(args);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_preview);

        if (getActionBarCompat() != null) {
            getActionBarCompat().setTitle(getString(R.string.view_template));
            getActionBarCompat().setDisplayHomeAsUpEnabled(true);
        }

        setHomeUpIndicator();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            template = (OtherTemplate) IntentDataHelper.get(extras, "template_data");
            activityType = extras.getString("template_activity_type");
        }

        // After recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = createPreviewFragment(template, activityType, null);
            if (fragment != null) {
                getFragmentManager().beginTransaction().add(R.id.preview_fragment_container, fragment).commit();
            } else {
                // No preview fits this template type, so the screen closes instead of staying
                // empty.
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_template_preview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_use:
                Intent intent = new Intent();
                // The template is returned as it was read from the extras, and is null if the
                // activity started without them.
                intent.putExtra("EXTRA_TEMPLATE", template);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
