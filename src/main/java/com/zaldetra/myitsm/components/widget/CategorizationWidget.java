/*
 * Shows one ticket categorization as a label and a joined tier value, using an edit or read-only
 * layout chosen at construction. setData reads the ticket's categorizations and the ticket-type
 * metadata. It picks the resolution lists when the category name is one of three resolution names
 * and the regular lists otherwise, then matches both lists by name. It hands the pair to
 * showCategory, which fills the views and stores the metadata as the widget's value. Editability
 * is applied after the display, so the value view's click listener ends up following the field
 * metadata.
 */
package com.zaldetra.myitsm.components.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.widget.listeners.CategoryEditClickListener;
import app.util.SmartItUtils;
import app.util2.MetadataRepository;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.data.model.CategoryMetaData;
import com.zaldetra.myitsm.data.model.response.Categorization;
import com.zaldetra.myitsm.data.model.response.CustomFieldMetadata;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import java.util.List;

public class CategorizationWidget extends FlyWidget
{

    /**
     * Metadata of the shown category; set by showCategory and setValue and returned by getValue.
     */
    public CategoryMetaData category;
    public TextView labelView;
    public TextView valueView;
    public ImageView cognitiveIcon;
    /**
     * Opens category editing; it is attached to the value view only in edit mode or while the
     * widget is editable.
     */
    public View.OnClickListener valueClickListener;
    /**
     * Name matched against both the metadata and the ticket's categorizations; it also decides
     * between the regular and the resolution lists.
     */
    public String categoryName;

    public CategorizationWidget(Context context, boolean readOnly, String fieldId, String categoryName)
    {
        super(context, readOnly, fieldId);
        valueClickListener = new CategoryEditClickListener(this);
        // Both layouts must provide the label, value and cognitiveImage ids, because inflateLayout
        // and later setData use those views directly.
        inflateLayout(isEditMode() ? R.layout.cateory_widget_edit_layout : R.layout.cateory_widget_layout);
        this.categoryName = categoryName;
    }

    public static CategoryMetaData getCategory(CategorizationWidget widget)
    {
        return widget.category;
    }

    @Override
    public void addTextWatcher()
    {
    }


    public View inflateLayout(int layoutResId)
    {
        // Inflates with this widget as parent, so findViewById on the widget finds the new
        // children.
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, this);

        labelView = (TextView) findViewById(R.id.label);
        valueView = (TextView) findViewById(R.id.value);
        cognitiveIcon = (ImageView) findViewById(R.id.cognitiveImage);

        return view;
    }

    @Override
    public View getEditView()
    {
        return valueView;
    }

    @Override
    public View getLabelView()
    {
        return labelView;
    }

    @Override
    public Object getValue()
    {
        return category;
    }

    @Override
    public View getValueView()
    {
        return valueView;
    }

    public void onDetach()
    {

    }

    public boolean isClearable()
    {
        return true;
    }

    public void onRefresh()
    {

    }

    @Override
    public void onReset()
    {
        // Reset re-reads from the stored metadata, ticket and field type, discarding any value set
        // since.
        setData(getCustomFieldMetadata(), ticketItem, this.fieldType);
    }

    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        // Removing the listener in read-only state keeps taps on the value from opening the
        // editor.
        if (editable)
            valueView.setOnClickListener(valueClickListener);
        else
            valueView.setOnClickListener(null);
    }


    @Override
    public void setValue(Object value)
    {
        if (SmartItUtils.loggingEnabled)
        {
            SmartItUtils.logger.info("CategorizationWidget, setValue " + value);
        }
        // Any value that is not a CategoryMetaData, including null, clears the category.
        if (value != null && value instanceof CategoryMetaData)
        {
            category = (CategoryMetaData) value;
        } else
        {
            category = null;
        }
    }

    @Override
    public void setData(CustomFieldMetadata customFieldMetadata, TicketItem ticketItem, String fieldType)
    {
        super.setData(customFieldMetadata, ticketItem, fieldType);

        // Reads this.ticketItem and this.fieldType only after super.setData has run with the same
        // arguments.
        List<Categorization> categorizations = this.ticketItem.getCategorizations();
        List<CategoryMetaData> categories = MetadataRepository.getTicketMetadataByType(this.fieldType).getCategories();

        List<Categorization> resCategorizations = this.ticketItem.getResCategorizations();
        List<CategoryMetaData> resCategories = MetadataRepository.getTicketMetadataByType(this.fieldType).getResCategories();

        Categorization data = null;
        CategoryMetaData ciData = null;

        // The names resolutionOperational, resolution and resolutionProduct, in any case, search
        // the resolution lists, and every other name searches the regular lists. For example,
        // resolutionProduct looks in resCategories and resCategorizations.
        if (!categoryName.equalsIgnoreCase("resolutionOperational") && !categoryName.equalsIgnoreCase("resolution") && !categoryName.equalsIgnoreCase("resolutionProduct"))
        {
            ciData = findCategory(categoryName, categories);
            data = findCategorization(categoryName, categorizations);
        }
        else
        {
            ciData = findCategory(categoryName, resCategories);
            data = findCategorization(categoryName, resCategorizations);
        }

        if (data != null && data.isCognitiveFlag())
            cognitiveIcon.setVisibility(View.VISIBLE);

        showCategory(ciData, data);

        // This runs after showCategory, so in edit mode a read-only result still removes the
        // listener that showCategory attached. A field that is not editable and has an empty
        // read-only condition stays read-only whatever canEditWidget returned.
        setEditable(canEditWidget(customFieldMetadata));
        if (!customFieldMetadata.isEditable() && TextUtils.isEmpty(customFieldMetadata.getReadOnlyCondition()))
        {
            setEditable(false);
        }
    }

    /**
     * Returns the first categorization whose name equals catName exactly, including case; a null
     * list or no match gives null.
     */
    public final Categorization findCategorization(String catName, List<Categorization> categorizations)
    {
        if (categorizations == null)
            return null;

        for (Categorization c : categorizations)
        {
            if (TextUtils.equals(catName, c.getName()))
                return c;
        }
        return null;
    }

    /**
     * Uses the same first-match rule over the metadata list and returns null when no name matches.
     */
    public final CategoryMetaData findCategory(String catName, List<CategoryMetaData> categories)
    {
        for (CategoryMetaData c : categories)
        {
            if (TextUtils.equals(c.getName(), catName))
                return c;
        }
        return null;
    }

    public void showCategory(CategoryMetaData catItem, Categorization data)
    {
        String category = null;

        boolean showCognitive = false;
        // Without a ticket categorization the tier text stays null, so "none set" is shown and the
        // icon's visibility is left unchanged.
        if (data != null)
        {
            category = MetadataRepository.joinTierValues(catItem, data.getTiers());
            showCognitive = data.isCognitiveFlag();
            cognitiveIcon.setVisibility(showCognitive ? View.VISIBLE : View.INVISIBLE);
        }

        labelView.setText(catItem.getLabel());
        setLabel(catItem.getLabel());

        String text = category;
        // Empty or null tier text is replaced by the "none set" string.
        if (TextUtils.isEmpty(category))
            text = getContext().getString(R.string.label_none_set);
        valueView.setText(text);
        this.category = catItem;
        
        if (isEditMode())
        	valueView.setOnClickListener(valueClickListener);
    }

    public boolean isFieldFlagSet(String fieldName, String fieldFlag)
    {
        // Any name containing Tier1 is answered from this widget's own required, hidden and
        // editable state. An unrecognized flag falls through to the member search.
        if (fieldName.contains("Tier1"))
        {
            if ("required".equalsIgnoreCase(fieldFlag))
                return this.required;
            else if ("hide".equalsIgnoreCase(fieldFlag))
                return hidden;
            else if ("editable".equalsIgnoreCase(fieldFlag))
                return isEditable();
        }

        // Members are matched by name without regard to case, and the first match with a known
        // flag answers. An unknown flag or no match ends in false.
        for (CustomFieldMetadata custField : getCustomFieldMetadata().getMembers())
        {
            if (custField != null)
            {
                if (custField.getName().equalsIgnoreCase(fieldName))
                {
                    if ("required".equalsIgnoreCase(fieldFlag))
                        return custField.isRequired();
                    else if ("hide".equalsIgnoreCase(fieldFlag))
                        return custField.isHide();
                    else if ("editable".equalsIgnoreCase(fieldFlag))
                        return custField.isEditable();
                }
            }
        }
        return false;
    }
}
