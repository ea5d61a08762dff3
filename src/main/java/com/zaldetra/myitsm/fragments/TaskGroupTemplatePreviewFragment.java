/*
 * Previews every template in a task group template as a numbered list of field blocks. onAttach
 * takes the template and an activity type from the fragment arguments, or from the host activity's
 * intent extras when there are none, and then calls resolveTicketType. onCreateView inflates the
 * layout, hides the default preview block and binds a fresh data service connection. Once the
 * service is bound, onServiceBound requests the preview by template id and ticket type.
 * TaskGroupPreviewListener receives the response. bindTemplates inflates one block per template,
 * fills it through populateView and appends it to previewAllLayout. sequenceCount carries the
 * running number from one populateView call to the next.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.text.UiHelpers;
import app.ui.listeners.TaskGroupPreviewListener;
import app.util2.DataServiceConnection;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.OtherTemplate;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.SupportGroup;
import com.zaldetra.myitsm.data.model.TemplateTicketItem;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.TaskGroupTemplatePreviewResponse;

import java.util.List;

public class TaskGroupTemplatePreviewFragment extends TicketTemplatePreviewFragment implements DataServiceConnection.BindingCallback {

	public DataServiceConnection serviceConnector;
	public InProgress<TaskGroupTemplatePreviewResponse[]> previewRequest;
	/**
	 * Read from "template_activity_type" and used only to choose the sequence label; it is
	 * separate from the inherited activityType that gates the job fields.
	 */
	public String activityType2;
	/**
	 * Incremented before display, so the first block populated shows 1 and the second shows 2.
	 */
	public int sequenceCount;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		if (args == null) {
			// Falls back to the host activity's extras when the fragment was created without
			// arguments.
			args = activity.getIntent().getExtras();
		}
		if (args != null) {
			this.template = (OtherTemplate) IntentDataHelper.get(args, "template_data");
			this.activityType2 = args.getString("template_activity_type");
		}
		resolveTicketType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_request_template_preview, container, false);
		// If the view is recreated while a connection is still bound, the old subscription is
		// dropped and the old connection unbound first, leaving one connection and at most one
		// pending request.
		if (serviceConnector != null && serviceConnector.isBound()) {
			serviceConnector.getProvider().unsubscribe(previewRequest);
			serviceConnector.unbind();
		}
		serviceConnector = new DataServiceConnection(getActivity(), this);
		serviceConnector.bind();
		// Hidden from the start; bindTemplates hides it again before adding the template blocks.
		rootView.findViewById(R.id.previewDefaultLayout).setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Same cleanup as in onCreateView, done before the superclass teardown.
		if (serviceConnector != null && serviceConnector.isBound()) {
			serviceConnector.getProvider().unsubscribe(previewRequest);
			serviceConnector.unbind();
		}
		super.onDestroy();
	}

	@Override
	public void onServiceBound() {
		if (serviceConnector != null && serviceConnector.isBound()) {
			// Relies on template having been set in onAttach; the handle is kept so it can be
			// unsubscribed on view recreation or destroy.
			previewRequest = serviceConnector.getProvider().getTaskTemplatePreview(
					new TaskGroupPreviewListener(this), template.getId(), ticketType);
		}
	}

	@Override
	public void populateView(View container, OtherTemplate template) {
		TextView textView = null;
		String text = template.getName();
		if (!TextUtils.isEmpty(text)) {
			textView = (TextView) UiHelpers.setVisibilityAndFindView(container, R.id.title_label, View.VISIBLE,
					R.id.title_value);
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
		text = template.getSummary();
		if (!TextUtils.isEmpty(text)) {
			textView = (TextView) UiHelpers.setVisibilityAndFindView(container, R.id.summary_label, View.VISIBLE,
					R.id.summary_value);
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
		text = template.getDesc();
		if (!TextUtils.isEmpty(text)) {
			textView = (TextView) UiHelpers
					.setVisibilityAndFindView(container, R.id.descr_label, View.VISIBLE, R.id.descr_value);
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		}
		TemplateTicketItem templateObject = template.getTemplateObject();
		if (templateObject != null) {
			text = templateObject.getPriority();
			if (!TextUtils.isEmpty(text)) {
				textView = (TextView) UiHelpers.setVisibilityAndFindView(container, R.id.priority_label,
						View.VISIBLE, R.id.priority_value);
				// Priority, service type and status hold stored values that getLabelOrName turns
				// into display text, using the metadata for the current ticketType.
				textView.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(
						ticketType).getPriorities(),
						text));
				textView.setVisibility(View.VISIBLE);
			}
			text = templateObject.getServiceType();
			// Only null is checked here, so an empty service type still makes the row visible.
			if (text != null) {
				textView = (TextView) UiHelpers.setVisibilityAndFindView(container,R.id.serviceType_label, View.VISIBLE, R.id.serviceType_value);
				textView.setText(MetadataRepository.getLabelOrName(MetadataRepository.getTicketMetadataByType(ticketType).getTypes(), text));
				textView.setVisibility(View.VISIBLE);
			}
			Status status = templateObject.getStatus();
			if (status != null) {
				text = status.getValue();
				if (!TextUtils.isEmpty(text)) {
					textView = (TextView) UiHelpers.setVisibilityAndFindView(container, R.id.status_label,
							View.VISIBLE, R.id.status_value);
					textView.setText(MetadataRepository.getLabelOrName(
							MetadataRepository.getTicketMetadataByType(ticketType).getStatuses(), text));
					textView.setVisibility(View.VISIBLE);
				}
			}
			SupportGroup supportGroup = templateObject.getSupportGroup();
			// Names that TicketHelper.isNotPrintable rejects leave the support group row hidden.
			if (supportGroup != null && !TicketHelper.isNotPrintable(supportGroup.getName())) {
					textView = (TextView) UiHelpers.setVisibilityAndFindView(container, R.id.supportGroup_label,
							View.VISIBLE, R.id.supportGroup_value);
					textView.setText(supportGroup.getName());
					textView.setVisibility(View.VISIBLE);
			}
			List<Categorization> categorizations;
			// Operational and product categories are skipped for task types; the list is fetched
			// inside the condition only when isTaskType is false.
			if (!this.isTaskType
					&& (categorizations = templateObject.getCategorizations()) != null) {
				for (Categorization categorization : categorizations) {
					// Names are matched ignoring case; other categorization names are ignored, and
					// a later entry with the same name overwrites an earlier one's rows.
					if (categorization.getName().equalsIgnoreCase("operational")) {
						textView = (TextView) container.findViewById(R.id.operationalCat_label);
						textView.setText(findCategoryLabel(categorization.getName(),
								MetadataRepository.getTicketMetadataByType(ticketType)
										.getCategories()));
						textView.setVisibility(View.VISIBLE);
						textView = (TextView) container.findViewById(R.id.operationalCat_value);
						textView.setText(formatTierNames(categorization.getTiers()));
						textView.setVisibility(View.VISIBLE);
					} else if (categorization.getName().equalsIgnoreCase("product")) {
						textView = (TextView) container.findViewById(R.id.productCat_label);
						textView.setText(findCategoryLabel(categorization.getName(),
								MetadataRepository.getTicketMetadataByType(ticketType)
										.getCategories()));
						textView.setVisibility(View.VISIBLE);
						textView = (TextView) container.findViewById(R.id.productCat_value);
						textView.setText(formatTierNames(categorization.getTiers()));
						textView.setVisibility(View.VISIBLE);
					}
				}
			}
			// Resolution categories are shown whatever isTaskType is, and their labels come from
			// getResCategories rather than getCategories.
			final List<Categorization> resCategorizations = templateObject.getResCategorizations();
			if (resCategorizations != null) {
				for (Categorization categorization : resCategorizations) {
					if (categorization.getName().equalsIgnoreCase("resolution")) {
						textView = (TextView) container.findViewById(R.id.resolutionCat_label);
						textView.setText(findCategoryLabel(categorization.getName(),
								MetadataRepository
										.getTicketMetadataByType(ticketType)
										.getResCategories()));
						textView.setVisibility(View.VISIBLE);
						textView = (TextView) container.findViewById(R.id.resolutionCat_value);
						textView.setText(formatTierNames(categorization.getTiers()));
						textView.setVisibility(View.VISIBLE);
					} else if (categorization.getName().equalsIgnoreCase("resolutionProduct")) {
						textView = (TextView) container.findViewById(R.id.resolutionProductCat_label);
						textView.setText(findCategoryLabel(categorization.getName(),
								MetadataRepository
										.getTicketMetadataByType(ticketType)
										.getResCategories()));
						textView.setVisibility(View.VISIBLE);
						textView = (TextView) container.findViewById(R.id.resolutionProductCat_value);
						textView.setText(formatTierNames(categorization.getTiers()));
						textView.setVisibility(View.VISIBLE);
					}
				}
			}
			// Job fields appear only when the inherited activityType equals "Automatic", ignoring
			// case, and the template object itself is automatic.
			if (!TextUtils.isEmpty(this.activityType) && this.activityType.equalsIgnoreCase("Automatic")
					&& templateObject.isAutomatic()) {
				if (!TextUtils.isEmpty(templateObject.getJobType())) {
					textView = (TextView) UiHelpers.setVisibilityAndFindView(container, R.id.jobType_lable,
							View.VISIBLE, R.id.jobType_value);
					textView.setText(templateObject.getJobType());
					textView.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(templateObject.getJobVersion())) {
					textView = (TextView) UiHelpers.setVisibilityAndFindView(container, R.id.jobVersion_lable,
							View.VISIBLE, R.id.jobVersion_value);
					textView.setText(templateObject.getJobVersion());
					textView.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(templateObject.getJobID())) {
					textView = (TextView) UiHelpers.setVisibilityAndFindView(container,
							R.id.jobId_lable, View.VISIBLE, R.id.jobId_value);
					textView.setText(templateObject.getJobID());
					textView.setVisibility(View.VISIBLE);
				}
			}
		}
		// The sequence row is always shown, even when the template has no template object.
		textView = (TextView) container.findViewById(R.id.seq_label);
		textView.setVisibility(View.VISIBLE);
		// Only a "Standard" activityType2 switches the label to the task string; otherwise the
		// label keeps its layout text.
		if (this.activityType2 != null && this.activityType2.equalsIgnoreCase("Standard")) {
			textView.setText(R.string.task);
		}
		textView = (TextView) container.findViewById(R.id.seq_value);
		// Pre-increment, so with sequenceCount at 0 the first block reads "1".
		textView.setText(new StringBuilder().append(("")).append(++this.sequenceCount).toString());
		textView.setVisibility(View.VISIBLE);
	}

	/**
	 * Blocks are added in array order, so their sequence numbers follow the order of the
	 * templates.
	 */
	public static void bindTemplates(TaskGroupTemplatePreviewFragment fragment, OtherTemplate[] templates) {
		LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
		UiHelpers.setViewVisibility(fragment, R.id.previewDefaultLayout, View.GONE);
		for (OtherTemplate temp : templates) {
			// Inflated without a parent and attached below, so each block is populated before it
			// is added to previewAllLayout.
			LinearLayout preview = (LinearLayout) inflater.inflate(R.layout.preview_template_layout, null);
			fragment.populateView(preview, temp);
			((LinearLayout) fragment.getView().findViewById(R.id.previewAllLayout)).addView(preview);
		}
	}

}
