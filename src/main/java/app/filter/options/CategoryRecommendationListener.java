/*
 * Turns a category-recommendation response into text suggestions for a multi-choice filter block.
 * Only the first response and its first item are read, and each row of that string table becomes
 * one joined string. Every non-empty string goes to the block's setSuggestions, in row order.
 */
package app.filter.options;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.DataListener;
import com.zaldetra.myitsm.data.model.response.CategoryRecommendationResponse;

import app.filter.base.MultiChoiceBlock;

import java.util.ArrayList;
import java.util.List;

public final class CategoryRecommendationListener extends DataListener<CategoryRecommendationResponse[]> {
    public final MultiChoiceBlock listener;

    public CategoryRecommendationListener(MultiChoiceBlock listener) {
        this.listener = listener;
    }

    @Override
    public void onDataReceived(CategoryRecommendationResponse[] recommendations) {
        String[][] items = recommendations[0].items[0];

        List<Object> records = new ArrayList<Object>();

        StringBuilder sb = new StringBuilder();
        for (String[] product : items) {
            // The builder is reused across rows, so it is emptied first or tiers from earlier rows
            // would carry over.
            sb.setLength(0);
            // Join up to three category tiers
            for (int i = 0; i < 3 && i < product.length; i++) {
                // A separator is added only between tiers, so row {"A","B","C","D"} gives "A, B,
                // C" and the fourth entry is dropped.
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(product[i]);
            }
            String record = sb.toString();

            if (!TextUtils.isEmpty(record)) {
                records.add(record);
            }
        }

        listener.setSuggestions(records);
    }
}
