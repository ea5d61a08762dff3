/*
 * Shows the knowledge articles of the author named in the hosting activity's "author" extra.
 * onCreateView binds the data service and restores any articles from saved state. When the service
 * is bound and no articles exist yet, onServiceBound requests the first 20, and the results go to
 * KnowledgeListResultsListener. The articles are saved with the instance state, and tapping a row
 * opens the article's detail activity with its uuid as "extraId".
 */
package com.zaldetra.myitsm.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.SmartItUtils;

import com.zaldetra.myitsm.R;
import com.zaldetra.myitsm.components.FontIconTextView;
import com.zaldetra.myitsm.components.ProgressShowToggle;
import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.InProgress;
import com.zaldetra.myitsm.data.model.KnowledgeArticle;
import com.zaldetra.myitsm.data.model.Person;
import com.zaldetra.myitsm.data.model.TicketType;
import com.zaldetra.myitsm.data.model.request.KnowledgeRequest;
import com.zaldetra.myitsm.data.model.request.chunks.IndexChunkInfo;
import com.zaldetra.myitsm.data.model.response.KnowledgeResponse;

import app.ui.listeners.KnowledgeListResultsListener;
import app.util2.DataServiceConnection;
import app.text.UiHelpers;

import java.util.Arrays;
import java.util.List;

public class KnowledgeListFragment extends BaseListFragment implements DataServiceConnection.BindingCallback {
    public static final String TAG = KnowledgeListFragment.class.getName();

    public KnowledgeArticle[] articles;
    public String authorName;

    /**
     * Uses the holder pattern: a row view is inflated once and its child views are cached in its
     * tag for reuse.
     */
    public static class KnowledgeArticleAdapter extends ArrayAdapter<KnowledgeArticle> {

        public KnowledgeArticleAdapter(Context context, List<KnowledgeArticle> articles) {
            // A resource id of 0 is enough here because getView inflates its own layout.
            super(context, 0, articles);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ArticleViewHolder holder;
            if (convertView == null) {
                convertView = UiHelpers.inflateAdapterLayout(this,R.layout.knowledge_list_fragment_item, parent, false);
                holder = new ArticleViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ArticleViewHolder) convertView.getTag();
            }

            KnowledgeArticle article = getItem(position);
            if (null == article) return convertView;

            holder.id.setText(article.getDisplayId());
            holder.header.setText(article.getTitle());
            holder.date.setText(article.getRelativeCreateDate());
            // hybrid approach -- by default using fa-lightbulb-o,
            // but if it is "Decision Tree" type -- using fa-lightbulb-uml
            holder.icon.setText(R.string.ic_lightbulb_o);
            if ("Decision Tree".equalsIgnoreCase(article.getTemplateName()))
                holder.icon.setText(R.string.ic_lightbulb_uml);

            return convertView;
        }
    }

    private static class ArticleViewHolder {
        public TextView header;
        public TextView id;
        public TextView date;
        public FontIconTextView icon;

        public ArticleViewHolder(View view) {
            header = (TextView) view.findViewById(R.id.knowledge_header);
            id = (TextView) view.findViewById(R.id.knowledge_id);
            date = (TextView) view.findViewById(R.id.knowledge_date);
            icon = (FontIconTextView) view.findViewById(R.id.knowledge_icon);
        }
    }

    public final DataListener<KnowledgeResponse[]> knowledgeListener = new KnowledgeListResultsListener(this);

    public InProgress<KnowledgeResponse[]> knowledgeRequest;

    public DataServiceConnection dataManager;

    public void onRetry() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = createListView(inflater, container, savedInstanceState);

        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getExtras() != null)
            authorName = intent.getExtras().getString("author");

        // A new connection is created on every onCreateView; the request itself waits for
        // onServiceBound.
        dataManager = new DataServiceConnection(getActivity(), this);
        dataManager.bind();

        // Restored articles take priority, so a recreated fragment shows its saved list without
        // requesting it again.
        if (savedInstanceState != null) {
            articles = (KnowledgeArticle[]) savedInstanceState.getSerializable("savedListData");
        }

        if (articles != null) {
            // Articles that are already known are shown at once by switching the progress toggle
            // to its content state.
            progressToggle.setState(ProgressShowToggle.State.CONTENT);
            setListAdapter(new KnowledgeArticleAdapter(getActivity(), Arrays.asList(articles)));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Unlike the priority fragment, the superclass call runs first here; the pending request
        // is unsubscribed only while the connection is still bound.
        super.onDestroy();
        if (dataManager.isBound()) {
            dataManager.getProvider().unsubscribe(knowledgeRequest);
            dataManager.unbind();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        KnowledgeArticle article = (KnowledgeArticle) getListAdapter().getItem(position);

        if (null == article) return;

        String articleId = article.getUuid();

        // Rows without a uuid are ignored, since the uuid is the only key passed to the detail
        // screen.
        if (articleId == null || articleId.length() == 0) return;

        if(SmartItUtils.loggingEnabled) SmartItUtils.logger.info("{} Item with articleId=  {}  selected from position= {} ", TAG , articleId, position);

        TicketType ticketType = TicketType.fromRaw("knowledge");
        Bundle arguments = UiHelpers.createSingleBundle("extraId", articleId);
        arguments.putString("extraType", ticketType.getRaw());

        if (TicketType.ASSET == ticketType) {
            arguments.putString("classId", null); //no class id
        }

        // No activity is started when the ticket type supplies no intent.
        Intent intent = ticketType.generateActivityIntent();

        if (intent != null){
            intent.putExtras(arguments);
            startActivity(intent);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The array is stored under the same key that onCreateView reads back.
        outState.putSerializable("savedListData", articles);
    }
    @Override
    public void onServiceBound() {
        // A request is sent only when neither an earlier response nor saved state has supplied the
        // articles.
        if (articles == null) { // no articles from earlier request or from state

            KnowledgeRequest knowledgeRequest = new KnowledgeRequest(new Person(authorName));

            // The request asks for the first chunk, starting at index 0 with 20 items, and its
            // handle is stored in the field so onDestroy can unsubscribe it.
            this.knowledgeRequest = this.dataManager.getProvider().knowledge(knowledgeListener, knowledgeRequest, new IndexChunkInfo(0, 20));
        }
    }
}
