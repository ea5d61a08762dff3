/*
 * Plain holder of the kbArticleCsp and smartItCsp strings and the isHTMLSourceEditable flag. Each
 * has a read-only getter, and nothing here parses the policy text.
 */
package com.zaldetra.myitsm.data.model.response;

public class ContentSecurityPolicy
{
    public boolean isHTMLSourceEditable;

    public String kbArticleCsp;

    public String smartItCsp;

    public String getKbArticleCsp()
    {
        return kbArticleCsp;
    }

    public String getSmartItCsp()
    {
        return smartItCsp;
    }

    public boolean isHTMLSourceEditable()
    {
        return isHTMLSourceEditable;
    }
}
