/*
 * Builds a product categorization from an ordered array of tier names and formats it as one
 * display path. The constructor stores the tiers in a single Categorization of type "product",
 * keyed by fixed names in insertion order. toString reads that first categorization back and joins
 * the non-empty parts with the range separator from ViewStyler, marking each part for text
 * direction.
 */
package com.zaldetra.myitsm.data.model;

import android.text.TextUtils;

import com.zaldetra.myitsm.data.model.response.Categorization;

import app.util2.ViewStyler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProductCategory implements Serializable {

    /**
     * Product name taken from the fourth tier; it stays null when fewer than four tiers are given.
     */
    public String name;

    public ArrayList<Categorization> categorizations = new ArrayList<>();

    /**
     * Expects at least tier1, tier2, tier3 and product name, with an optional fifth model/version
     * entry; elements after the fifth are ignored. With fewer than four elements the map stays
     * empty, but one Categorization is still added, so toString returns an empty string. For
     * example, {"Hardware","Laptop","Portable","X1"} sets name to "X1".
     */
    public ProductCategory(String[] tier) {

        final Categorization categorization = new Categorization(
                "product"
        );
        final LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // A LinkedHashMap keeps insertion order, so the tiers stay in path order.
        if (tier.length >= 4) {
            map.put("productCategoryTier1", tier[0]);
            map.put("productCategoryTier2", tier[1]);
            map.put("productCategoryTier3", tier[2]);
            map.put("productName", tier[3]);
            if (tier.length > 4) {
                map.put("productModelVersion", tier[4]);
            }
            name = tier[3];
        }
        categorization.setTiers(map);
        categorizations.add(categorization);
    }

    public String getProductName() {
        return name;
    }

    @Override
    public String toString() {
        // Relies on the constructor having added exactly one categorization; get(0) throws if the
        // list is emptied.
        final LinkedHashMap<String, String> map = categorizations.get(0)
                .getTiers();
        final StringBuilder productCategoryBuilder = new StringBuilder();
        // The separator and the RTL flag are read once and reused for every part.
        String rangeOrPath = ViewStyler.getRangeSeparator();
        boolean isRightToLeft = ViewStyler.isRtl();

        String tier = map.get("productCategoryTier1");
        if (!TextUtils.isEmpty(tier)) {
            productCategoryBuilder.append(ViewStyler.wrapBidiDirection(tier, isRightToLeft));
            // Tiers 1 to 3 are each followed by the separator, so a missing middle tier leaves no
            // doubled separator.
            productCategoryBuilder.append(rangeOrPath);
        }

        tier = map.get("productCategoryTier2");
        if (!TextUtils.isEmpty(tier)) {
            productCategoryBuilder.append(ViewStyler.wrapBidiDirection(tier, isRightToLeft));
            productCategoryBuilder.append(rangeOrPath);
        }

        tier = map.get("productCategoryTier3");
        if (!TextUtils.isEmpty(tier)) {
            productCategoryBuilder.append(ViewStyler.wrapBidiDirection(tier, isRightToLeft));
            productCategoryBuilder.append(rangeOrPath);
        }

        tier = map.get("productName");
        if (!TextUtils.isEmpty(tier)) {
            // The product name gets no trailing separator, and the model/version is appended right
            // after it with no separator between them.
            productCategoryBuilder.append(ViewStyler.wrapBidiDirection(tier, isRightToLeft));
        }

        tier = map.get("productModelVersion");
        if (!TextUtils.isEmpty(tier)) {
            productCategoryBuilder.append(ViewStyler.wrapBidiDirection(tier, isRightToLeft));
        }

        return productCategoryBuilder.toString();
    }
}
