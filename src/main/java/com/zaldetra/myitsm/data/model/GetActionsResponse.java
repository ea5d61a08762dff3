/*
 * Response wrapper whose items each hold a list of actions and how that list is ordered,
 * alphabetical or custom, read from JSON through the Gson names.
 */
package com.zaldetra.myitsm.data.model;

import com.zaldetra.myitsm.data.model.response.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetActionsResponse extends Response<GetActionsResponse.Item> {

    public static class Item {

        public enum Order {
            @SerializedName("alphabetical")
            ALPHABETICAL,
            @SerializedName("custom")
            CUSTOM
        }

        /**
         * Stays null when the JSON omits it.
         */
        public Order actionOrder;

        /**
         * The setter stores the caller's list without copying, so later changes the caller makes
         * to that list show up here.
         */
        public List<Action> actionList;

        public Order getActionOrder() {
            return actionOrder;
        }

        public void setActionOrder(Order actionOrder) {
            this.actionOrder = actionOrder;
        }

        public List<Action> getActionList() {
            return actionList;
        }

        public void setActionList(List<Action> actionList) {
            this.actionList = actionList;
        }
    }
}
