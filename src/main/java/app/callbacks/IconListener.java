package app.callbacks;

import com.zaldetra.myitsm.components.WizardProgressBar;

/**
 * setIcon2 takes a WizardProgressBar.IconType and a disabled flag.
 */
public interface IconListener {
	public void setIcon2(WizardProgressBar.IconType type, boolean disabled);
}
