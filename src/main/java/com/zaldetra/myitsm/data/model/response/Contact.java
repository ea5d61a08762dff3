/*
 * Serializable holder of a single public Company reference.
 */
package com.zaldetra.myitsm.data.model.response;

import com.zaldetra.myitsm.data.model.Company;

import java.io.Serializable;

public class Contact implements Serializable
{
    public Company company;
}
