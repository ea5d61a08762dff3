package app.callbacks;

import com.zaldetra.myitsm.components.WizardProgressBar;

/**
 * setIconMarked takes a WizardProgressBar.IconType and a disabled flag.
 */
public interface IconListener {
	public void setIconMarked(WizardProgressBar.IconType type, boolean disabled);
}
