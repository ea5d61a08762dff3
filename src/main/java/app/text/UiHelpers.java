/*
 * Static helpers that fold short, repeated call sequences into one call: concatenating through
 * StringBuilder, filling Bundles, finding views and setting their visibility, inflating layouts,
 * and logging. The class keeps no state of its own, so the methods can be called in any order. The
 * only shared state is what callers pass in: methods taking a StringBuilder append to it in place,
 * so text from earlier calls stays in the builder and appears in each returned or logged string.
 */
package app.text;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ch.qos.logback.classic.db.names.DBNameResolver;

import com.zaldetra.myitsm.data.model.ImpactJob;
import com.zaldetra.myitsm.data.model.local.LabelValue;

import app.adapters.NavDrawerAdapter;
import app.util2.AppPreferences;
import app.util2.MessageToaster;
import app.util2.ViewStyler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.xmlpull.v1.XmlPullParser;

public class UiHelpers {

    /**
     * Maps a value linearly from one range into another. For example, value 15, rangeStart 10,
     * scale 2 and offsetStart 100 give (15 - 10) * 2 + 100 = 110. Values outside the source range
     * are extrapolated, not clamped.
     */
    public static float mapRange( float value, float rangeStart, float scale, float offsetStart ) {
        return ( value - rangeStart ) * scale + offsetStart;
    }

    /**
     * Returns the length of the value's string form plus additional. A null value is rendered as
     * "null" and counts as 4, and 1234 with additional 2 gives 6.
     */
    public static int lengthOffset( Object value, int additional ) {
        return String.valueOf(value).length() + additional;
    }

    /**
     * Adds a label/value row through ViewStyler, using the row it gets for the fragment's activity
     * and container, then returns that same activity. The fragment must be attached, since
     * getActivity is null otherwise.
     */
    public static Activity showFromFragment( Fragment fragment, LinearLayout container, Context context, String label, String value ) {
        ViewStyler.addLabelValueRow( context, label, value, ViewStyler.getOrCreateRow( fragment.getActivity(), container ) );
        return fragment.getActivity();
    }

    /**
     * Appends two path segments to the builder from the preferences. Uri.Builder.appendPath
     * encodes each segment, so a slash inside one is escaped rather than adding a path level.
     */
    public static Uri.Builder buildPath2( AppPreferences prefs, String segment1, String segment2 ) {
        return prefs.getSmartItUriBuilder().appendPath(segment1).appendPath(segment2);
    }

    public static Uri.Builder buildPath3( AppPreferences prefs, String segment1, String segment2, String segment3 ) {
        return prefs.getSmartItUriBuilder().appendPath(segment1).appendPath(segment2).appendPath(segment3);
    }

    /**
     * Returns the extras of the intent that started the hosting activity. It is null when that
     * intent carries no extras, and the fragment must be attached.
     */
    public static Bundle getIntentExtras( Fragment fragment ) {
        return fragment.getActivity().getIntent().getExtras();
    }

    /**
     * If key1 equals key2, the second putString overwrites the first, leaving a one-entry bundle
     * that holds value2.
     */
    public static Bundle createTwoEntryBundle( String key1, String value1, String key2, String value2 ) {
        Bundle bundle = new Bundle();
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        return bundle;
    }

    /**
     * Inflates with the dialog fragment's activity as context. As with LayoutInflater, when
     * attachToRoot is true and parent is non-null, the parent is returned instead of the new view.
     */
    public static View inflateDialogLayout( DialogFragment dialogFragment, int layoutRes, ViewGroup parent, boolean attachToRoot ) {
        LayoutInflater inflater = LayoutInflater.from(dialogFragment.getActivity());
        return inflater.inflate(layoutRes, parent, attachToRoot);
    }

    /**
     * Both lookups go through the fragment's root view, so it must have one. An id not found there
     * makes findViewById return null, and the setVisibility call then throws.
     */
    public static View setVisibilityAndFind( Fragment fragment, int hideId, int hideVisibility, int showId ) {
        fragment.getView().findViewById(hideId).setVisibility(hideVisibility);
        return fragment.getView().findViewById(showId);
    }

    public static View setVisibilityAndFindView( View parent, int hideId, int hideVisibility, int showId ) {
        parent.findViewById(hideId).setVisibility(hideVisibility);
        return parent.findViewById(showId);
    }

    /**
     * Hides within parent but looks up showId in the fragment's own view, so the two ids may live
     * in different view trees.
     */
    public static View setVisibilityAndFindInFragment( View parent, int hideId, int hideVisibility, Fragment fragment, int showId ) {
        parent.findViewById(hideId).setVisibility(hideVisibility);
        return fragment.getView().findViewById(showId);
    }

    /**
     * hideVisibility goes to parent itself and showVisibility to the view with hideId inside the
     * fragment. The fragment's root view is returned, not either changed view.
     */
    public static View setVisibilityAndReturnFragmentView( View parent, int hideVisibility, Fragment fragment, int hideId, int showVisibility ) {
        parent.setVisibility(hideVisibility);
        fragment.getView().findViewById(hideId).setVisibility(showVisibility);
        return fragment.getView();
    }

    public static View inflateAdapterLayout( ArrayAdapter adapter, int layoutRes, ViewGroup parent, boolean attachToRoot ) {
        LayoutInflater inflater = LayoutInflater.from(adapter.getContext());
        return inflater.inflate(layoutRes, parent, attachToRoot);
    }

    /**
     * Only item goes into list. The new LabelValue gets just the label resource and is returned
     * for the caller to fill and place.
     */
    public static LabelValue addLabelValue( ArrayList list, Object item, int labelRes ) {
        list.add(item);
        LabelValue labelValue = new LabelValue();
        labelValue.setLabel(labelRes);
        return labelValue;
    }

    /**
     * Builds a debug line from the toString forms of the RecyclerView, its adapter, layout manager
     * and context, with unset ones written as "null". The result includes whatever the builder
     * already held.
     */
    public static String appendViewText( RecyclerView recyclerView, StringBuilder builder ) {
        builder.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext());
        return builder.toString();
    }

    /**
     * Plain concatenation, in which a null prefix becomes "null", so null and 3 give "null3".
     */
    public static String concatInt( String prefix, int suffix ) {
        return prefix + suffix;
    }

    public static String concatObject( String prefix, Object suffix ) {
        return prefix + suffix;
    }

    public static String concatWithObject( String prefix, Object middle, String suffix ) {
        return prefix + middle + suffix;
    }

    public static String concatStrings( String prefix, String suffix ) {
        return prefix + suffix;
    }

    public static String concatThree( String prefix, String separator, String suffix ) {
        return prefix + separator + suffix;
    }

    public static String appendObjectAndString( StringBuilder builder, Object part1, String part2 ) {
        builder.append(part1);
        builder.append(part2);
        return builder.toString();
    }

    public static String appendTwoStrings( StringBuilder builder, String part1, String part2 ) {
        builder.append(part1);
        builder.append(part2);
        return builder.toString();
    }

    /**
     * A null exception message is appended as the text "null", but e itself must not be null.
     */
    public static String appendWithErrorMessage( StringBuilder builder, String part1, String part2, Exception e ) {
        builder.append(part1);
        builder.append(part2);
        builder.append(e.getMessage());
        return builder.toString();
    }

    public static String appendPositionDescription( XmlPullParser parser, StringBuilder builder, String part2 ) {
        builder.append(parser.getPositionDescription());
        builder.append(part2);
        return builder.toString();
    }

    public static StringBuilder newStringBuilder( String initial ) {
        return new StringBuilder().append(initial);
    }

    /**
     * For example, "Page ", 2 and " of " give a builder holding "Page 2 of ".
     */
    public static StringBuilder buildStringBuilder( String prefix, int number, String suffix ) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static StringBuilder buildStringBuilderFive( String part1, int part2, String part3, int part4, String part5 ) {
        return new StringBuilder().append(part1).append(part2).append(part3).append(part4).append(part5);
    }

    public static void addRangeEntry( int itemType, int labelRes, int iconRes, List list ) {
        list.add(new NavDrawerAdapter.MenuItem2(itemType, labelRes, iconRes));
    }

    public static void setViewVisibility( Fragment fragment, int viewId, int value ) {
        fragment.getView().findViewById(viewId).setVisibility(value);
    }

    public static void showStringToast( Fragment fragment, int resId, Activity activity ) {
        MessageToaster.showWarning(activity, fragment.getResources().getString(resId));
    }

    public static void setMandatoryFromString( Fragment fragment, int resId, String text, LabelValue labelValue ) {
        labelValue.setIsMandatory(ViewStyler.isRequiredField(text, fragment.getString(resId)));
    }

    public static void setTextColorFromResource( Context context, int colorRes, TextView textView ) {
        textView.setTextColor( context.getResources().getColor( colorRes ) );
    }

    /**
     * The list gets the builder's whole content, not just this call's text, and the builder is not
     * reset. Two calls with "A" and then "B" and separator "," add "A," and then "A,B,".
     */
    public static void appendResourceString( Context context, int resId, StringBuilder builder, String separator, ArrayList list ) {
        builder.append( context.getString( resId ) );
        builder.append( separator );
        list.add( builder.toString() );
    }

    /**
     * Placing the selection at the text length puts the caret after the last character; for empty
     * text that is position 0.
     */
    public static void moveCursorToEnd( EditText editText ) {
        editText.setSelection( editText.getText().length() );
    }

    /**
     * The result comes back to this activity's onActivityResult, tagged with requestCode.
     */
    public static void startActivityWithExtras( FragmentActivity activity, Class target, Bundle extras, int requestCode ) {
        Intent intent = new Intent( activity, target );
        intent.putExtras( extras );
        activity.startActivityForResult( intent, requestCode );
    }

    public static void appendColumnName( DBNameResolver resolver, Enum column, StringBuilder builder, String separator ) {
        builder.append( resolver.getColumnName( column ) );
        builder.append( separator );
    }

    /**
     * The logged message holds everything in the builder, including text appended before this
     * call; logError below behaves the same way.
     */
    public static void logInfo( StringBuilder builder, String part1, String part2, Logger logger ) {
        builder.append( part1 );
        builder.append( part2 );
        logger.info( builder.toString() );
    }

    public static void logError( StringBuilder builder, String part1, String part2, Logger logger, Throwable throwable ) {
        builder.append( part1 );
        builder.append( part2 );
        logger.error( builder.toString(), throwable );
    }

    public static void addFourItems( ArrayList list, Object item1, Object item2, Object item3, Object item4 ) {
        list.add( item1 );
        list.add( item2 );
        list.add( item3 );
        list.add( item4 );
    }

    /**
     * Calls equals on the status value, so a null expectedValue yields false, while a job whose
     * status or status value is null throws.
     */
    public static boolean statusEquals( ImpactJob job, Object expectedValue ) {
        return job.getStatus().getValue().equals( expectedValue );
    }

    public static StringBuilder concatToBuilder( String first, String second ) {
        return new StringBuilder().append( first ).append( second );
    }

    public static StringBuilder concatThreeToBuilder( String first, String second, String third ) {
        return new StringBuilder().append( first ).append( second ).append( third );
    }

    /**
     * The tag comes last in the parameters but first in Log.v; value is appended to message by
     * string concatenation.
     */
    public static void logVerbose( String message, Object value, String tag ) {
        Log.v( tag, message + value );
    }

    public static Bundle createSingleBundle( String key, String value ) {
        Bundle bundle = new Bundle();
        bundle.putString( key, value );
        return bundle;
    }
}
