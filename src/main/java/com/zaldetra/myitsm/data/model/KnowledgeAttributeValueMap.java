/*
 * Plain holder of a favourite action, a status string and a work note, reachable both as public
 * fields and through get/set pairs.
 */
package com.zaldetra.myitsm.data.model;

public class KnowledgeAttributeValueMap {
    public FavouriteAction favouriteAction;
    public String status;
    public String worknote;

    public FavouriteAction getFavouriteAction() {
        return favouriteAction;
    }

    public String getStatus() {
        return status;
    }

    public String getWorknote() {
        return worknote;
    }

    public void setFavouriteAction(FavouriteAction favouriteAction) {
        this.favouriteAction = favouriteAction;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWorknote(String worknote) {
        this.worknote = worknote;
    }
}
