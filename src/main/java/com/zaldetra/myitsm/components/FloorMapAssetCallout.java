/*
 * A tappable callout that shows a floor-map asset's title, optional description and status icon,
 * and can mark itself as selected. The constructor inflates the callout layout into this view and
 * keeps its three child views. setData fills those views from an asset and its optional type,
 * transitionIn plays a pop-in animation, and showSelected toggles the selection mark.
 */
package com.zaldetra.myitsm.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.LocationTypeNames;
import com.zaldetra.myitsm.data.model.FloorMapAsset;
import com.zaldetra.myitsm.data.model.FloorMapAssetType;
import com.zaldetra.myitsm.fragments.FloorMapFragment;

public class FloorMapAssetCallout extends LinearLayout {
    TextView titleLabel;
    TextView descLabel;
    ImageView iconView;

    public FloorMapAssetCallout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.floormap_asset_callout, this);

        this.setClickable(true);

        titleLabel = (TextView)findViewById(R.id.labTitle);
        descLabel = (TextView)findViewById(R.id.labDesc);
        iconView = (ImageView)findViewById(R.id.ivIcon);
    }

    public void setData(FloorMapAsset asset, FloorMapAssetType assetType) {
        // Does nothing without an asset or when the layout lacks the title view.
        if(asset == null || titleLabel == null) return;

        if(assetType != null && assetType.getName() != null) {
            // With a named type, the title joins both names: "Room 12" and "Meeting" give "Room 12
            // - Meeting".
            String title = String.format("%s - %s", asset.getName(), assetType.getName());
            titleLabel.setText(title);
        } else {
            titleLabel.setText(asset.getName());
        }

        if(asset.getDesc() != null && asset.getDesc().length() > 0) {
            descLabel.setText(asset.getDesc());
            descLabel.setVisibility(VISIBLE);
        } else {
            descLabel.setVisibility(GONE);
        }

        if(iconView != null) {
            String iconName;
            if(assetType != null) {
                // The type alias must parse as an int that indexes LocationTypeNames.names, or
                // this throws. Status 0 appends _unknown, 2 appends _problem, and any other status
                // keeps the base name.
                iconName = "location_" + LocationTypeNames.names[Integer.parseInt(assetType.getAlias())];
                if(asset.getAssetStatus() == 0) iconName += "_unknown";
                else if(asset.getAssetStatus() == 2) iconName += "_problem";
            }
            else {
                iconName = "location_" + "_other_unknown";
            }

            int iconRes = FloorMapFragment.getDrawable(getContext(), iconName);
            iconView.setImageResource(iconRes);
        }
    }

    public void transitionIn() {
        // Grows from nothing to full size around the middle of the bottom edge, with a slight
        // overshoot.
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1, 0.0f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        scale.setInterpolator(new OvershootInterpolator(1.2f));
        scale.setDuration(250);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(200);
        // false lets each animation keep its own interpolator and duration, so the fade ends 50 ms
        // before the scale.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        startAnimation(set);
    }

    public void showSelected(boolean selected) {
        // Looked up on every call; if the layout has no selection view, nothing changes.
        ImageView selectedIcon = (ImageView)findViewById(R.id.ivSelected);
        if(selectedIcon != null) {
            if(selected) selectedIcon.setVisibility(VISIBLE);
            else selectedIcon.setVisibility(GONE);
        }
    }
}
