/*
 * Exposes a filter's FilterModel criteria and two names, and lets callers set a count, a name and
 * a default-preset flag.
 */
package app.callbacks;

import com.zaldetra.myitsm.data.model.request.filter.FilterModel;

public interface FilterPreset {
	public void setCount(int count);

	public String getName();

	public String getEngName();

	void setName(String name);

	public boolean isDefaultpreset();

	public void setDefaultpreset(boolean defaultpreset);

	public FilterModel getCriteria();
}
