/*
 * Runs one-time pager setup for a ChooseKnowledgeTemplateFragment after a global layout, then
 * unregisters itself. When the template adapter and list both exist, a new PageChangeListener
 * selects the current page and stays on the pager. Any pager other than TrinityViewPager gets a
 * negative page margin so that neighbouring pages overlap.
 */
package app.ui.listeners;

import android.os.Build;
import android.view.ViewTreeObserver;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.TrinityViewPager;
import com.zaldetra.myitsm.fragments.ChooseKnowledgeTemplateFragment;

public class TemplatePagerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ChooseKnowledgeTemplateFragment fragment;

    public TemplatePagerLayoutListener(ChooseKnowledgeTemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.getTemplateAdapter() != null && fragment.getTemplateList() != null) {
            ChooseKnowledgeTemplateFragment.PageChangeListener pageChangeListener = fragment.new PageChangeListener();
            // Selects the current page at once, because the listener only hears about page changes
            // made after it is attached.
            pageChangeListener.selectPage(ChooseKnowledgeTemplateFragment.getPager(fragment).getCurrentItem());
            ChooseKnowledgeTemplateFragment.getPager(fragment).setOnPageChangeListener(pageChangeListener);
        }
        if (!(ChooseKnowledgeTemplateFragment.getPager(fragment) instanceof TrinityViewPager)) {
            int layoutPadding = fragment.getResources().getDimensionPixelSize(R.dimen.small_screen_knowledge_template_pager_padding);
            int pageOffset = fragment.getResources().getDimensionPixelSize(R.dimen.small_screen_knowledge_template_pager_overlap);
            // The margin is the negated sum of the two dimensions. Example: 16 px of padding and 8
            // px of overlap give a margin of -24 px.
            ChooseKnowledgeTemplateFragment.getPager(fragment).setPageMargin(-layoutPadding - pageOffset);
        }

        int sdk = Build.VERSION.SDK_INT;
        // Removed on the first callback, so the setup runs only once per registration.
        ChooseKnowledgeTemplateFragment.getPager(fragment).getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
