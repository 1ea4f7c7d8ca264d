/*
 * Shows a bottom-sheet help menu with five entries. The first entry opens an alert dialog holding
 * HTML-formatted help text from string resources, and the other four each start their own article
 * activity. The host activity is captured in onAttach and then used in onCreateView as the context
 * for the helpers, the alert dialog and the intents, so the fragment relies on the lifecycle
 * calling onAttach before onCreateView. Each click handler is an anonymous listener wired while
 * the view is built, and no state passes between the entries.
 */
package pt.alarm.alqurantafsir.jadwalsholat.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cv.alarmadzan.otomatis.R;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.artikel.Artikel2;
import pt.alarm.alqurantafsir.artikel.Artikel3;
import pt.alarm.alqurantafsir.artikel.Artikel4;
import pt.alarm.alqurantafsir.artikel.Artikel5;
import pt.alarm.alqurantafsir.base.activity.BaseActivity;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.base.util.Methods;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayMedium;

public class DialogBantuan extends BottomSheetDialogFragment {

    private BaseActivity baseActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a host that is not a
        // BaseActivity; every later use of baseActivity depends on this assignment.
        baseActivity = (BaseActivity) context;
    }

    /**
     * Static, so one value is shared by every instance of this dialog for the life of the process.
     */
    private static int mPaging;

    private Handler mHandler;

    private App app;
    private PrefManager prefManager;
    private Methods methods;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root element of dialog_bantuan to be a LinearLayout; attachToRoot
        // is false because the fragment framework adds the returned view to the container itself.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_bantuan, container, false);

        // Bound to the main looper, so anything posted through it runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());

        app = (App) baseActivity.getApplication();
        prefManager = new PrefManager(baseActivity);
        methods = new Methods(baseActivity);

        TextViewSFProDisplayMedium menu_artikel1 = view.findViewById(R.id.menu_artikel1);
        menu_artikel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only action is dismiss, so OK closes just the help alert and leaves the
                // bottom sheet as it was.
                DialogInterface.OnClickListener btn_cancelClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                // Html.fromHtml parses the bantuan1 resource as markup, so that string can carry
                // tags that render as styled text.
                new AlertDialog.Builder(baseActivity, R.style.AlertDialogTheme)
                        .setTitle(" ")
                        .setMessage(Html.fromHtml(getResources().getString(R.string.bantuan1)))
                        .setPositiveButton(R.string.btn_ok, btn_cancelClick)
                        .show();
            }
        });

        TextViewSFProDisplayMedium menu_artikel2 = view.findViewById(R.id.menu_artikel2);
        menu_artikel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler does not dismiss the bottom sheet, so the sheet stays in place
                // behind the article activity.
                startActivity(new Intent(baseActivity, Artikel2.class));
            }
        });

        TextViewSFProDisplayMedium menu_artikel3 = view.findViewById(R.id.menu_artikel3);
        menu_artikel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(baseActivity, Artikel3.class));
            }
        });

        TextViewSFProDisplayMedium menu_artikel4 = view.findViewById(R.id.menu_artikel4);
        menu_artikel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(baseActivity, Artikel4.class));
            }
        });

        TextViewSFProDisplayMedium menu_artikel5 = view.findViewById(R.id.menu_artikel5);
        menu_artikel5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(baseActivity, Artikel5.class));
            }
        });

        // The inflated root becomes the sheet's content.
        return view;
    }

}
