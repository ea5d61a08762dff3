/*
 * Builds substitution entries for a ticket: each Accelerator pairs a display tag and an
 * explanation resolved from a string resource with text taken from one ticket field.
 * getNullableList picks the fields by table name and builds each entry through a getAccelerator
 * overload or a dedicated method, and all of these return null when the value is missing or not
 * printable. getList then strips those nulls, and its filtering form keeps only entries whose tag
 * contains the filter text, ignoring case.
 */
package com.zaldetra.myitsm.data.model;

import android.app.Application;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.response.AssetItemObject;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.util2.TicketHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Accelerator {

    /**
     * The pattern yields an abbreviated month, an unpadded day, a four-digit year, an hour from 1
     * to 12, minutes and an AM/PM marker, in the default locale and time zone. One static instance
     * is shared by every date entry.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM d, yyyy h:mm a");
    /**
     * Label shown for the entry and the text that the filtering getList matches against.
     */
    public final String tag;
    /**
     * Localized explanation, resolved once from the resource id at construction.
     */
    public final String explanation;
    /**
     * Ticket value text that the entry stands for.
     */
    public final String substitution;

    public Accelerator(String tag, int explanationId, String substitution) {
        this.tag = tag;
        // explanationId is resolved at construction through the application held in
        // MyITSMApplication.instance.
        this.explanation = MyITSMApplication.instance.getString(explanationId);
        this.substitution = substitution;
    }

    /**
     * Returns one slot per candidate field, in the order they are added here, with null wherever
     * the value is missing or not printable. tableName is only compared with equals against
     * literals, so an unknown or null name keeps just the entries common to every table: affected
     * service, company, priority, location, description, id, status, title and the five dates. The
     * ticket itself must be non-null, because its getters are called unconditionally.
     */
    public static List<Accelerator> getNullableList(String tableName, TicketItem ticket) {
        Application context = MyITSMApplication.instance;
        boolean isIncidentDetails = "incident".equals(tableName);
        List<Accelerator> accelerators = new ArrayList<>();

        // Slot 0 holds the affected service for any table and may be null.
        accelerators.add(affectedService(ticket));  // Supported for all tickets

        // COMPANY
        if (isIncidentDetails && ticket.getCustomer() != null) {
            accelerators.add(getAccelerator(context.getString(R.string.company),
                    R.string.email_accelerators_label_company, ticket.getCustomer().getCompany()));
        } else {
            accelerators.add(getAccelerator(context.getString(R.string.company),
                    R.string.email_accelerators_label_company, ticket.getCompany()));
        }
        

        accelerators.add(getAccelerator(context.getString(R.string.ticket_label_priority),
                R.string.email_accelerators_label_priority, ticket.getPriority()));
        accelerators.add(getAccelerator(context.getString(R.string.location),
                R.string.email_accelerators_label_location, ticket.getLocation()));

        // ASSIGNED TO
        if ("workorder".equals(tableName)
                || isIncidentDetails || "task".equals(tableName)
                || "knowledge".equals(tableName)) {
            accelerators.add(getAccelerator(context.getString(R.string.assigned_group),
                    R.string.email_accelerators_label_assignedGroup,
                    ticket.getSupportGroup()));
            accelerators.add(getAccelerator(context.getString(R.string.ticket_label_assignee),
                    R.string.email_accelerators_label_assignee,
                    ticket.getAssignee()));
        }

        // Change Coordinator
        if ("change".equals(tableName)) {
            accelerators.add(getAccelerator(context.getString(R.string.change_request_coordinator),
                    R.string.email_accelerators_label_changeRequestCoordinator,
                    ticket.getAssignee()));
            accelerators.add(getAccelerator(context.getString(R.string.change_request_manager),
                    R.string.email_accelerators_label_changeRequestManager,
                    ticket.getManager()));
            accelerators.add(getAccelerator(context.getString(R.string.requested_for),
                    R.string.email_accelerators_label_requestedFor, ticket.getCustomer()));
            accelerators.add(getAccelerator(context.getString(R.string.contact),
                    R.string.email_accelerators_label_contact, ticket.getContact()));
        }

        // Coordinator Group
        if ("change".equals(tableName)
                || "release".equals(tableName)
                || "problem".equals(tableName)) {
            accelerators.add(getAccelerator(context.getString(R.string.coordinator_group),
                    R.string.email_accelerators_label_CoordinatorGroup,
                    ticket.getManagerGroup()));
        }
        if ("knownerror".equals(tableName)) {
            accelerators.add(getAccelerator(context.getString(R.string.coordinator_group),
                    R.string.email_accelerators_label_CoordinatorGroup,
                    ticket.getCoordinatorGroup()));
        }

        // Contact, Customer, Request Manager and Request Group
        if ("workorder".equals(tableName)
                || "request".equals(tableName)
                || isIncidentDetails || "task".equals(tableName)
                || "knowledge".equals(tableName)) {
            accelerators.add(getAccelerator(context.getString(R.string.contact),
                    R.string.email_accelerators_label_contact, ticket.getContact()));
            accelerators.add(getAccelerator(context.getString(R.string.customer),
                    R.string.email_accelerators_label_customer, ticket.getCustomer()));

            accelerators.add(getAccelerator(context.getString(R.string.request_manager),
                    R.string.email_accelerators_label_RequestManager,
                    ticket.getManager()));
            accelerators.add(getAccelerator(context.getString(R.string.request_group),
                    R.string.email_accelerators_label_requestGroup,
                    ticket.getManagerGroup()));

        }

        // Description, id, status, title and the five dates below are added for every table.
        accelerators.add(getAccelerator(context.getString(R.string.description),
                R.string.email_accelerators_label_desc, ticket.getDesc()));
        accelerators.add(getAccelerator(context.getString(R.string.id),
                R.string.email_accelerators_label_displayId, ticket.getDisplayId()));

        accelerators.add(status(ticket));
        accelerators.add(getAccelerator(context.getString(R.string.title),
                R.string.email_accelerators_label_summary, ticket.getSummary()));

        accelerators.add(getAccelerator(context.getString(R.string.label_actual_start_date),
                R.string.email_accelerators_label_actualStart, ticket.getActualStartDate()));
        accelerators.add(getAccelerator(context.getString(R.string.label_actual_end_date),
                R.string.email_accelerators_label_actualEnd, ticket.getActualEndDate()));
        accelerators.add(getAccelerator(context.getString(R.string.label_scheduled_star_date),
                R.string.email_accelerators_label_scheduledStart, ticket.getScheduledStartDate()));
        accelerators.add(getAccelerator(context.getString(R.string.label_scheduled_end_date),
                R.string.email_accelerators_label_scheduledEnd, ticket.getScheduledEndDate()));
        accelerators.add(getAccelerator(context.getString(R.string.target_date),
                R.string.email_accelerators_label_targetDate, ticket.getTargetDate()));

        // Request Coordinator
        if ("request".equals(tableName)) {
            accelerators.add(getAccelerator(context.getString(R.string.request_coordinator),
                    R.string.email_accelerators_label_requestCoordinator,
                    ticket.getAssignee()));
            accelerators.add(getAccelerator(context.getString(R.string.request_coordinator_group),
                    R.string.email_accelerators_label_requestCoordinatorGroup,
                    ticket.getSupportGroup()));
        }

        // The causal CI appears as the affected asset for incidents, problems and known errors.
        if (isIncidentDetails || "problem".equals(tableName)
                || "knownerror".equals(tableName)) {
            accelerators.add(getAccelerator(context.getString(R.string.affected_asset),
                    R.string.email_accelerators_label_affected_asset,
                    ticket.getCausalCI()));
        }

        // Problem and Known Error
        if ("problem".equals(tableName)
                || "knownerror".equals(tableName)) {
            accelerators.add(getAccelerator(context.getString(R.string.problem_coordinator),
                    R.string.email_accelerators_label_problem_coordinator,
                    ticket.getCoordinator()));
            accelerators.add(getAccelerator(context.getString(R.string.resolution),
                    R.string.email_accelerators_label_resolution,
                    ticket.getResolution()));
            accelerators.add(getAccelerator(context.getString(R.string.rootcause),
                    R.string.email_accelerators_label_rootcause,
                    ticket.getRootCause()));
            accelerators.add(getAccelerator(context.getString(R.string.workaround),
                    R.string.email_accelerators_label_workaround,
                    ticket.getWorkaround()));
            accelerators.add(getAccelerator(context.getString(R.string.investigation_driver),
                    R.string.email_accelerators_label_investigationdriver,
                    ticket.getInvestigationDriver()));
            accelerators.add(getAccelerator(context.getString(R.string.view_access),
                    R.string.email_accelerators_label_view_access,
                    ticket.getViewAccess()));
        }

        return accelerators;
    }

    /**
     * Copies the nullable list and removes every null with one removeAll on a singleton set, so
     * only present values remain, in their original order. For example, an incident without an
     * impacted service or a location loses slot 0 and the location slot.
     */
    public static List<Accelerator> getList(String tableName, TicketItem ticket) {
        List<Accelerator> accelerators = new ArrayList<>(getNullableList(tableName, ticket));
        accelerators.removeAll(Collections.singleton(null));
        return accelerators;
    }

    /**
     * Case-insensitive substring filter over tags. accelFilter must be non-null, and an empty
     * filter keeps every entry, since any string contains "". For example, tag "Priority" with
     * filter "PRI" compares "priority" against "pri" and is kept.
     */
    public static List<Accelerator> getList(String tableName, TicketItem ticket, String accelFilter) {
        List<Accelerator> filtered = new ArrayList<>();
        List<Accelerator> accelerators = getList(tableName, ticket);
        for (Accelerator accel : accelerators) {
            String lowCaseAccel = accel.tag.toLowerCase();
            String lowCaseFilter = accelFilter.toLowerCase();
            if (lowCaseAccel.contains(lowCaseFilter)) {
                filtered.add(accel);
            }
        }
        return filtered;
    }

    /**
     * Casts the impacted service to AssetItemObject and returns null when the service is absent or
     * its name is not printable; otherwise the name becomes the substitution.
     */
    public static Accelerator affectedService(TicketItem ticket) {
        AssetItemObject asset = (AssetItemObject) ticket.getImpactedService();
        if (asset == null) return null;
        String substitution = asset.getName();
        if (TicketHelper.isNotPrintable(substitution)) return null;
        return new Accelerator(MyITSMApplication.instance.getString(R.string.affected_service),
                R.string.email_accelerators_label_affectedService, substitution);
    }

    /**
     * Uses the status value text, or returns null when the ticket has no status or the value is
     * not printable.
     */
    public static Accelerator status(TicketItem ticket) {
        Status status = ticket.getStatus();
        if (status == null) return null;
        String substitution = status.getValue();
        if (TicketHelper.isNotPrintable(substitution)) return null;

        return new Accelerator(MyITSMApplication.instance.getString(R.string.status),
                R.string.email_accelerators_label_status, substitution);
    }

    /**
     * Plain text is used as it is, unless TicketHelper.isNotPrintable rejects it, in which case
     * the result is null.
     */
    public static Accelerator getAccelerator(String tag, int explanationId, String substitution) {
        if (TicketHelper.isNotPrintable(substitution)) return null;

        return new Accelerator(tag, explanationId, substitution);
    }

    /**
     * Prefers the full name. If that is not printable, it builds "first last" from the parts, but
     * only when the first name is printable, and otherwise returns null. For example, an
     * unprintable full name with first "A" and last "B" gives "A B".
     */
    public static Accelerator getAccelerator(String tag,
                                              int explanationId, Person person) {
        if (person == null) return null;
        String substitution = person.getFullName();

        if (TicketHelper.isNotPrintable(substitution)) {
            if (TicketHelper.isNotPrintable(person.getFirstName())) return null;
            substitution = person.getFirstName() + " " + person.getLastName();
        }

        return new Accelerator(tag, explanationId, substitution);
    }

    /**
     * The company, location, asset and group overloads share one rule: a null object or an
     * unprintable name gives null, and otherwise the name is the substitution.
     */
    public static Accelerator getAccelerator(String tag,
                                              int explanationId, Company company) {
        if (company == null) return null;
        String substitution = company.getName();
        if (TicketHelper.isNotPrintable(substitution)) return null;

        return new Accelerator(tag, explanationId, substitution);
    }

    public static Accelerator getAccelerator(String tag,
                                              int explanationId, LocationInfo loc) {
        if (loc == null) return null;
        String substitution = loc.getName();
        if (TicketHelper.isNotPrintable(substitution)) return null;

        return new Accelerator(tag, explanationId, substitution);
    }

    public static Accelerator getAccelerator(String tag,
                                              int explanationId, AssetItemObject asset) {
        if (asset == null) return null;
        String substitution = asset.getName();
        if (TicketHelper.isNotPrintable(substitution)) return null;

        return new Accelerator(tag, explanationId, substitution);
    }

    public static Accelerator getAccelerator(String tag,
                                              int explanationId, SupportGroup group) {
        if (group == null) return null;
        String substitution = group.getName();
        if (TicketHelper.isNotPrintable(substitution)) return null;

        return new Accelerator(tag, explanationId, substitution);
    }

    /**
     * Formats the millisecond value with DATE_FORMAT. Only a null date gives null, because the
     * formatted text is never checked for printability.
     */
    public static Accelerator getAccelerator(String tag,
                                              int explanationId, Long date) {
        if (date == null) return null;
        String substitution = DATE_FORMAT.format(date);

        return new Accelerator(tag, explanationId, substitution);
    }

}
