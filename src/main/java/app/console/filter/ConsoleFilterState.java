/*
 * Holds the master, asset and knowledge console filter configurations together with the login id
 * that was current when any of them was last set. Every setter refreshes that one shared key, and
 * isUserChanged compares it with the present login, so a caller can tell whether the stored
 * filters were set under another login.
 */
package app.console.filter;

import com.zaldetra.myitsm.MyITSMApplication;
import com.zaldetra.myitsm.data.model.request.filter.AssetConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.KnowledgeConsoleConfiguration;
import com.zaldetra.myitsm.data.model.request.filter.MasterConsoleConfiguration;

public class ConsoleFilterState {
    public MasterConsoleConfiguration masterFilter;
    public AssetConsoleConfiguration assetFilter;
    public KnowledgeConsoleConfiguration knowledgeFilter;
    public String cachedUserKey;

    public void setAssetFilter(AssetConsoleConfiguration configuration) {
        this.cachedUserKey = MyITSMApplication.settings.getLoginId();
        this.assetFilter = configuration;
    }

    public void setKnowledgeFilter(KnowledgeConsoleConfiguration configuration) {
        this.cachedUserKey = MyITSMApplication.settings.getLoginId();
        this.knowledgeFilter = configuration;
    }

    public void setMasterFilter(MasterConsoleConfiguration configuration) {
        this.cachedUserKey = MyITSMApplication.settings.getLoginId();
        this.masterFilter = configuration;
    }

    /**
     * True when no setter has run yet (key still null) or the login differs; e.g. key "u1" with
     * current login "u2" gives true.
     */
    public final boolean isUserChanged() {
        String cachedKey = this.cachedUserKey;
        return cachedKey == null || !cachedKey.equals(MyITSMApplication.settings.getLoginId());
    }
}
