/*
 * Shows the available knowledge templates in a swipeable pager and hands the one on screen to the
 * article editor. onCreate builds a DataServiceConnection. onActivityCreated either rebuilds the
 * pager from templates kept in the saved state, or shows a progress view and calls fetchTemplates
 * when the service is already bound, and then binds. fetchTemplates starts an asynchronous request
 * whose listener is built with this fragment, and setupPager needs templates to be set first. The
 * request is unsubscribed in onDestroyView and the service unbound in onDestroy.
 */
package com.zaldetra.myitsm.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.legacy.app.FragmentPagerAdapter;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.activities.edit.EditKnowledgeActivity;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.IntentDataHelper;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.KnowledgeTemplate;
import com.zaldetra.myitsm.data.model.KnowledgeTemplateObject;
import com.zaldetra.myitsm.data.model.Template;
import com.zaldetra.myitsm.data.model.response.KnowledgeTemplatesResponse;
import com.zaldetra.myitsm.data.model.response.TicketItem;

import app.ui.listeners.KnowledgeTemplateListener;
import app.ui.listeners.TemplatePagerLayoutListener;
import app.ui.listeners.KnowledgeTemplateListener2;
import app.util2.DataServiceConnection;
import app.util2.MessageToaster;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Fragment} to display a pager of all available {@link KnowledgeTemplate}
 */
public class ChooseKnowledgeTemplateFragment extends AppBaseFragment {

    /** Key of the saved templates in the instance state {@link Bundle} */
    private static final String TEMPLATES_SS = "templates ss";

    /**
     * fetchTemplates calls getProvider without checking isBound, so it relies on this connection
     * already being bound.
     */
    public DataServiceConnection templateService;

    /**
     * Handle of the running fetch, kept so onDestroyView can unsubscribe it; it stays null until
     * the first fetch.
     */
    public InProgress<KnowledgeTemplatesResponse[]> templatesRequest;

    public TextView nameTextView;
    public TextView descriptionTextView;
    public ViewPager pager;
    /**
     * Switches between the progress view and the content view; it starts on CONTENT when templates
     * were restored and on PROGRESS otherwise.
     */
    public ProgressShowToggle progressToggle;

    /**
     * List of {@link Template}s picked from {@link #templateService}
     */
    public ArrayList<KnowledgeTemplate> templates;

    /**
     * The static accessors below give other classes access to the fragment's fields and methods;
     * setTemplates returns the list it stores.
     */
    public static ArrayList<KnowledgeTemplate> getTemplates(ChooseKnowledgeTemplateFragment fragment) {
        return fragment.templates;
    }

    public static void callFetchTemplates(ChooseKnowledgeTemplateFragment fragment) {
        fragment.fetchTemplates();
    }

    public static TextView getNameTextView(ChooseKnowledgeTemplateFragment fragment) {
        return fragment.nameTextView;
    }

    public static TextView getDescriptionTextView(ChooseKnowledgeTemplateFragment fragment) {
        return fragment.descriptionTextView;
    }

    public static ViewPager getPager(ChooseKnowledgeTemplateFragment fragment) {
        return fragment.pager;
    }

    public static void callSetupPager(ChooseKnowledgeTemplateFragment fragment) {
        fragment.setupPager();
    }

    public static ProgressShowToggle getProgressToggle(ChooseKnowledgeTemplateFragment fragment) {
        return fragment.progressToggle;
    }

    public static ArrayList<KnowledgeTemplate> setTemplates(ChooseKnowledgeTemplateFragment fragment,
                                                            ArrayList<KnowledgeTemplate> templates) {
        fragment.templates = templates;
        return templates;
    }

    /**
     * Sets up a {@link DataServiceConnection} to track when templates should be fetched and the pager
     * should be set up
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templateService = new DataServiceConnection(getActivity(), new KnowledgeTemplateListener(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_knowledge_template, container, false);
    }

    /**
     * Sets up the {@link #pager} and {@link #progressToggle}
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Templates survive recreation through the saved state, so a restored fragment shows them
        // without a new request.
        if (savedInstanceState != null) {
            templates = savedInstanceState.getParcelableArrayList(TEMPLATES_SS);
        }

        nameTextView = (TextView) getView().findViewById(R.id.name_knowledge_template_preview);
        descriptionTextView = (TextView) getView().findViewById(R.id.description_knowledge_template_preview);

        pager = (ViewPager) getView().findViewById(R.id.pager_choose_knowledge_template);
        // Keeps up to three pages on each side of the current one alive, so neighbouring previews
        // are not recreated while swiping.
        pager.setOffscreenPageLimit(3);
        ProgressShowToggle.State initialState;
        // setupPager runs here before progressToggle exists; it only uses pager and templates.
        if (templates != null) {
            initialState = ProgressShowToggle.State.CONTENT;
            setupPager();
        } else {
            initialState = ProgressShowToggle.State.PROGRESS;
            // If the service is available, fetch the templates
            if (templateService.isBound()) {
                fetchTemplates();
            }
        }
        // Bound in both branches; onDestroy unbinds only when isBound reports true.
        templateService.bind();

        progressToggle = new ProgressShowToggle(getActivity(),
                getView().findViewById(R.id.progress_choose_knowledge_template),
                getView().findViewById(R.id.content_choose_knowledge_template),
                initialState);

        setHasOptionsMenu(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list is stored even while it is still null, in which case onActivityCreated reads
        // null and fetches again.
        outState.putParcelableArrayList(TEMPLATES_SS, templates);
    }

    /**
     * Unsubscribes {@link #templatesRequest} if {@link #templateService} is bound
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        if (templateService.isBound()) {
            templateService.getProvider().unsubscribe(templatesRequest);
        }

        super.onDestroyView();
    }

    /**
     * Unbinds {@link #templateService} if necessary
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        if (templateService.isBound()) {
            templateService.unbind();
        }

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.choose_knowledge_template, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cancel_choose_knowledge_template_mi:
                getActivity().finish();

                return true;

            case R.id.select_choose_knowledge_template_mi:
                // Selection needs a loaded, non-empty list; otherwise a please-wait message is
                // shown and the menu event is still consumed.
                if (templates != null && !templates.isEmpty()) {
                    Intent intent = new Intent(getActivity(), EditKnowledgeActivity.class);
                    // The pager's current page index is the index into templates, since the
                    // adapter maps positions one to one.
                    intent.putExtra("template extra", templates.get(pager.getCurrentItem()));

                    // If the Intent has extra information, pass it to the EditKnowledgeActivity
                    if(getActivity().getIntent().getExtras() != null) {
                        // relation_parent_item may be a TicketItem or a KnowledgeArticle, and its
                        // id goes out as "extraId"; any other value leaves extraId null.
                        Object relationParent = IntentDataHelper.get(getActivity().getIntent(), "relation_parent_item");
                        String relParentId = null;
                        if(relationParent != null && relationParent instanceof TicketItem) {
                            relParentId = ((TicketItem)relationParent).getId();
                        } else if(relationParent != null && relationParent instanceof KnowledgeArticle) {
                            relParentId = ((KnowledgeArticle)relationParent).getId();
                        }
                        intent.putExtra("knowledge_parent", getActivity().getIntent().getStringExtra("knowledge_parent"))
                                .putExtra("extraId", relParentId);
                    }

                    // When this activity was started for a result, the editor intent goes back to
                    // the caller with RESULT_OK; otherwise the editor is started directly. Either
                    // way this activity finishes.
                    if (getActivity().getCallingActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    MessageToaster.showPleaseWait();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts {@link #templatesRequest}
     */
    public final void fetchTemplates() {
        // The provider is taken without an isBound check, so this must run only once
        // templateService is bound; the response goes to KnowledgeTemplateListener2, built with
        // this fragment.
        templatesRequest = templateService
                .getProvider().getKnowledgeTemplates()
                .executeAsync(new KnowledgeTemplateListener2(this));
    }

    /**
     * Sets up the {@link #pager}
     */
    public final void setupPager() {
        // templates must be non-null, since the adapter's getCount reads its size. Using the child
        // fragment manager ties the preview fragments to this fragment's lifecycle.
        pager.setAdapter(new TemplatePagerAdapter(getChildFragmentManager(), templates));
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new TemplatePagerLayoutListener(this));
    }

    /**
     * {@link FragmentPagerAdapter} implementation to display a number of {@link KnowledgeTemplatePreviewFragment}s.
     */
    private static class TemplatePagerAdapter extends FragmentPagerAdapter {

        /**
         * List of {@link KnowledgeTemplate} to display
         */
        private final List<KnowledgeTemplate> templates;

        /**
         * @param fragmentManager {@link Fragment} manager
         * @param templates       list of {@link KnowledgeTemplate} to display
         */
        public TemplatePagerAdapter(FragmentManager fragmentManager, List<KnowledgeTemplate> templates) {
            super(fragmentManager);

            // Holds the caller's list itself rather than a copy, so the page count follows that
            // list.
            this.templates = templates;
        }

        /**
         * Returns the number of templates
         */
        @Override
        public int getCount() {
            return templates.size();
        }

        /**
         * Creates a new {@link KnowledgeTemplatePreviewFragment}
         * and sets the corresponding {@link KnowledgeTemplate}
         */
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
            // the template reaches the preview through its arguments, which survive fragment
            // recreation.
            KnowledgeTemplatePreviewFragment fragment = new KnowledgeTemplatePreviewFragment();

            Bundle args = new Bundle();
            args.putParcelable("template", templates.get(position));

            fragment.setArguments(args);

            return fragment;
        }
    }

    /**
     * Listener to update {@link #nameTextView} and {@link #descriptionTextView} when the pager page has changed
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        public PageChangeListener() {
        }

        /**
         * Lets callers apply the labels for a page directly, for example the page shown first,
         * without waiting for a swipe.
         */
        public void selectPage(int position) {
            onPageSelected(position);
        }

        @Override
        public void onPageSelected(int position) {
            // The label comes from the template object cast to KnowledgeTemplateObject, and the
            // description from the template itself.
            Template template = templates.get(position);

            nameTextView.setText(((KnowledgeTemplateObject) template.getTemplateObject()).label);
            descriptionTextView.setText(template.getDesc());
        }
    }

    /**
     * Thin wrappers over setupPager, fetchTemplates, the pager's adapter and templates;
     * getTemplateAdapter returns null until setupPager has set an adapter.
     */
    public static void showTemplates(ChooseKnowledgeTemplateFragment fragment) { fragment.setupPager(); }
    public void loadTemplates() { fetchTemplates(); }
    public androidx.viewpager.widget.PagerAdapter getTemplateAdapter() { return pager.getAdapter(); }
    public ArrayList<KnowledgeTemplate> getTemplateList() { return templates; }
}
