/*
 * Draws a tooltip bubble with an up or down pointer next to an anchor view inside its parent
 * layout. Placement needs both the measured size, which is known at the first pre-draw, and the
 * tip and anchor from bind, so whichever of bind and onPreDraw comes second calls
 * positionOnScreen. positionOnScreen works out the anchor's offset within the parent, centres the
 * bubble on the anchor and keeps it inside the visible frame. It then places the bubble below the
 * anchor if it fits and above it otherwise, and either jumps there or animates there according to
 * the tip's animation type. A click dismisses the tooltip, running the reverse animation before
 * the view is removed from its parent.
 */
package com.zaldetra.myitsm.dialogs.tooltips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetra.myitsm.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The actual ToolTipView, displayed in a {@link ToolTipRelativeLayout}.
 */
@Deprecated
public class ToolTipView extends LinearLayout implements
        ViewTreeObserver.OnPreDrawListener,
        View.OnClickListener {

    public ImageView pointerUp;
    public View topFrame;
    public ViewGroup contentHolder;
    public View bottomFrame;
    public ImageView pointerDown;
    public View shadowView;

    public TextView contentText;

    /**
     * Set at the first pre-draw; bind checks it to decide whether it can position the bubble
     * straight away.
     */
    public boolean preDrawn;
    public ToolTip tip;
    public View anchorView;
    /**
     * Anchor position relative to the parent, worked out by positionOnScreen and reused by dismiss
     * to animate back toward the anchor's centre.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Width of the content holder, captured at the first pre-draw and used to centre the bubble.
     */
    public int contentWidth;

    public ToolTipView(Context context) {
        super(context);

        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.tooltip_layout, this, true);

        pointerUp = (ImageView) findViewById(R.id.tooltip_pointer_up);
        topFrame = findViewById(R.id.tooltip_topframe);
        contentHolder = (ViewGroup) findViewById(R.id.tooltip_contentholder);
        contentText = (TextView) findViewById(R.id.tooltip_contenttv);
        bottomFrame = findViewById(R.id.tooltip_bottomframe);
        pointerDown = (ImageView) findViewById(R.id.tooltip_pointer_down);
        shadowView = findViewById(R.id.tooltip_shadow);


        setOnClickListener(this);
        // One-shot listener; onPreDraw removes it, so the automatic positioning happens only once.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    private void setContentView(View view) {
        contentHolder.removeAllViews();
        contentHolder.addView(view);
    }

    public void bind(ToolTip toolTip, View view) {
        this.tip = toolTip;
        this.anchorView = view;

        // Text takes priority over textResId; a resource id, text colour or background colour of 0
        // is treated as unset, which leaves the layout's own value.
        if (tip.text != null) {
            contentText.setText(tip.text);
        } else if (tip.textResId != 0) {
            contentText.setText(tip.textResId);
        }

        if (tip.typeface != null) {
            contentText.setTypeface(tip.typeface);
        }

        if (tip.textColor != 0) {
            contentText.setTextColor(tip.textColor);
        }

        if (tip.backgroundColor != 0) {
            setColor(tip.backgroundColor);
        }

        // A custom view replaces the default text view inside the content holder.
        if (tip.customView != null) {
            contentHolder.removeAllViews();
            contentHolder.addView(tip.customView);
        }

        if (!tip.showShadow) {
            shadowView.setVisibility(GONE);
        }

        // If the view has already been measured, it is positioned now; otherwise onPreDraw
        // positions it.
        if (preDrawn) {
            positionOnScreen();
        }
    }

    public void dismiss() {

        // With no animation, the view is removed from its parent at once.
        if (tip.animationType == ToolTip.AnimationType.NONE) {
            if (getParent() != null) {
                ((ViewManager) getParent()).removeView(this);
            }
        } else {
            Collection<Animator> animations = new ArrayList<Animator>(5);

            if (tip.animationType == ToolTip.AnimationType.FROM_MASTER_VIEW) {
                // FROM_MASTER_VIEW reverses the entry path, moving the bubble back toward the
                // anchor's centre using the offsets saved by positionOnScreen.
                animations.add(ObjectAnimator.ofInt(this, "translationY", new int[]{
                        (int) getY(),
                        offsetY + anchorView.getHeight() / 2 - getHeight() / 2
                }));
                animations.add(ObjectAnimator.ofInt(this, "translationX", new int[]{
                        (int) getX(),
                        offsetX + anchorView.getWidth() / 2 - contentWidth / 2
                }));
            } else {
                // Any other animated type slides the bubble back up to a y of 0.
                animations.add(ObjectAnimator.ofFloat(this, "translationY", new float[]{
                        getY(),
                        0f
                }));
            }
            animations.add(ObjectAnimator.ofFloat(this, "scaleX", new float[]{1f, 0f}));
            animations.add(ObjectAnimator.ofFloat(this, "scaleY", new float[]{1f, 0f}));
            animations.add(ObjectAnimator.ofFloat(this, "alpha", new float[]{1f, 0f}));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animations);
            // Removal from the parent is deferred until the shrink-and-fade animation ends.
            animatorSet.addListener(new RemoveViewOnAnimationEndListener());
            animatorSet.start();
        }
    }

    /**
     * MULTIPLY tints the pointer images and the frame backgrounds, while the content holder gets a
     * flat background colour.
     */
    public void setColor(int color) {
        pointerUp.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        topFrame.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        pointerDown.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        bottomFrame.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        contentHolder.setBackgroundColor(color);
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener listener) {
    }

    @Override
    public boolean onPreDraw() {
        // Returning true lets the frame draw; the listener has already been removed, so later
        // frames do not move the bubble again.
        getViewTreeObserver().removeOnPreDrawListener(this);
        preDrawn = true;

        contentWidth = contentHolder.getWidth();

        if (tip != null) {
            positionOnScreen();
        }

        return true;
    }

    public void setPointerCenterX(int pointerCenterX) {
        // Centres the wider of the two pointers on pointerCenterX, converting from parent
        // coordinates to this view's coordinates by subtracting getX(). For example, a centre of
        // 500, a pointer width of 40 and a view x of 300 put the pointers at 180.
        int pointerWidth = Math.max(pointerUp.getMeasuredWidth(), pointerDown.getMeasuredWidth());
        pointerUp.setX(pointerCenterX - pointerWidth / 2f - (int) getX());
        pointerDown.setX(pointerCenterX - pointerWidth / 2f - (int) getX());
    }

    @Override
    @SuppressLint("NewApi")
    public float getX() {
        return super.getX();
    }

    @Override
    @SuppressLint("NewApi")
    public void setX(float x) {
        super.setX(x);
    }

    @Override
    @SuppressLint("NewApi")
    public void setY(float y) {
        super.setY(y);
    }

    @Override
    @SuppressLint("NewApi")
    public float getY() {
        return super.getY();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public final void positionOnScreen() {
        int[] masterViewScreenPosition = new int[2];
        anchorView.getLocationOnScreen(masterViewScreenPosition);

        Rect visibleFrame = new Rect();
        anchorView.getWindowVisibleDisplayFrame(visibleFrame);

        int[] parentScreenPosition = new int[2];
        ((View) getParent()).getLocationOnScreen(parentScreenPosition);

        int masterViewWidth = anchorView.getWidth();
        int masterViewLength = anchorView.getHeight();

        // Screen positions are subtracted so that the offsets are in the parent's coordinates,
        // which are the ones setX and translation use.
        offsetX = masterViewScreenPosition[0] - parentScreenPosition[0];
        offsetY = masterViewScreenPosition[1] - parentScreenPosition[1];

        int centeredX = offsetX + masterViewWidth / 2;
        // aboveY can be negative when the anchor is near the top, while belowY is clamped to 0.
        int aboveY = offsetY - getHeight();
        int belowY = Math.max(0, offsetY + masterViewLength);
        // The left edge is clamped to 0, then pulled in from visibleFrame.right. For example, with center
        // 900, width 300 and right 1000, leftX starts at 750 and becomes 700.
        int leftX = Math.max(0, centeredX - contentWidth / 2);

        if (leftX + contentWidth > visibleFrame.right) {
        	leftX = visibleFrame.right - contentWidth;
        }

        setX(leftX);

        // Must follow setX because setPointerCenterX subtracts getX(); the pointer keeps aiming at
        // the anchor's centre even when the bubble has been shifted.
        setPointerCenterX(centeredX);

        int bottomSide = masterViewScreenPosition[1] + anchorView.getHeight();
        // The bubble goes below the anchor when it fits above the parent's bottom on screen. For
        // example, with the anchor's bottom at 600, a height of 200 and the parent's bottom at
        // 900, 800 is less than 900, so the up pointer shows.
        boolean atTop = (bottomSide + getHeight() < (((View) getParent()).getBottom() + parentScreenPosition[1]));
        pointerUp.setVisibility(atTop ? VISIBLE : GONE);
        pointerDown.setVisibility(!atTop ? VISIBLE : GONE);
        // Despite its name, backgroundHeight holds the bubble's final y: aboveY when it goes above
        // the anchor and belowY when it goes below.
        int backgroundHeight = !atTop ? aboveY : belowY;

        

        
        // With no animation, the bubble jumps straight to its final position.
        if (tip.animationType == ToolTip.AnimationType.NONE) {
        	int finalY = backgroundHeight;
        	int finalX = leftX;
        	
            setTranslationY(finalY);

            setX(finalX);
        	
        	
        } else {
            // Animate to the final position
            int finalY = backgroundHeight;
            int finalX = leftX;

            int startY;
            int startX;

            Collection<Animator> animations = new ArrayList<Animator>(5);

            if (tip.animationType == ToolTip.AnimationType.FROM_MASTER_VIEW) {
                // Both animations start with the bubble centred on the anchor; translationX is
                // relative to the layout left, so getLeft() is subtracted from both x values.
                startY = offsetY + anchorView.getHeight() / 2 - getHeight() / 2;
                startX = offsetX + anchorView.getWidth() / 2 - contentWidth / 2;

                animations.add(ObjectAnimator.ofInt(this, "translationY", new int[]{
                        startY,
                        finalY
                }));

                animations.add(ObjectAnimator.ofInt(this, "translationX", new int[]{
                        startX - getLeft(),
                        finalX - getLeft()
                }));
            } else if (tip.animationType == ToolTip.AnimationType.FROM_TOP) {
                // FROM_TOP animates only y; x has already been fixed by the earlier setX call.
                startY = 0;
                animations.add(ObjectAnimator.ofFloat(this, "translationY", new float[]{
                        startY,
                        finalY
                }));
            }

            // The bubble grows from nothing and fades in at the same time as it moves.
            animations.add(ObjectAnimator.ofFloat(this, "scaleX", new float[]{0f, 1f}));
            animations.add(ObjectAnimator.ofFloat(this, "scaleY", new float[]{0f, 1f}));
            animations.add(ObjectAnimator.ofFloat(this, "alpha", new float[]{0f, 1f}));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animations);
            animatorSet.start();
        }
    }

    /**
     * Removes the tooltip when the dismiss animation ends; a cancelled animation does nothing
     * here, so the view stays attached.
     */
    private class RemoveViewOnAnimationEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (getParent() != null) {
                ((ViewManager) getParent()).removeView(ToolTipView.this);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

    public interface OnToolTipViewClickedListener {
    }
}
