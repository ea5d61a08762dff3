/*
 * Carries a person's full profile as a request body: contact details, names, organization data,
 * social handles, custom fields and two flags. Instances are only made through the nested Builder,
 * whose chainable setters collect values and whose build() copies them field by field into a new
 * request through the private constructor. Anything not set on the builder stays null in the
 * request, so callers fill in just the fields they want to send. The getters expose the same
 * fields, which are also public.
 */
package com.zaldetra.myitsm.data.model.request;

import com.zaldetra.myitsm.data.model.ICustomizable;

import java.util.Map;

@SuppressWarnings({ "unused", "FieldCanBeLocal" })
public class PersonAllRequest implements ICustomizable {

    // Exposed through getTitle() rather than through a getter named after the field.
    public String jobTitle;
    public String organization;

    public String siteName;
    public String phone;
    public String fax;
    public String cell;
    public String email;
    public String firstName;
    public String lastName;

    public String companyName;
    public String introduction;
    public String department;
    public String twitter;
    public String linkedIn;

    // Returned through getCustomFields(), which implements the ICustomizable contract for this
    // request.
    public Map<String, Object> customFields;
    // Boxed so that null can mean the flag was never set, as distinct from true or false.
    public Boolean enabled;
    public Boolean assignmentAvailability;
    public String deskLocation;
    public String costCenter;

    // Private, so Builder.build() is the only way to get an instance; each builder field is copied
    // one by one, and the customFields map is assigned by reference, so later edits to that same
    // map object show up in the built request too.
    private PersonAllRequest(Builder builder) {

        this.companyName = builder.companyName;
        this.organization = builder.organization;
        this.department = builder.department;
        this.siteName = builder.siteName;
        this.phone = builder.phone;
        this.fax = builder.fax;
        this.cell = builder.cell;
        this.email = builder.email;
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.jobTitle = builder.jobTitle;

        this.introduction = builder.introduction;
        this.twitter = builder.twitter;
        this.linkedIn = builder.linkedIn;

        this.customFields = builder.customFields;
        this.enabled = builder.enabled;
        this.assignmentAvailability = builder.assignmentAvailability;

        this.deskLocation = builder.deskLocation;
        this.costCenter = builder.costCenter;
    }

    // Each setter stores its argument and returns this, so calls chain, for example new
    // Builder().firstName(a).lastName(b).build(); the fields are public as well and can be
    // assigned directly before build().
    public static class Builder {

        public String companyName;
        public String organization;
        public String department;

        public String siteName;
        public String phone;
        public String fax;
        public String cell;
        public String email;
        public String firstName;
        public String lastName;
        public String jobTitle;

        public String introduction;
        public String twitter;
        public String linkedIn;

        public Map<String, Object> customFields;
        public Boolean enabled;
        public Boolean assignmentAvailability;

        public String deskLocation;
        public String costCenter;

        public Builder companyName(String companyName) {

            this.companyName = companyName;
            return this;
        }

        public Builder organization(String organization) {

            this.organization = organization;
            return this;
        }

        public Builder department(String department) {

            this.department = department;
            return this;
        }

        public Builder siteName(String siteName) {

            this.siteName = siteName;
            return this;
        }

        public Builder phone(String phone) {

            this.phone = phone;
            return this;
        }

        public Builder fax(String fax) {

            this.fax = fax;
            return this;
        }

        public Builder cell(String cell) {

            this.cell = cell;
            return this;
        }

        public Builder email(String email) {

            this.email = email;
            return this;
        }

        public Builder firstName(String firstName) {

            this.firstName = firstName;
            return this;
        }

        public Builder lastName(String lastName) {

            this.lastName = lastName;
            return this;
        }

        public Builder jobTitle(String jobTitle) {

            this.jobTitle = jobTitle;
            return this;
        }

        public Builder introduction(String introduction) {

            this.introduction = introduction;
            return this;
        }

        public Builder twitter(String twitter) {

            this.twitter = twitter;
            return this;
        }

        public Builder linkedIn(String linkedIn) {

            this.linkedIn = linkedIn;
            return this;
        }

        public Builder customFields(Map<String, Object> customFields) {

            this.customFields = customFields;
            return this;
        }

        public Builder enabled(Boolean enabled) {

            this.enabled = enabled;
            return this;
        }

        public Builder assignmentAvailability(Boolean assignmentAvailability) {

            this.assignmentAvailability = assignmentAvailability;
            return this;
        }

        public Builder deskLocation(String deskLocation) {

            this.deskLocation = deskLocation;
            return this;
        }

        public Builder costCenter(String costCenter) {

            this.costCenter = costCenter;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new request from the builder's values at
         * that moment, so changing the builder afterwards does not change requests already built,
         * apart from the shared customFields map.
         */
        public PersonAllRequest build() {

            return new PersonAllRequest(this);
        }
    }

    // Returns jobTitle, so callers looking for the job title must use this name.
    public String getTitle() {
        return jobTitle;
    }

    public String getOrganization() {
        return organization;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getCell() {
        return cell;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getDepartment() {
        return department;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getLinkedIn() {
        return linkedIn;
    }

    // Satisfies ICustomizable by handing back the map itself, not a copy, and null when no custom
    // fields were set.
    @Override
    public Map<String, Object> getCustomFields() {
        return customFields;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public Boolean getAssignmentAvailability() {
        return assignmentAvailability;
    }

    public String getDeskLocation() {
        return deskLocation;
    }

    public String getCostCenter() {
        return costCenter;
    }
}
