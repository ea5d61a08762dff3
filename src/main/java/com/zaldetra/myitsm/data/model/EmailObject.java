/*
 * Carries an email's data together with an optional person, list of people, ticket and ticket
 * type, and moves all of it across Android parcels. writeToParcel lets the parent write its own
 * fields first and then appends the four local fields. CREATOR rebuilds the object by reading the
 * inherited fields directly and then the local ones, so both sides must keep the same order.
 */
package com.zaldetra.myitsm.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.ArrayList;

public class EmailObject extends CommonEmailObject {
    public Person person;
    public ArrayList<Person> personList;
    public TicketItem mTicket;
    public String mTicketType;

    public EmailObject() {
    }

    public Person getPerson()
    {
        return person;
    }

    public ArrayList<Person> getPersonList() {
        return personList;
    }

    public TicketItem getTicket() {
        return mTicket;
    }

    public String getTicketType() {
        return mTicketType;
    }

    public void setPerson(Person person)
    {
        this.person = person;
    }

    public void setPersonList(ArrayList<Person> personList)
    {
        this.personList = personList;
    }

    public void setTicket(TicketItem ticket) {
        mTicket = ticket;
    }

    public void setTicketType(String ticketType) {
        mTicketType = ticketType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {

        super.writeToParcel(out, flags);

        out.writeParcelable(person, flags);
        // The person list goes through Java serialization rather than the Parcelable path, so the
        // list and every Person in it must be Serializable.
        out.writeSerializable(personList);
        out.writeParcelable(mTicket, flags);
        out.writeString(mTicketType);
    }

    public static final Parcelable.Creator<EmailObject> CREATOR = new Parcelable.Creator<EmailObject>()
    {
        @Override
        public EmailObject createFromParcel(Parcel in)
        {
            EmailObject object = new EmailObject();
            // These seven reads take the place of the parent's own restore logic and must match
            // super.writeToParcel field for field and in order. A field added to the parent needs
            // a matching read here, or every later read is shifted.
            object.isHTML = in.readString();
            object.subject = in.readString();
            object.body = in.readString();
            object.toRecipients = in.createStringArray();
            object.ccRecipients = in.createStringArray();
            object.bccRecipients = in.createStringArray();
            object.attachmentUris = (ArrayList) in.readSerializable();
            object.person = in.readParcelable(Person.class.getClassLoader());
            // The cast is unchecked; a null list written by writeSerializable comes back as null.
            object.personList = (ArrayList<Person>) in.readSerializable();
            object.mTicket = in.readParcelable(TicketItem.class.getClassLoader());
            object.mTicketType = in.readString();

            return object;
        }

        @Override
        public EmailObject[] newArray(int size)
        {
            return new EmailObject[size];
        }
    };
}
