package com.zaldetra.myitsm.data.model;

/**
 * Lists the input formats a catalog question can take; the enum only names them, and no behaviour
 * is attached.
 */
public enum CatalogQuestionFormat {
    TEXT,
    RADIO_BUTTONS,
    CHECK_BOXES,
    RANGE_CHOICE,
    STATIC_MENU,
    QUERY_MENU,
    DYNAMIC_MENU,
    DATE_TIME,
    DATE_ONLY,
    TIME_ONLY,
    ATTACHMENT,
    DATE_FIELD,
    TIME_FIELD,
    DATE_TIME_FIELD
}
