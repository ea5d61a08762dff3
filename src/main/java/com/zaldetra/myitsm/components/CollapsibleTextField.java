/*
 * Shows a block of text that can be cut to three lines with an ending ellipsis, plus a label that
 * switches between the short and the full form. Two flags drive the display: nothing changes until
 * ellipsized is true, and then expanded picks the three-line form when true and the unlimited form
 * when false. setText resets expanded to true and registers a global layout listener on the text
 * view; that listener and the label's click listener live in other classes and read or change the
 * flags through the static accessors. Both flags are kept across saved instance state, wrapped in
 * a Bundle together with the superclass state.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;

import app.Styleable;
import app.icon.CollapsibleClickListener;
import app.icon.CollapsibleLayoutListener;

public class CollapsibleTextField extends LinearLayout {

	public TextView contentView;
	public TextView showMoreLabel;
	
	/**
	 * Kept because init inflates the child layout with it.
	 */
	public final Context context;
	/**
	 * True selects the three-line truncated form in updateExpansionView, not the full text.
	 */
	public boolean expanded = true;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new CollapsibleLayoutListener(this);
    /**
     * Stays false until set through setEllipsized; while false updateExpansionView does nothing,
     * so the label stays hidden as init left it.
     */
    public boolean ellipsized;

	public CollapsibleTextField(Context context) {
		super(context);		
		this.context = context;		
		init();
	}

	public CollapsibleTextField(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;		
		init();
        // Index 0 of this styleable is read as the text colour, defaulting to mine_shaft when the
        // attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CollapsibleTextField);
        setTextColor(a.getColor(0, context.getResources().getColor(R.color.mine_shaft)));
	}
	
	public CollapsibleTextField(Context context, AttributeSet attrs,
			   int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;		
		init();
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CollapsibleTextField);
        setTextColor(a.getColor(0, context.getResources().getColor(R.color.mine_shaft)));
	}

    public static TextView getShowMoreLabel(CollapsibleTextField field) {
        return field.showMoreLabel;
    }

    public static TextView getContentView(CollapsibleTextField field) {
        return field.contentView;
    }

    public static boolean isEllipsized(CollapsibleTextField field) {
        return field.ellipsized;
    }

    public static void refreshExpansionView(CollapsibleTextField field) {
        field.updateExpansionView();
    }

    public static boolean isExpanded(CollapsibleTextField field) {
        return field.expanded;
    }

    public static boolean setEllipsized(CollapsibleTextField field, boolean ellipsized) {
        field.ellipsized = ellipsized;
        return ellipsized;
    }

    public static boolean setExpanded(CollapsibleTextField field, boolean expanded) {
        field.expanded = expanded;
        return expanded;
    }

    public TextView getTextView() {
        return contentView;
    }

    @Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle from onSaveInstanceState carries the flags; any other state goes to the
		// superclass unchanged.
		if(state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
            ellipsized = bundle.getBoolean("isFieldEllipsized");
			expanded = bundle.getBoolean("isFieldExpanded");
            // The superclass receives its own nested state rather than the wrapping bundle.
            state = bundle.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putBoolean("isFieldExpanded", expanded);
        bundle.putBoolean("isFieldEllipsized", ellipsized);
		return bundle;
	}
	
	public void setText(String text) {
        // Null text is ignored, so the previous text and flags stay as they are.
        if(text == null) {
            return;
        }
		contentView.setText(text);
        // Registered so the listener runs once the new text has been laid out.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // New text always starts in the three-line form.
        expanded = true;
		updateExpansionView();
	}

    public void setTextColor(int color) {
        if(contentView != null)
            contentView.setTextColor(color);
    }

    public void setText(SpannableStringBuilder text) {
        if(text != null) {
            contentView.setText(text);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            expanded = true;
            updateExpansionView();
        }
    }

    public final void updateExpansionView() {
        // When the text is not ellipsized, the label's visibility and the text's line limit are
        // left as they are.
        if(ellipsized) {
            showMoreLabel.setVisibility(VISIBLE);
            if(expanded) {
                // The label names the action on offer: show more while truncated, show less while
                // the full text is shown.
                showMoreLabel.setText(R.string.show_more);
                contentView.setMaxLines(3);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                showMoreLabel.setText(R.string.show_less);
                contentView.setMaxLines(Integer.MAX_VALUE);
                contentView.setEllipsize(null);
            }
        }
    }

	public void init() {
		this.setOrientation(VERTICAL);		
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.collapsible_textview_layout, this, true);
		contentView = (TextView)findViewById(R.id.contentTextView);		
		showMoreLabel = (TextView)findViewById(R.id.label_show_more);
        // Hidden until updateExpansionView runs with ellipsized true.
        showMoreLabel.setVisibility(GONE);
		showMoreLabel.setOnClickListener(new CollapsibleClickListener(this));		
	}
}
