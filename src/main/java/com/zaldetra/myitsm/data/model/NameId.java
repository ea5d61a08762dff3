/*
 * A serializable id and name pair with getters only; both stay null until set through the public
 * fields.
 */
package com.zaldetra.myitsm.data.model;

import java.io.Serializable;

/**
 * A role or group of a person: its name and id.
 */
public class NameId implements Serializable {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
