/*
 * Builds the settings screen: it inflates the layout and wires each row to open the Quran or
 * prayer settings screens, an HTML text dialog, a share chooser or a store page. It also shows the
 * saved location and the dark-mode state. The location text and switch state are read from
 * UserConfig and PrefManager in onCreateView and again in onResume, so changes made on other
 * screens show up on return. Toggling the dark switch flips the stored night-mode flag and
 * restarts the app through SplashActivity in a fresh task. The host must be a BaseActivity, which
 * is cast in onAttach and used as the Context everywhere after.
 */
package pt.alarm.alqurantafsir.base.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cv.alarmadzan.otomatis.R;

import pt.alarm.alqurantafsir.base.activity.BaseActivity;
import pt.alarm.alqurantafsir.base.activity.SplashActivity;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.base.util.Methods;
import pt.alarm.alqurantafsir.jadwalsholat.activity.SettingSholatActivity;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;
import pt.alarm.alqurantafsir.layout.SwitchButton;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayRegular;
import pt.alarm.alqurantafsir.location.DialogLocation;
import pt.alarm.alqurantafsir.newquran.activity.SettingQuranActivity;

public class SettingFragment extends Fragment {

    /**
     * Set in onAttach, before onCreateView runs; every listener, dialog and intent below uses it
     * as its Context.
     */
    private BaseActivity baseActivity;
    private TextViewSFProDisplayRegular txt_location;
    private PrefManager prefManager;
    private Methods methods;
    private SwitchButton switch_dark;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity that is
        // not a BaseActivity.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Constructing a PrefManager repoints its static pref and editor at the quran_indonesia
        // file; isNightMode and setDarkMode in the switch listener depend on that.
        prefManager = new PrefManager(baseActivity);
        methods = new Methods(baseActivity);

        TextView txt_app_version = view.findViewById(R.id.txt_app_version);
        txt_app_version.setText("Versi 28.0.0");

        switch_dark = view.findViewById(R.id.switch_dark);
        switch_dark.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // The new value is the negation of the stored flag, not isChecked, so each change
                // event flips the flag once whatever position the switch reports.
                prefManager.setDarkMode(!prefManager.isNightMode());
                Intent intent = new Intent(baseActivity, SplashActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the current task, so the app
                // starts again from SplashActivity; finish then ends the host activity as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                baseActivity.finish();
            }
        });

        LinearLayout ll_quran = view.findViewById(R.id.ll_quran);
        LinearLayout ll_prayer = view.findViewById(R.id.ll_prayer);
        LinearLayout llprivacypolicy = view.findViewById(R.id.llprivacypolicy);
        LinearLayout lldisclaim = view.findViewById(R.id.lldisclaim);
        LinearLayout llshareapp = view.findViewById(R.id.llshareapp);
        LinearLayout llrateapp = view.findViewById(R.id.llrateapp);
        LinearLayout llmoreapp = view.findViewById(R.id.llmoreapp);

        ll_quran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(baseActivity, SettingQuranActivity.class);
                startActivity(i);
            }
        });

        ll_prayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(baseActivity, SettingSholatActivity.class);
                startActivity(i);
            }
        });

        llprivacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared pattern for both text dialogs: the single OK button only dismisses, and
                // Html.fromHtml turns the markup in the string resource into styled text.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogTheme)
                        .setTitle(" ").setMessage(Html.fromHtml(getResources().getString(R.string.privacy_text)))
                        .setPositiveButton(R.string.btn_ok, dialogClickListener);
                dialogBuilder.show();
            }
        });

        lldisclaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogTheme)
                        .setTitle(" ").setMessage(Html.fromHtml(getResources().getString(R.string.diclaim_text)))
                        .setPositiveButton(R.string.btn_ok, dialogClickListener);
                dialogBuilder.show();
            }
        });

        llshareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain-text ACTION_SEND wrapped in a chooser; the link is built from the
                // running package name, so it follows whatever package this build is installed as.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String sAux = "Aplikasi Al Quran dan Tafsirnya. Lengkap Tajwid, Audio Murottal dan Terjemahan Indonesia. Download   https://play.google.com/store/apps/details?id=" + baseActivity.getPackageName() + "\n\n";
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(sendIntent, "choose one"));
            }
        });

        llrateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens a store app; when no activity handles it, startActivity
                // throws ActivityNotFoundException and the same listing is opened as a web URL
                // instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cv.alarmadzan.otomatis")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=cv.alarmadzan.otomatis")));
                }
            }
        });

        llmoreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
            }
        });

        // txt_location must be assigned before getLocations runs, or setText would be called on
        // null.
        txt_location = view.findViewById(R.id.txt_location);
        getLocations();

        CardView location_bar = view.findViewById(R.id.location_bar);
        location_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child fragment manager ties the dialog to this fragment's lifecycle rather
                // than the activity's.
                FragmentManager fm = getChildFragmentManager();
                DialogLocation dialog = new DialogLocation();
                dialog.show(fm, "DialogLocation");
            }
        });

        return view;
    }

    /**
     * Builds the location label from UserConfig. When state, city or country is "none" (ignoring
     * case), it falls back to raw coordinates; otherwise it shows a place name, e.g. city Bandung,
     * state Jawa Barat, country Indonesia gives "Bandung, Jawa Barat - Indonesia".
     */
    private void getLocations() {
        // parseDouble throws NumberFormatException if the stored value is not numeric, and
        // NullPointerException if it is null; the result is boxed only for string concatenation.
        Double longitude = Double.parseDouble(UserConfig.getSingleton().getLongitude());
        Double latitude = Double.parseDouble(UserConfig.getSingleton().getLatitude());
        String state = UserConfig.getSingleton().getState();
        String city = UserConfig.getSingleton().getCity();
        String country = UserConfig.getSingleton().getCountry();
        if (state.equalsIgnoreCase("none") || city.equalsIgnoreCase("none") || country.equalsIgnoreCase("none")) {
            // Longitude is printed first, e.g. "106.8 - -6.2".
            txt_location.setText(longitude+" - "+latitude);
        } else {
            txt_location.setText(city+", "+state+" - "+country);
        }
        // A TextView only scrolls a marquee while it is selected, so this keeps a long label
        // moving.
        txt_location.setSelected(true);
    }

    private void setDarkSwitch() {
        // A fresh PrefManager again points the static prefs at quran_indonesia; the switch is
        // checked when night mode is off, the inverse of the stored flag.
        boolean enable = !new PrefManager(baseActivity).isNightMode();
        switch_dark.setChecked(enable);
    }

    @Override
    public void onResume() {
        // Both refreshes run here so that a location or theme changed elsewhere is shown on
        // return, in addition to the first call in onCreateView.
        super.onResume();
        getLocations();
        setDarkSwitch();
    }

}
