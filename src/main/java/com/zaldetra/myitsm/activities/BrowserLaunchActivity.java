/*
 * Takes an incoming link and opens the matching screen, then closes itself. The link's host picks
 * a TicketType, the first path segment gives an id, and the second gives an asset class id. A
 * "search" host sends the id to GlobalSearchActivity instead. Links whose host is "smartit" are
 * first rebuilt from their "smart-it" tail into a new URI. Any exception is caught and logged.
 */
package com.zaldetra.myitsm.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.text.UiHelpers;
import app.util.SmartItUtils;

import com.zaldetra.myitsm.data.model.TicketType;

import java.util.List;

/**
 * Activity for receiving and parsing the target of a URL
 */
public class BrowserLaunchActivity extends AppBaseActivity {
    public static final String TAG = BrowserLaunchActivity.class.getName();
    /**
     * Cleared on each path that launches another screen. It is not read in this class.
     */
    public static boolean pendingLaunch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Uri uri = getIntent().getData();
            String scheme = null;
            if(uri != null){
                // Despite its name, scheme holds the URI's host, and that host decides the route
                // below.
                scheme =  uri.getHost();
                if(!TextUtils.isEmpty(scheme)){
                    if(scheme.equalsIgnoreCase("smartit")){
                        StringBuilder smartItUri = new StringBuilder();
                        String myitsmUrl = uri.toString();
                        myitsmUrl = myitsmUrl.substring(myitsmUrl.lastIndexOf("smart-it"), myitsmUrl.length());
                        smartItUri.append(myitsmUrl);
                        smartItUri.deleteCharAt(smartItUri.indexOf("#"));
                        smartItUri.deleteCharAt(smartItUri.length()-1);
                        smartItUri.insert(smartItUri.indexOf("//"), ':');
                        uri = Uri.parse(smartItUri.toString());
                        scheme = uri.getHost();
                    }
                }
                List<String> paramList = uri.getPathSegments();
                // Without a non-empty first path segment nothing is launched and the activity
                // stays open.
                if (paramList != null && paramList.size() > 0 && scheme != null) {
                    String id = paramList.get(0);
                    if (id != null && id.length() > 0) { //If there is an id of at least 1 character, proceed
                        if (!TextUtils.isEmpty(scheme) && !scheme.equalsIgnoreCase("search")) {
                            String classId = null;
                            if (paramList.size() > 1) {
                                classId = paramList.get(1);
                            }
                            // The host's text is turned into a TicketType, and that type supplies
                            // both the raw type string and the target intent.
                            TicketType type = TicketType.fromRaw(scheme);

                            Bundle extras = new Bundle();
                            extras.putString("extraId", id);
                            extras.putString("extraType", type.getRaw());
                            // The class id is passed only for assets, and it is null when the link
                            // has a single segment.
                            if (TicketType.ASSET == type) {
                                extras.putString("classId", classId);
                            }
                            Intent intent = type.generateActivityIntent();
                            if (intent != null) {
                                intent.putExtras(extras);
                                startActivity(intent);
                            }
                            // The activity closes even when the type yields no intent.
                            finish();
                            pendingLaunch = false;
                        } else {
                            Intent intent = new Intent(this, GlobalSearchActivity.class);
                            intent.putExtra("search_text", id);
                            startActivity(intent);
                            pendingLaunch = false;
                            finish();
                        }
                    }
                }
            }
        }catch(Exception e){
            if (SmartItUtils.loggingEnabled) {
                SmartItUtils.logger.error(UiHelpers.appendWithErrorMessage(new StringBuilder(), TAG, ", ", e), e);
            }
        }
    }
}
