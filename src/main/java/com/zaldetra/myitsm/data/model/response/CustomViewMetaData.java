/*
 * Describes one screen by name and title, along with its panels; getPanels returns the stored
 * array itself, not a copy.
 */
package com.zaldetra.myitsm.data.model.response;

public class CustomViewMetaData
{
    public String name;

    public String title;

    public CustomPanelMetadata[] panels;

    public String getName()
    {
        return name;
    }

    public String getTitle()
    {
        return title;
    }

    public CustomPanelMetadata[] getPanels()
    {
        return panels;
    }
}
