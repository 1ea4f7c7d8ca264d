/*
 * Uses the provider's onCreate purely as a start-up hook. It sets each widget flag to true when
 * AppWidgetManager lists at least one id for that provider class, and to false otherwise. Every
 * data method returns null or 0, so any query against it yields nothing.
 */
package pt.alarm.alqurantafsir.jadwalsholat.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Sets LargeWidgetProvider.isEnabled and SmallWidgetProvider.isEnabled from the widgets placed.
 * Android creates a content provider when the process starts, before Application.onCreate, which
 * reads the flags; it serves no data.
 */
public class WidgetState extends ContentProvider {

    @Override
    public boolean onCreate() {
        // getInstance may return null; placed then reports no widgets, leaving both flags false.
        AppWidgetManager manager = AppWidgetManager.getInstance(getContext());
        LargeWidgetProvider.isEnabled = placed(manager, LargeWidgetProvider.class);
        SmallWidgetProvider.isEnabled = placed(manager, SmallWidgetProvider.class);
        return true;
    }

    private boolean placed(AppWidgetManager manager, Class<?> provider) {
        Context context = getContext();
        // The ComponentName must name the receiver class exactly as it is registered, or no ids
        // are found and the flag stays false.
        return manager != null && manager.getAppWidgetIds(new ComponentName(context, provider)).length > 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No cursor is returned, so a query gets no rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
