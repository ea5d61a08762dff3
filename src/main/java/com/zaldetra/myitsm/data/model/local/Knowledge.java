/*
 * Gathers a knowledge article together with the changes to apply to it: new local file Uris,
 * server attachments to keep or delete, relations to add or remove, and the appUser Person. It is
 * Parcelable so the whole bundle can pass between Android components. writeToParcel and the
 * private Parcel constructor handle the seven fields in the same order and must be changed
 * together.
 */
package com.zaldetra.myitsm.data.model.local;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.Relation;
import com.zaldetra.myitsm.data.model.response.ServerAttachment;

import java.io.Serializable;
import java.util.ArrayList;

public class Knowledge implements Parcelable, Serializable {

	public KnowledgeArticle article;

	public ArrayList<Uri> localAttachments;
	public ArrayList<ServerAttachment> serverAttachmentsToRetain;
	public ArrayList<ServerAttachment> serverAttachmentsToDelete;

	/**
	 * These lists start empty, so a new instance can add to them at once; the three attachment
	 * lists above start null and must be created first.
	 */
	public ArrayList<Relation> linkedItemsToAdd = new ArrayList<>();
	public ArrayList<Relation> linkedItemsToRemove = new ArrayList<>();

	public Person appUser;

	public Knowledge() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(article);
		// writeValue writes a type tag with each value, so a null list comes back as null, and
		// each element must be a type Parcel can write.
		dest.writeValue(localAttachments);
		dest.writeValue(serverAttachmentsToRetain);
		dest.writeValue(serverAttachmentsToDelete);
		dest.writeValue(linkedItemsToAdd);
		dest.writeValue(linkedItemsToRemove);
		dest.writeValue(appUser);
	}

	private Knowledge(Parcel source) {
		article = (KnowledgeArticle) source.readSerializable();
		localAttachments = (ArrayList<Uri>) source.readValue(Uri.class.getClassLoader());
		serverAttachmentsToRetain = (ArrayList<ServerAttachment>) source.readValue(ServerAttachment.class.getClassLoader());
		serverAttachmentsToDelete = (ArrayList<ServerAttachment>) source.readValue(ServerAttachment.class.getClassLoader());
		linkedItemsToAdd = (ArrayList<Relation>) source.readValue(Relation.class.getClassLoader());
		linkedItemsToRemove = (ArrayList<Relation>) source.readValue(Relation.class.getClassLoader());
		appUser = (Person) source.readValue(Person.class.getClassLoader());

	}

	public static final Creator<Knowledge> CREATOR = new Creator<Knowledge>() {
		public Knowledge createFromParcel(Parcel source) {
			return new Knowledge(source);
		}

		public Knowledge[] newArray(int size) {
			return new Knowledge[size];
		}
	};
}
