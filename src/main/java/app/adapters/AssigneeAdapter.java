/*
 * Shows a list of Person rows, each with a radio button, and keeps one chosen row as an index into
 * the filtered list. allPersons holds the full copy from setPersons and filteredPersons holds the
 * subset that is shown, which the Filter built in the constructor can replace. A click on the
 * radio button or anywhere on the row ends in selectItem. selectItem reads the row's position from
 * the button tag, stores it, redraws the list and tells the SelectionListener. getView rebuilds
 * each radio's checked state from selectedPosition, so that field, not the widget, decides which
 * row is selected.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.data.model.Company;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.SupportGroup;

import java.util.ArrayList;

/**
 * Lists assignees with single selection.
 */
public class AssigneeAdapter extends BaseAdapter implements Filterable {

    public static final String TAG = "d.b.a.b.A";

    /**
     * Full unfiltered set, kept as a separate copy from filteredPersons so filtering can shrink
     * the shown list without losing any items.
     */
    public ArrayList<Person> allPersons = new ArrayList<>();

    public ArrayList<Person> filteredPersons = new ArrayList<>();

    public SelectionListener selectionListener;

    public Filter filter;

    /**
     * Index into filteredPersons of the chosen row, or -1 when there is none; setPersons resets
     * it.
     */
    public int selectedPosition = -1;

    public View.OnClickListener radioClickListener;

    /**
     * Toggles the row's radio before calling selectItem, so a tap anywhere on the row acts like a
     * tap on the button. Unchecking leaves selectedPosition as it was, and the redraw that
     * selectItem triggers then shows that row checked again.
     */
    public final View.OnClickListener rowClickListener = view -> {
        if (view == null) {
            return;
        }
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.selectionRadioButton);
        // invert radio button state
        radioButton.setChecked(!radioButton.isChecked());
        selectItem(radioButton);
    };

    public Context context;

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public AssigneeAdapter() {
        filter = new PersonFilter(this);
        // Every row shares this one listener, and the row's position travels in the button tag
        // that getView sets.
        radioClickListener = view -> selectItem((RadioButton) view);
    }

    @Override
    public int getCount() {
        return filteredPersons.size();
    }

    @Override
    public Object getItem(int position) {
        if (filteredPersons == null || position < 0) {
            return null;
        }
        return filteredPersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        // Kept for the getString call that formats the department line below.
        this.context = parent.getContext();
        View view;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_assignee, null);
        } else {
            view = convertView;
        }

        // TITLES
        FontIconTextView listItemIcon = (FontIconTextView) view.findViewById(R.id.list_image);
        TextView nameTitle = (TextView) view.findViewById(R.id.title);
        TextView descTitle1 = (TextView) view.findViewById(R.id.description1);
        TextView descTitle2 = (TextView) view.findViewById(R.id.description2);
        TextView descTitle3 = (TextView) view.findViewById(R.id.description3);
        TextView descTitle4 = (TextView) view.findViewById(R.id.description4);
        TextView ticketsNumberTextView = (TextView) view.findViewById(R.id.ticketsNumberTextView);

        // Data
        Person person = (Person) getItem(position);
        // The icon falls back in order: the thumbnail object, then a non-zero resource id, then
        // the default user icon. A resource id of 0 counts as none.
        if (person.getThumbnail() != null) {
            listItemIcon.setIcon(person.getThumbnail());
        } else if (person.getThumbnailResId() != null
                && person.getThumbnailResId() != 0) {
            listItemIcon.setIcon(person.getThumbnailResId());
        } else {
            listItemIcon.setIcon(R.string.ic_user_circle);
        }

        nameTitle.setText(person.getFullName());
        bindCompany(descTitle1, person);
        bindOrganization(descTitle2, person);

        // Only the first support group is shown. When there is none the line is hidden, so a
        // recycled row does not show a previous person's group.
        ArrayList<SupportGroup> supportGroups = person.getSupportGroups();
        if (supportGroups != null && !supportGroups.isEmpty()) {
            descTitle3.setText(supportGroups.get(0).getName());
            descTitle3.setVisibility(View.VISIBLE);
        } else {
            descTitle3.setVisibility(View.GONE);
        }
        if (person.getDepartment() != null) {
            descTitle4.setText(context.getString(R.string.assignee_department, person.getDepartment()));
            descTitle4.setVisibility(View.VISIBLE);
        } else {
            descTitle4.setVisibility(View.GONE);
        }

        ticketsNumberTextView.setVisibility(View.GONE);

        RadioButton radioButton = (RadioButton) view.findViewById(R.id.selectionRadioButton);
        // The tag carries the position to selectItem. The checked state is recomputed on every
        // bind because a recycled view keeps whatever state it last had.
        radioButton.setTag(position);
        radioButton.setChecked(selectedPosition == position);
        radioButton.setOnClickListener(radioClickListener);

        view.setOnClickListener(rowClickListener);

        return view;
    }

    /**
     * Shows the organization of the first support group and hides the view when the person has no
     * groups. A null person leaves the view untouched.
     */
    public void bindOrganization(TextView textView, Person person) {
        if (person == null)
            return;

        ArrayList<SupportGroup> groups = person.getSupportGroups();
        if (groups != null && !groups.isEmpty()) {
            textView.setText(groups.get(0).getOrganization());
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * ArrayList.clone makes shallow copies, so later changes to the caller's list do not reach the
     * adapter, while the Person objects themselves are shared. The selection is cleared because
     * old positions no longer point to the same people.
     */
    public void setPersons(ArrayList<Person> persons) {
        //noinspection unchecked
        allPersons = (ArrayList<Person>) persons.clone();
        //noinspection unchecked
        filteredPersons = (ArrayList<Person>) persons.clone();
        selectedPosition = -1;

        notifyDataSetChanged();
    }

    /**
     * Find position of given login and group.
     *
     * @return position or -1
     */
    public int findPositionByLoginAndGroup(String login, String groupId) {
        // Both the login id and the id of the person's default support group are compared
        // case-insensitively, so "ABC" matches a login of "abc". The index returned is into
        // filteredPersons and only holds for the current filter.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(groupId)) return -1;

        for (int i = 0; i < filteredPersons.size(); i++) {
            Person person = filteredPersons.get(i);
            if (!login.equalsIgnoreCase(person.getLoginId())) {
                continue;
            }
            if (!groupId.equalsIgnoreCase(person.getDefaultSupportGroup().getId())) {
                continue;
            }
            return i;
        }

        return -1;
    }

    /**
     * Find position of given {@link Person}.
     *
     * @return position or -1
     */
    public int findPosition(Person person) {
        int position = -1;
        if (person != null && filteredPersons != null) {
            for (int i = 0; i < filteredPersons.size(); i++) {
                // Unlike findPositionByLoginAndGroup, this compares login ids case-sensitively. A
                // person with a null login matches the first row whose login is also null, and the
                // first match wins.
                if (person.getLoginId() != null && person.getLoginId().equals(filteredPersons.get(i).getLoginId())
                        || person.getLoginId() == null && filteredPersons.get(i).getLoginId() == null) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Same shape as bindOrganization: it shows the company name when there is one and hides the
     * view otherwise. A null person leaves the view untouched.
     */
    public void bindCompany(TextView textView, Person person) {
        if (person == null) {
            return;
        }
        Company company = person.getCompany();
        if (company != null) {
            textView.setText(company.getName());
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * @param radioButton {@link RadioButton} that was clicked
     */
    public final void selectItem(RadioButton radioButton) {
        if (radioButton.getTag() == null) {
            return;
        }
        // An unchecked button leaves the previous selection in place. The list is still
        // invalidated, so every row re-reads selectedPosition and at most one radio shows as
        // checked.
        if (radioButton.isChecked()) {
            selectedPosition = (Integer) radioButton.getTag();
        }
        notifyDataSetInvalidated();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }
}
