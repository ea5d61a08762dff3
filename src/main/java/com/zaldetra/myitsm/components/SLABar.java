/*
 * Shows a ticket's status, status reason, resolution note and milestone, plus a progress bar
 * measured against the ticket's service targets, with one marker for each target. bindTicket fills
 * the text rows from type metadata. When the ticket has service targets, it then computes a
 * current time and an end time, sets the bar's fill, writes the message line and places the
 * markers. The first target supplies the start time and SLA type, and the last target supplies the
 * deadline. For active tickets with an "sla" target, a handler repeats the measurement every
 * minute while the status stays active, and detaching from the window drops any queued tick. The
 * warning and passed flags are set while measuring and read when choosing the bar colour.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.ValueListener;
import app.icon.SlaBarClickListener;
import app.util2.MetadataRepository;
import app.util2.TicketHelper;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.ServiceTarget;
import com.zaldetra.myitsm.data.model.Status;
import com.zaldetra.myitsm.data.model.TicketMetadata;
import com.zaldetra.myitsm.data.model.TicketMetadataItem;
import com.zaldetra.myitsm.data.model.TicketStatus;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.response.TicketItem;
import com.zaldetra.myitsm.util.DateUtil;
import com.zaldetra.myitsm.util.MyITSMConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SLABar extends LinearLayout {
	private TicketItem ticketItem;
	/**
	 * Created lazily in bindTicket, and only for tickets that have service targets, so it can
	 * still be null when the view is detached.
	 */
	private ProgressUpdateHandler updateHandler;
	private TextView messageView;
	private IconedProgressBar progressBar;
	/**
	 * End of the bar's time span as computed in bindTicket; updateTargetProgress places every
	 * marker as a share of the distance from the first target's start to this value.
	 */
	private long displayEndTime;

	/**
	 * Read back only through the static getStatusChangeAction below.
	 */
	private ValueListener statusChangeAction;
	/**
	 * Formats the absolute due time in marker labels, using the default locale because no locale
	 * is given.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a");
	/**
	 * Cleared when a ticket with service targets is bound, then set to true while it is measured.
	 * setProgressBar reads both flags to pick the bar colour.
	 */
	private boolean warning = false;
	/**
	 * Set by setStatusText when no target ends after the measured time; reset only at the start of
	 * a bindTicket measurement, so a handler tick that sets it keeps it set until the next bind.
	 */
	private boolean passed = false;
	private TextView statusView;
	private String ticketType;

	private TextView milestoneValue;

	private ViewGroup milestoneView;

	/**
	 * Filled only in the metadata branch of bindTicket; the sberequest branch looks up the reason
	 * label in whatever list it already holds.
	 */
	private ArrayList<TicketMetadataItem> statuses;

	/**
	 * One listener built with this view, attached to the status row only once a non-null action is
	 * set.
	 */
	private View.OnClickListener statusClickListener = new SlaBarClickListener(this);

	private TextView resolutionNoteValueTextView;
	private TextView statusReasonValueTextView;
	private TicketMetadata ticketMetadata;
	private ViewGroup resolutionNoteView;
	private TextView statusReasonLabelTextView;
	private ViewGroup statusReasonView;

	public SLABar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SLABar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * A null action does not detach a listener attached earlier; only a non-null action attaches
	 * one.
	 */
	public void setStatusChangeAction(ValueListener statusChangeAction) {
		this.statusChangeAction = statusChangeAction;
		if (statusChangeAction != null) {
			findViewById(R.id.statusView).setOnClickListener(statusClickListener);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing every callback and message stops the one-minute repeat, so no tick touches the
		// views after detachment.
		if (updateHandler != null) {
			updateHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Inflates the layout into this view and caches its children; bindTicket relies on every
	 * cached view being non-null.
	 */
	private void initViews() {
		LayoutInflater mInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflator.inflate(R.layout.component_sla_bar, this);
		// In the layout editor only the inflated layout is shown and the child lookups are
		// skipped.
		if (this.isInEditMode()) {
			return;
		}
		messageView = (TextView) findViewById(R.id.message);
		progressBar = (IconedProgressBar) findViewById(R.id.progress_bar);
		// Turning the bar 180 degrees makes it fill from the right in right-to-left layouts.
		if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
			progressBar.setRotation(180);
		}
		statusView = (TextView) findViewById(R.id.status);
		milestoneValue = (TextView) findViewById(R.id.mileStoneValue);
		milestoneView = (ViewGroup) findViewById(R.id.mileStoneView);
		resolutionNoteView = (ViewGroup) findViewById(R.id.resolutionNoteView);
		statusReasonView = (ViewGroup) findViewById(R.id.statusReasonView);
		// The flag decides once, at inflation, whether these rows can appear; bindTicket only ever
		// hides the resolution row, so once hidden it stays hidden for this view.
		if (MyITSMConstants.enabled) {
			resolutionNoteView.setVisibility(VISIBLE);
			statusReasonView.setVisibility(VISIBLE);
		} else {
			resolutionNoteView.setVisibility(GONE);
			statusReasonView.setVisibility(GONE);
		}
		resolutionNoteValueTextView = (TextView) findViewById(R.id.resolutionNoteValueTextView);
		statusReasonValueTextView = (TextView) findViewById(R.id.statusReasonValueTextView);
		statusReasonLabelTextView = (TextView) findViewById(R.id.statusReasonLabelTextView);
	}

	/**
	 * Does nothing for a null ticket or type. Sets texts first, then resolution and bar
	 * visibility, then, only for tickets with service targets, the SLA measurement. It expects
	 * ticket.getStatus() to be non-null.
	 */
	public void bindTicket(TicketItem ticket, String ticketType) {
		if (ticket == null || ticketType == null) {
			return;
		}
		this.ticketType = ticketType;
		ticketItem = ticket;
		Status status = ticket.getStatus();
		// sberequest tickets use a localized status string, skip type metadata and always hide the
		// milestone row.
		if ("sberequest".equalsIgnoreCase(ticketType)) {
			final String localizedStatus = Status.getLocalizedStatusRepresentation(ticketItem.getStatus().getValue(),
					getContext());

			statusView.setVisibility(View.VISIBLE);
			statusView.setText(localizedStatus);

			if (TextUtils.isEmpty(status.getReason())) {
				statusReasonValueTextView.setVisibility(View.GONE);
				statusReasonLabelTextView.setVisibility(View.GONE);
			} else {
				statusReasonValueTextView.setVisibility(View.VISIBLE);
				statusReasonLabelTextView.setVisibility(View.VISIBLE);
				statusReasonValueTextView.setText(MetadataRepository.getLabelOrName(statuses,
						status.getReason()));
			}
			milestoneView.setVisibility(View.GONE);
		} else {
			// When no metadata exists for the type, the status, reason and milestone rows keep
			// their current state.
			ticketMetadata = MetadataRepository.getTicketMetadataByType(ticketType);
			if (ticketMetadata != null) {
				statuses = ticketMetadata.getStatuses();
				if (statuses == null) {
					statusView.setVisibility(GONE);
					statusReasonValueTextView.setVisibility(GONE);
					statusReasonLabelTextView.setVisibility(GONE);
				} else {
					statusView.setVisibility(View.VISIBLE);
					statusView.setText(MetadataRepository.getLabelOrName(statuses,
							status.getValue()));
					if (TextUtils.isEmpty(status.getReason())) {
						statusReasonValueTextView.setVisibility(GONE);
						statusReasonLabelTextView.setVisibility(GONE);
					} else {
						statusReasonValueTextView.setVisibility(VISIBLE);
						statusReasonLabelTextView.setVisibility(VISIBLE);
						statusReasonValueTextView.setText(MetadataRepository.getLabelOrName(statuses,
								status.getReason()));
					}
				}
				// The milestone row shows a label only for release tickets with milestone metadata
				// and a non-empty milestone; every other case hides it, and nothing here makes it
				// visible again.
				if ("release".equalsIgnoreCase(ticketType) && ticketMetadata.getMilestones() != null
						&& !TextUtils.isEmpty(ticket.getMilestone())) {
					milestoneValue.setText(MetadataRepository.getLabelOrName(ticketMetadata.getMilestones(),
							ticket.getMilestone()));
				} else {
					milestoneView.setVisibility(View.GONE);
				}
			}
		}
		// Problem and known-error tickets always hide the resolution row. These two comparisons
		// are case-sensitive, unlike the other type checks.
		if (TicketHelper.isNotPrintable(ticket.getResolution())
				|| "problem".equals(ticketType)
				|| "knownerror".equals(ticketType)) {
			resolutionNoteView.setVisibility(GONE);
		} else {
			resolutionNoteValueTextView.setText(ticket.getResolution());
		}
		// Activity and sberequest tickets always hide the bar; for tickets with targets the
		// measurement below still runs on it.
		if ("activity".equalsIgnoreCase(ticketType) || "sberequest".equalsIgnoreCase(ticketType)) {
			progressBar.setVisibility(GONE);
		} else {
			progressBar.setVisibility(VISIBLE);
		}
		// Without targets, the bar progress, message and markers are left as they are.
		boolean hasSLA = ticket.getServiceTargets() != null && ticket.getServiceTargets().length != 0;
		if (!hasSLA) {
			return;
		}
		if (updateHandler == null) {
			updateHandler = new ProgressUpdateHandler();
		}
		// Drops any tick still queued for a previously bound ticket before measuring again.
		updateHandler.removeCallbacksAndMessages(null);
		warning = false;
		passed = false;
		long currentDate;
		// For a completed, resolved or closed ticket, the measured time is when it ended. Change
		// tickets use the last target's overall stop time, falling back to the actual end date.
		// Other types use calculatedEndDate, or now if that is null. Open tickets use now.
		if (isResolvedItem(ticket)) {
			if (ticketType.equalsIgnoreCase(TicketType.CHANGE.getRaw())) {
				ServiceTarget[] serviceTargets = ticket.getServiceTargets();
				ServiceTarget mainSLATarget = serviceTargets[serviceTargets.length - 1];

				if (mainSLATarget.getOverallStopTime() == null) {
					currentDate = ticket.getActualEndDate();
				} else {
					currentDate = mainSLATarget.getOverallStopTime();
				}
			} else {
				Long actualEndDate = ticket.calculatedEndDate();
				if (actualEndDate != null) {
					currentDate = actualEndDate;
				} else {
					currentDate = System.currentTimeMillis();
				}
			}
		} else {
			currentDate = System.currentTimeMillis();
		}
		ServiceTarget[] serviceTargets = ticket.getServiceTargets();
		ServiceTarget mainSLATarget = serviceTargets[serviceTargets.length - 1];
		// The deadline is the last target's end time if it is positive, else its start time. It is
		// then moved to the real end for terminal statuses, or to the measured time when that is
		// later. Example: deadline 10:00 and an open ticket at 10:30 gives 10:30.
		long mainEndTime = mainSLATarget.getEndTime() != null && mainSLATarget.getEndTime() > 0 ? mainSLATarget.getEndTime() : mainSLATarget.getStartTime();
		if (isResolvedStatus(ticket.getStatus().getValue())) {
			Long actualEndDate = ticket.calculatedEndDate();
			if (actualEndDate != null && actualEndDate > 0) {
				mainEndTime = actualEndDate;
			} else if (currentDate > mainEndTime) {
				mainEndTime = currentDate;
			}
		} else if (currentDate > mainEndTime) {
			mainEndTime = currentDate;
		}
		displayEndTime = mainEndTime;
		// May set passed, which setProgressBar reads at the end of this method.
		setStatusText(currentDate, ticket);
		long startDate;
		long endDate;
		ServiceTarget mainSLA = ticket.getServiceTargets()[0];
		startDate = ticket.getServiceTargets()[0].getStartTime();
		// endDate is the unextended deadline, so progress above 100 means the ticket is past it.
		// Example: start 9:00, deadline 10:00, now 10:30 gives 90/60*100 = 150.
		endDate = mainSLATarget.getEndTime() != null ? mainSLATarget.getEndTime() : mainSLATarget.getStartTime();
		final String statusValue = ticket.getStatus().getValue();
		int progress;
		// Terminal and paused tickets measure up to displayEndTime, and open ones up to now.
		// Example: start 9:00, deadline 13:00, now 9:01 gives 1/240*100 = 0.4, truncated to 0 and
		// raised to 1 so an open ticket shows a sliver.
		if (isResolvedStatus(statusValue) || isPausedStatus(statusValue)) {
			progress = (int) ((displayEndTime - startDate) / (float) (endDate - startDate) * 100);
		} else {
			progress = (int) ((currentDate - startDate) / (float) (endDate - startDate) * 100);
			if (progress == 0) {
				progress = 1;
			}
		}
		// An active "sla" ticket queues the first tick, which runs later on this handler's looper.
		// Pending and waiting-approval tickets instead measure up to the first target's down
		// start, with a missing one counted as 0.
		if (mainSLA.getSlaType().equals("sla")) {
			final boolean activeStatus = isActiveStatus(ticket.getStatus().getValue());
			if (activeStatus) {
				updateHandler.sendMessage(updateHandler.obtainMessage());
			} else if (statusValue.equals(TicketStatus.PENDING.getRaw()) || statusValue.equals(TicketStatus.WAITING_APPROVAL.getRaw())) {
				progress = (int) (((mainSLA.getDownStartTime() == null ? 0 : mainSLA.getDownStartTime()) - startDate) / (float) (endDate - startDate) * 100);
			}
		} else if (mainSLA.getSlaType().equals("createdate")) {
			// A createdate target hides the bar.
			updateCreateDateVisibility();
		}
		// The threshold comes from the first target. Example: warning percentage 75 and progress
		// 80 sets warning.
		if (mainSLA.getWarningPercentage() != null && progress >= mainSLA.getWarningPercentage()) {
			warning = true;
		}
		progressBar.setProgress(progress);
		progressBar.clearMarkers();
		// Markers are rebuilt before the colour is chosen. setProgressBar reads the progress set
		// above along with both flags.
		updateTargetProgress(currentDate, ticket);
		setProgressBar(ticket);
	}

	/**
	 * Only completed, resolved and closed count here. Cancelled, rejected and bypassed are
	 * terminal in isResolvedStatus but are not treated as having an end to compare against the
	 * deadline.
	 */
	public boolean isResolvedItem(TicketItem item) {
		String status = item.getStatus().getValue();
		return TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.RESOLVED.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status);
	}

	private boolean isResolvedStatus(String status) {
		return TicketStatus.RESOLVED.getRaw().equalsIgnoreCase(status) ||
				TicketStatus.CLOSED.getRaw().equalsIgnoreCase(status) ||
				TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status) ||
				TicketStatus.REJECTED.getRaw().equalsIgnoreCase(status) ||
				TicketStatus.COMPLETED.getRaw().equalsIgnoreCase(status) ||
				TicketStatus.BYPASSED.getRaw().equalsIgnoreCase(status);
	}

	/**
	 * These statuses are not in isActiveStatus, so a paused ticket never schedules another tick.
	 */
	private boolean isPausedStatus(String status) {
		return TicketStatus.PENDING.getRaw().equalsIgnoreCase(status) ||
				TicketStatus.WAITING_APPROVAL.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.WAITING.getRaw().equalsIgnoreCase(status);
	}

	/**
	 * For completed, resolved or closed tickets, the bar is red when the last target's end time is
	 * at or before the actual end, and green otherwise or when either time is unknown. Example:
	 * deadline 10:00, closed 10:00 gives red. Other terminal statuses: cancelled is grey,
	 * otherwise yellow on warning, otherwise grey. Open tickets: red if passed, yellow on warning,
	 * green below 100 and red from 100 up.
	 */
	private void setProgressBar(TicketItem ticket) {
		String status = ticket.getStatus().getValue();
		if (isResolvedStatus(status)) {
			if (isResolvedItem(ticket)) {
				ServiceTarget[] serviceTargets = ticket.getServiceTargets();
				ServiceTarget mainSLATarget = serviceTargets[serviceTargets.length - 1];
				Long actualEndDate;
				if (TicketType.CHANGE.getRaw().equalsIgnoreCase(ticketType)) {
					if (mainSLATarget.getOverallStopTime() == null) {
						actualEndDate = ticket.getActualEndDate();
					} else {
						actualEndDate = mainSLATarget.getOverallStopTime();
					}
				} else if (ticket.calculatedEndDate() != null) {
					actualEndDate = ticket.calculatedEndDate();
				} else {
					actualEndDate = null;
				}
				boolean onTime;
				if (actualEndDate != null && mainSLATarget.getEndTime() != null && mainSLATarget.getEndTime() <= actualEndDate) {
					onTime = false;
				} else {
					onTime = true;
				}
				if (onTime) {
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.green_progressbar));
				} else {
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progressbar));
				}
			} else {
				status = ticket.getStatus().getValue();
				if (TicketStatus.CANCELLED.getRaw().equalsIgnoreCase(status)) {
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.grey_progressbar));
				} else if (warning) {
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.yellow_progressbar));
				} else {
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.grey_progressbar));
				}
			}
		} else {
			if (passed) {
				progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progressbar));
			} else {
				if (warning) {
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.yellow_progressbar));
				} else {
					if (progressBar.getProgress() < 100) {
						progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.green_progressbar));
					} else {
						progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progressbar));
					}
				}
			}
		}
	}

	/**
	 * Only these statuses re-queue the one-minute tick in the handler, and for "sla" targets they
	 * also start it in bindTicket.
	 */
	private boolean isActiveStatus(String status) {
		return TicketStatus.NEW.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.ASSIGNED.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.PLANNING.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.IN_PROGRESS.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.INPROGRESS.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.WORK_IN_PROGRESS.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.STAGED.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.DRAFT.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.IN_CART.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.IN_REVIEW.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.SUBMITTED.getRaw().equalsIgnoreCase(status)
				|| TicketStatus.INITIATED.getRaw().equalsIgnoreCase(status);
	}

	/**
	 * Takes the SLA type from the first target. A createdate target shows the creation date. An
	 * open status shows the time until the next target, or that the last target has passed. A
	 * terminal status shows the "ahead" text.
	 */
	private void setStatusText(long currentDate, TicketItem ticket) {
		ServiceTarget[] serviceTargets = ticket.getServiceTargets();
		ServiceTarget mainSLATarget = serviceTargets[0];

		final String status = ticket.getStatus().getValue();
		String text = "";

		boolean sla = mainSLATarget.getSlaType().equals("sla");

		if (mainSLATarget.getSlaType().equals("createdate")) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
			final Date createdDate = new Date(mainSLATarget.getStartTime());
			messageView.setText(getContext().getString(R.string.ticket_created_on) + " " + sdf.format(createdDate));
			updateCreateDateVisibility();
		} else if (!isResolvedStatus(status)) {
			StringBuilder textBuilder = new StringBuilder();

			ServiceTarget mainEndTarget = serviceTargets[serviceTargets.length - 1];

			ServiceTarget nextTarget = null;
			// Picks the first target in array order whose end lies after the measured time, which
			// is not necessarily the nearest one. Example: ends at 11:00 and 12:00 with now 10:30
			// gives 30 minutes.
			for (ServiceTarget item : serviceTargets) {
				if (item.getEndTime() != null && item.getEndTime() > currentDate) {
					nextTarget = item;
					break;
				}
			}

			if (nextTarget != null) {
				textBuilder
						.append(sla ? getContext().getString(R.string.next_sla_in)
								: getContext().getString(R.string.next_target_in))
						.append(" ")
						.append(DateUtil.formatElapsedTime(nextTarget.getEndTime()
								- currentDate));
			} else if (mainEndTarget != null) {
				// Also set for paused tickets, whose message text is replaced below but whose bar
				// still turns red from this flag.
				passed = true;
				String date = DateUtil.formatDate(mainEndTarget.getEndTime());
				if (sla) {
					textBuilder.append(getContext().getString(R.string.sla_pased,
							date));
				} else {
					textBuilder.append(getContext().getString(
							R.string.target_passed_date, date));
				}
			}
			text = textBuilder.toString();

			if (isPausedStatus(status)) {
				messageView.setText(getContext().getString(R.string.sla_paused));
			} else {
				messageView.setText(text);
			}
		} else {
			// Terminal tickets always get the "ahead" wording; whether the deadline was met shows
			// only in the bar colour.
			text = sla ? getContext().getString(R.string.ahead_of_sla)
					: getContext().getString(R.string.ahead_of_target_date);
			messageView.setText(text);
		}

	}

	private void updateCreateDateVisibility() {
		// On tablets INVISIBLE keeps the bar's space in the layout, and on phones GONE collapses
		// it.
		int visibility = SmartItUtils.isTablet(getContext()) ? View.INVISIBLE : View.GONE;
		progressBar.setVisibility(visibility);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it in bindTicket.
	 * Each tick measures against the present moment and re-queues itself one minute later while
	 * the status stays active.
	 */
	private class ProgressUpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (ticketItem == null) {
				return;
			}
			long currentDate = System.currentTimeMillis();

			ServiceTarget[] serviceTargets = ticketItem.getServiceTargets();
			// Uses the same span as bindTicket, from the first target's start to the last target's
			// unextended deadline, but without raising 0 to 1.
			long startDate = serviceTargets[0].getStartTime();
			ServiceTarget mainSLATarget = serviceTargets[serviceTargets.length - 1];
			long endDate = mainSLATarget.getEndTime() != null ? mainSLATarget.getEndTime() : mainSLATarget.getStartTime();
			int progress = (int) ((currentDate - startDate) / (float) (endDate - startDate) * 100);
			final ServiceTarget serviceLevelTarget = serviceTargets[0];
			// Only ever sets warning to true; nothing between ticks clears it.
			if (serviceLevelTarget.getWarningPercentage() != null && progress >= serviceLevelTarget.getWarningPercentage()) {
				warning = true;
			}
			// Completed, resolved and closed tickets keep the fill set at bind time, while text,
			// markers and colour are still refreshed.
			if (!isResolvedItem(ticketItem)) {
				progressBar.setProgress(progress);
			}
			setStatusText(currentDate, ticketItem);
			updateTargetProgress(currentDate, ticketItem);
			setProgressBar(ticketItem);
			if (isActiveStatus(ticketItem.getStatus().getValue())) {
				// Waits 60,000 ms.
				sendMessageDelayed(obtainMessage(), 60 * 1000);
			}
		}
	}

	/**
	 * Adds one marker for each target, each placed as a percentage of the span from the first
	 * target's start to displayEndTime. Each marker is labelled with its optional title, relative
	 * due time and absolute due time.
	 */
	private void updateTargetProgress(long currentDate, TicketItem ticket) {
		ServiceTarget[] serviceTargets = ticket.getServiceTargets();
		if (progressBar != null) {
			progressBar.clearMarkers();
		}

		for (ServiceTarget target : serviceTargets) {
			IconedProgressBar.IconType type = TicketHelper.toIconType(target.getMeasurementStatus());
			int targetProgress;

			// A target without an end time is placed at the measured time.
			long targetEndTime = target.getEndTime() != null ? target.getEndTime() : currentDate;

			float targetValue = 0;
			float totalValue = 0;
			// Leaving this block early keeps the fixed progress value but still adds the marker
			progressCalculation:
			if (target.getSlaType().equals("sla")) {
				// For active statuses the span runs from this target's own start. Example: target
				// start 9:00, end 11:00 and displayEndTime 13:00 gives 120/240 = 50.
				long startDate = ticket.getServiceTargets()[0].getStartTime();
				long mainEndDate = displayEndTime;
				final String status = ticket.getStatus().getValue();
				Long value;
				if (isActiveStatus(status)) {
					value = targetEndTime;
					targetValue = value - target.getStartTime();
					totalValue = mainEndDate - target.getStartTime();
				} else if (isPausedStatus(status)) {
					// With one target, its down start (or its end) is used only when its
					// measurement status is "2"; any other status leaves none, which places the
					// marker at 100. With several targets, if all are "2" and the first has a down
					// start, every marker shares that value; otherwise each uses its own end.
					Long downStart = null;
					if (ticket.getServiceTargets().length > 0) {
						ServiceTarget firstTarget = ticket.getServiceTargets()[0];
						if (ticket.getServiceTargets().length == 1) {
							if (TextUtils.equals(firstTarget.getMeasurementStatus(), "2")) {
								downStart = firstTarget.getDownStartTime() != null ? firstTarget.getDownStartTime() : targetEndTime;
							}
						} else {
							boolean allTwo = true;
							for (ServiceTarget item : ticket.getServiceTargets()) {
								if (!TextUtils.equals(item.getMeasurementStatus(), "2")) {
									allTwo = false;
									break;
								}
							}
							if (allTwo && firstTarget.getDownStartTime() != null) {
								downStart = firstTarget.getDownStartTime();
							} else {
								downStart = targetEndTime;
							}
						}
					}
					if (downStart == null) {
						targetProgress = 100;
						break progressCalculation;
					} else {
						targetValue = downStart - startDate;
					}
					totalValue = mainEndDate - startDate;
				} else if (isResolvedStatus(status)) {
					// Falls back from the target's end to calculatedEndDate, then to the measured
					// time.
					value = target.getEndTime();
					if (value == null) {
						value = ticket.calculatedEndDate();
					}
					if (value == null) {
						value = targetEndTime;
					}
					targetValue = value - startDate;
					totalValue = mainEndDate - startDate;
				} else {
					// Statuses outside all three groups pin the marker at 0.
					targetProgress = 0;
					break progressCalculation;
				}
				targetProgress = (int) (targetValue / totalValue * 100);
			} else {
				// For other target types, terminal statuses move the marker to calculatedEndDate,
				// falling back to the target's own end when that date is null or 0.
				Long calculatedEndDate = ticket.calculatedEndDate();
				long startDate = ticket.getServiceTargets()[0].getStartTime();
				long mainEndDate = displayEndTime;
				if (isResolvedStatus(ticket.getStatus().getValue())) {
					if (calculatedEndDate == null || calculatedEndDate == 0) {
						calculatedEndDate = targetEndTime;
					}
					targetEndTime = calculatedEndDate;
				}
				targetValue = targetEndTime - startDate;
				totalValue = mainEndDate - startDate;
				targetProgress = (int) (targetValue / totalValue * 100);
			}

			if (SmartItUtils.loggingEnabled)
				SmartItUtils.logger.debug("SLABar targetProgress=" + targetProgress + ", iconType=" + type.name());

			// Due time is the target's end, or the measured time when it has none.
			long dueTime = target.getEndTime() != null ? target.getEndTime() : currentDate;
			String time = String.format(getContext().getString(R.string.sla_due_in), DateUtil.formatRelativeTime(dueTime),
					dateFormat.format(dueTime));
			if (target.getTitle() != null) {
				time = String.format("%s\n%s", target.getTitle(), time);
			}
			// Values above 100 are capped so the marker stays on the bar.
			if (targetProgress > 100) {
				targetProgress = 100;
			}
			progressBar.addMarker(new IconedProgressBar.Marker(targetProgress, type, time));
		}
	}

	/**
	 * Expose the action and the bound ticket to code that holds this bar, such as the status click
	 * listener constructed with it.
	 */
	public static ValueListener getStatusChangeAction(SLABar bar) { return bar.statusChangeAction; }
	public static TicketItem getTicketItem(SLABar bar) { return bar.ticketItem; }
}
