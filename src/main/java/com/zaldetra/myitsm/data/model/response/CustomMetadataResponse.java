/*
 * Metadata response holding a name, a version string and an array of screen descriptions; the
 * getters return the fields as stored.
 */
package com.zaldetra.myitsm.data.model.response;

public class CustomMetadataResponse
{
    public String name;

    public String version;

    public CustomViewMetaData[] screens;

    public String getName()
    {
        return name;
    }

    public String getVersion()
    {
        return version;
    }

    public CustomViewMetaData[] getScreens()
    {
        return screens;
    }
}
