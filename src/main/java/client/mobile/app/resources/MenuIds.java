/*
 * Menu resource ids from R, here the activity_edit menu to inflate.
 */
package client.mobile.app.resources;

import com.zaldetra.myitsm.R;

/**
 * Menu resource ids.
 */
public final class MenuIds {

    public static final int activity_edit = R.menu.activity_edit;
}
