/*
 * Holds an organization, department and company name, and moves them between screens through
 * Parcel or Java serialization. The Parcel creator reads the three strings in the same order that
 * writeToParcel writes them, so the two must change together. Equality and hashing cover all three
 * fields and allow any of them to be null. toString builds a display label from the organization
 * and department only, with right-to-left direction handling.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.text.UiHelpers;
import app.util2.ViewStyler;

import java.io.Serializable;

public class Organization implements Serializable, Parcelable {

  /**
   * Reads organization, department and companyName in that order, which matches writeToParcel;
   * reordering either side swaps values silently.
   */
  public static final Creator<Organization> CREATOR = new Creator<Organization>() {
    @Override public Organization createFromParcel(Parcel parcel) {
      Organization organization = new Organization();
      organization.organization = parcel.readString();
      organization.department = parcel.readString();
      organization.companyName = parcel.readString();
      return organization;
    }

    @Override public Organization[] newArray(int size) {return new Organization[size];}
  };

  public String organization;
  public String department;
  public String companyName;

  public Organization() {
  }

  /**
   * Fills department from the foundation's own name, and organization and company from its
   * attribute map.
   */
  public Organization(Foundation foundation) {
    organization = foundation.getAttributeMap().getOrganizationName();
    department = foundation.getName();
    companyName = foundation.getAttributeMap().getCompanyName();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Organization.class != o.getClass()) {
      return false;
    }

    Organization that = (Organization) o;

    // Each field comparison treats two nulls as equal and a null against a non-null as unequal.
    if (organization != null ? !organization.equals(that.organization) : that.organization != null) {
      return false;
    }
    if (department != null ? !department.equals(that.department) : that.department != null) {
      return false;
    }
    return companyName != null ? companyName.equals(that.companyName) : that.companyName == null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getCompanyName() {
    return companyName;
  }

  public String getDepartment() {
    return department;
  }

  public String getOrganization() {
    return organization;
  }

  @Override
  public int hashCode() {
    // Null fields count as 0, and each earlier hash is multiplied by 31, so the same values in a
    // different field order give a different hash; this stays consistent with equals.
    int result = organization != null ? organization.hashCode() : 0;
    result = 31 * result + (department != null ? department.hashCode() : 0);
    result = 31 * result + (companyName != null ? companyName.hashCode() : 0);
    return result;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
  }

  public void setDepartment(String department) {
    this.department = department;
  }

  public void setOrganization(String organization) {
    this.organization = organization;
  }

  @Override
  public String toString() {
    // The RTL flag is read once and used for both wrapped parts, so both sides of the separator
    // get the same direction.
    boolean isRtl = ViewStyler.isRtl();
    String result = ViewStyler.wrapBidiDirection(organization, isRtl);

    // A null here becomes an empty string, so the method never returns null even when both fields
    // are null.
    if (result == null) {
      result = "";
    }

    if (department != null) {
      // If there is no organization text, the department is returned alone, without the wrap or
      // the separator. For example, a null organization and department "IT" give "IT".
      if (TextUtils.isEmpty(result)) {
        result = department;
      } else {
        // With both present, the result is the wrapped organization, the range separator, then the
        // wrapped department; companyName never appears in the label.
        result = UiHelpers.newStringBuilder(result)
          .append(ViewStyler.getRangeSeparator())
          .append(ViewStyler.wrapBidiDirection(department, isRtl))
          .toString();
      }
    }

    return result;
  }

  @Override public void writeToParcel(Parcel parcel, int i) {
    parcel.writeString(organization);
    parcel.writeString(department);
    parcel.writeString(companyName);
  }
}
