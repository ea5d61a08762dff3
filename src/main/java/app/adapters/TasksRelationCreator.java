/*
 * Rebuilds TasksListAdapter.TasksRelation objects from a Parcel through their Parcel constructor,
 * and allocates typed arrays of them.
 */
package app.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldetra.myitsm.adapters.TasksListAdapter;

public final class TasksRelationCreator implements Parcelable.Creator {
    public TasksListAdapter.TasksRelation createFromParcel(Parcel parcel) {
        return new TasksListAdapter.TasksRelation(parcel);
    }

    public TasksListAdapter.TasksRelation[] newArray(int size) {
        return new TasksListAdapter.TasksRelation[size];
    }
}
