/*
 * Shows one day's six prayer times with Gregorian and Hijri dates, lets the user step a day
 * backward or forward, and sets an alert mode for each prayer. Today's times come from the shared
 * AthanService.prayerTimes. Other days are computed with PrayersTimes from the UserConfig
 * singleton and the day offset in nextPreviousDay. Alert modes are read from UserConfig in getData
 * and shown as icons by setAthanButton; athanButtonHandler changes them and writes both the
 * singleton and PreferenceHandler. On start the rows are reset by setColor and the current
 * prayer's row is highlighted; on resume the view returns to today, a battery-optimization prompt
 * may appear, and enabled widget services are started.
 */
package pt.alarm.alqurantafsir.jadwalsholat.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import cv.alarmadzan.otomatis.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import pt.alarm.alqurantafsir.base.activity.BaseActivity;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.base.util.Methods;
import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.util.HijriTime;
import pt.alarm.alqurantafsir.jadwalsholat.util.MiladiTime;
import pt.alarm.alqurantafsir.jadwalsholat.util.PrayersTimes;
import pt.alarm.alqurantafsir.jadwalsholat.util.PreferenceHandler;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;
import pt.alarm.alqurantafsir.jadwalsholat.widget.LargeWidgetProvider;
import pt.alarm.alqurantafsir.jadwalsholat.widget.LargeWidgetProviderService;
import pt.alarm.alqurantafsir.jadwalsholat.widget.SmallWidgetProvider;
import pt.alarm.alqurantafsir.jadwalsholat.widget.SmallWidgetProviderService;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayMedium;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayRegular;

/**
 * The host must be a BaseActivity, and the view fields are bound only in onCreateView, so the
 * methods that set text or colors assume the view already exists.
 */
public class PrayerFragment extends Fragment {

    /**
     * Time text for each of the six prayers, filled from AthanService.prayerTimes for today or
     * from a computed PrayersTimes for any other day.
     */
    private TextViewSFProDisplayMedium fajr;
    private TextViewSFProDisplayMedium shorouk;
    private TextViewSFProDisplayMedium duhr;
    private TextViewSFProDisplayMedium asr;
    private TextViewSFProDisplayMedium maghrib;
    private TextViewSFProDisplayMedium ishaa;

    /**
     * Prayer names; getData switches the duhr one between the Friday name and the regular name.
     */
    private TextViewSFProDisplayRegular fajr_label;
    private TextViewSFProDisplayRegular shorouk_label;
    private TextViewSFProDisplayRegular duhr_label;
    private TextViewSFProDisplayRegular asr_label;
    private TextViewSFProDisplayRegular maghrib_label;
    private TextViewSFProDisplayRegular ishaa_label;

    /**
     * Date lines for the shown day; getData blanks both together when either date fails to build.
     */
    private TextViewSFProDisplayRegular hijri_label;

    private TextViewSFProDisplayMedium miladi_label;

    private TextViewSFProDisplayRegular bantuan;
    /**
     * Row containers; setColor gives each one the plain border and setActualPrayerBackground swaps
     * a single row to the selected border.
     */
    private LinearLayout line_fajr;
    private LinearLayout line_shorouk;
    private LinearLayout line_duhr;
    private LinearLayout line_asr;
    private LinearLayout line_maghrib;
    private LinearLayout line_ishaa;

    private int nextPreviousDay = 0;//day offset from today for the shown times (next or previous day)

    /**
     * Stored alert mode for each prayer, as text. getData copies them from UserConfig, and
     * athanButtonHandler does not update them when it changes a mode, so they are only current
     * after the next getData call.
     */
    private String fajr_athan, shorouk_athan, duhr_athan, asr_athan, maghrib_athan, ishaa_athan;

    /**
     * Icon buttons that show each prayer's alert mode and open the dialog that changes it.
     */
    private AppCompatImageView  fajr_athan_button,
                        shorouk_athan_button,
                        duhr_athan_button,
                        asr_athan_button,
                        maghrib_athan_button,
                        ishaa_athan_button;


    /**
     * Host activity, set in onAttach and used for resources, dialogs and starting services.
     */
    private BaseActivity baseActivity;
    private Methods methods;
    private PrefManager prefManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a host that is not a
        // BaseActivity.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer, container, false);
        // Both helpers are built from the host activity, so they can exist only after onAttach has
        // run.
        methods = new Methods(baseActivity);
        prefManager = new PrefManager(baseActivity);

        fajr = view.findViewById(R.id.fajrTime);
        shorouk = view.findViewById(R.id.shoroukTime);
        duhr = view.findViewById(R.id.duhrTime);
        asr = view.findViewById(R.id.asrTime);
        maghrib = view.findViewById(R.id.maghribTime);
        ishaa = view.findViewById(R.id.ishaaTime);

        line_fajr = view.findViewById(R.id.line_fajr);
        line_shorouk = view.findViewById(R.id.line_shorouk);
        line_duhr = view.findViewById(R.id.line_duhr);
        line_asr = view.findViewById(R.id.line_asr);
        line_maghrib = view.findViewById(R.id.line_maghrib);
        line_ishaa = view.findViewById(R.id.line_ishaa);

        fajr_label = view.findViewById(R.id.fajr_label);
        shorouk_label = view.findViewById(R.id.shorouk_label);
        duhr_label = view.findViewById(R.id.duhr_label);
        asr_label = view.findViewById(R.id.asr_label);
        maghrib_label = view.findViewById(R.id.maghrib_label);
        ishaa_label = view.findViewById(R.id.ishaa_label);

        miladi_label = view.findViewById(R.id.miladi_time);
        hijri_label = view.findViewById(R.id.hijri_time);

        fajr_athan_button = view.findViewById(R.id.fajr_athan_button);
        shorouk_athan_button = view.findViewById(R.id.shorouk_athan_button);
        duhr_athan_button = view.findViewById(R.id.duhr_athan_button);
        asr_athan_button = view.findViewById(R.id.asr_athan_button);
        maghrib_athan_button = view.findViewById(R.id.maghrib_athan_button);
        ishaa_athan_button = view.findViewById(R.id.ishaa_athan_button);

        // The help text opens a dialog whose message is a string resource rendered as HTML; its
        // single button only dismisses the dialog.
        bantuan = view.findViewById(R.id.Lbantuan);
        bantuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity,R.style.AlertDialogTheme);
                builder.setTitle(" ")
                        .setMessage(Html.fromHtml(getResources().getString(R.string.bantuan1)))
                        .setPositiveButton(R.string.btn_ok, dialogClickListener).show();
            }
        });

        // getData must run before the six setAthanButton calls because it fills the mode strings
        // they read; a null mode would make equalsIgnoreCase throw.
        getData();
        setAthanButton(fajr_athan_button,fajr_athan);
        setAthanButton(shorouk_athan_button,shorouk_athan);
        setAthanButton(duhr_athan_button,duhr_athan);
        setAthanButton(asr_athan_button,asr_athan);
        setAthanButton(maghrib_athan_button,maghrib_athan);
        setAthanButton(ishaa_athan_button,ishaa_athan);

        // Return-to-today button: hidden once the view is back on today, shown after any previous
        // or next step, and hidden again on every resume.
        AppCompatImageView actualDayPrayerTimes = view.findViewById(R.id.actual_day_prayers_times);
        actualDayPrayerTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefManager.animateHeartButton(view);
                actualDayPrayerTimesButtonHandler();
                actualDayPrayerTimes.setVisibility(View.GONE);
            }
        });

        // Each press moves one day earlier from the current offset, so presses add up: two presses
        // from today show the day before yesterday.
        AppCompatImageView previousDayPrayerTimes = view.findViewById(R.id.previous_day_prayer_times);
        previousDayPrayerTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefManager.animateHeartButton(view);
                previousDayPrayerTimesButtonHandler();
                actualDayPrayerTimes.setVisibility(View.VISIBLE);
            }
        });

        // Mirror of the previous-day button; each press adds one day to the offset.
        AppCompatImageView nextDayPrayerTimes = view.findViewById(R.id.next_day_prayers_times);
        nextDayPrayerTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefManager.animateHeartButton(view);
                nextDayPrayerTimesButtonHandler();
                actualDayPrayerTimes.setVisibility(View.VISIBLE);
            }
        });

        // Each athan button opens the mode dialog, titled with the prayer's name, and passes the
        // key that athanButtonHandler uses to pick which UserConfig field it writes.
        fajr_athan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.animateHeartButton(v);
                athanButtonHandler(baseActivity.getResources().getString(R.string.fajr),"fajr",fajr_athan_button);
            }
        });

        shorouk_athan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.animateHeartButton(v);
                athanButtonHandler(baseActivity.getResources().getString(R.string.shorouk),"shorouk",shorouk_athan_button);
            }
        });

        duhr_athan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.animateHeartButton(v);
                // The Friday check uses the device's current date, not the shown day, so the title
                // follows today's weekday even while another day is shown; either title still
                // writes the duhr setting.
                GregorianCalendar today = new GregorianCalendar();
                if (today.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                    athanButtonHandler(baseActivity.getResources().getString(R.string.jumuah),"duhr",duhr_athan_button);
                } else {
                    athanButtonHandler(baseActivity.getResources().getString(R.string.duhr),"duhr",duhr_athan_button);
                }
            }
        });

        asr_athan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.animateHeartButton(v);
                athanButtonHandler(baseActivity.getResources().getString(R.string.asr),"asr",asr_athan_button);
            }
        });

        maghrib_athan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.animateHeartButton(v);
                athanButtonHandler(baseActivity.getResources().getString(R.string.maghrib),"maghrib",maghrib_athan_button);
            }
        });

        ishaa_athan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.animateHeartButton(v);
                athanButtonHandler(baseActivity.getResources().getString(R.string.ishaa),"ishaa",ishaa_athan_button);
            }
        });

        // Refreshes AthanService and highlights the row for actualPrayerCode.
        setNextPrayerTime();
        // setActualPrayerBackground only adds a highlight, so this call and the previous one can
        // each mark a row; setColor on the next line then resets all six rows.
        setActualPrayerBackground(AthanService.nextPrayerCode);
        setColor();
        return view;
    }
    /**
     * Resets all six rows to the unselected look: plain border, secondary color for the time and
     * primary color for the name. It has to run before setActualPrayerBackground whenever the
     * highlighted prayer may change, because that method never clears an old highlight. The
     * warning suppression covers the Resources.getColor(int) overload.
     */
    @SuppressWarnings("deprecation")
    private void setColor(){

        line_fajr.setBackgroundResource(R.drawable.list_main_border);
        fajr.setTextColor(baseActivity.getResources().getColor(R.color.newtext_secondary));
        fajr_label.setTextColor(baseActivity.getResources().getColor(R.color.newtext_primary));
        line_shorouk.setBackgroundResource(R.drawable.list_main_border);
        shorouk.setTextColor(baseActivity.getResources().getColor(R.color.newtext_secondary));
        shorouk_label.setTextColor(baseActivity.getResources().getColor(R.color.newtext_primary));

        line_duhr.setBackgroundResource(R.drawable.list_main_border);
        duhr.setTextColor(baseActivity.getResources().getColor(R.color.newtext_secondary));
        duhr_label.setTextColor(baseActivity.getResources().getColor(R.color.newtext_primary));
        line_asr.setBackgroundResource(R.drawable.list_main_border);
        asr.setTextColor(baseActivity.getResources().getColor(R.color.newtext_secondary));
        asr_label.setTextColor(baseActivity.getResources().getColor(R.color.newtext_primary));
        line_maghrib.setBackgroundResource(R.drawable.list_main_border);
        maghrib.setTextColor(baseActivity.getResources().getColor(R.color.newtext_secondary));
        maghrib_label.setTextColor(baseActivity.getResources().getColor(R.color.newtext_primary));
        line_ishaa.setBackgroundResource(R.drawable.list_main_border);
        ishaa.setTextColor(baseActivity.getResources().getColor(R.color.newtext_secondary));
        ishaa_label.setTextColor(baseActivity.getResources().getColor(R.color.newtext_primary));


    }

    /**
     * Function to get all data from SharePreferance and display them
     */
    private void getData() {
        // Each mode is read again from the UserConfig singleton, so a mode changed through
        // athanButtonHandler shows up here on the next call.
        fajr_athan = UserConfig.getSingleton().getFajr_athan();
        shorouk_athan = UserConfig.getSingleton().getShorouk_athan();
        duhr_athan = UserConfig.getSingleton().getDuhr_athan();
        asr_athan = UserConfig.getSingleton().getAsr_athan();
        maghrib_athan = UserConfig.getSingleton().getMaghrib_athan();
        ishaa_athan = UserConfig.getSingleton().getIshaa_athan();

        // Here the times always come from the shared AthanService.prayerTimes, whatever
        // nextPreviousDay holds; onResume sets the offset back to zero to match.
        fajr.setText(AthanService.prayerTimes.getFajrFinalTime());
        shorouk.setText(AthanService.prayerTimes.getShorou9FinalTime());
        duhr.setText(AthanService.prayerTimes.getDuhrFinalTime());
        asr.setText(AthanService.prayerTimes.getAsrFinalTime());
        maghrib.setText(AthanService.prayerTimes.getMaghribFinalTime());
        ishaa.setText(AthanService.prayerTimes.getIshaaFinalTime());

        // Both dates use the current moment. If either constructor or getter throws IOException,
        // both labels are blanked, even when the Gregorian one was already set.
        try {
            miladi_label.setText(new MiladiTime(Calendar.getInstance(),baseActivity).getMiladiTime());
            hijri_label.setText(new HijriTime(Calendar.getInstance(),baseActivity).getHijriTime());
        } catch (IOException e) {
            miladi_label.setText("");
            hijri_label.setText("");
        }

        // The name follows the device's current weekday. The previous-day and next-day handlers do
        // not change it, so when today is Thursday and the next day is shown, that Friday still
        // carries the regular name.
        GregorianCalendar today = new GregorianCalendar();

        if (today.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            duhr_label.setText(baseActivity.getResources().getString(R.string.jumuah));
        } else {
            duhr_label.setText(baseActivity.getResources().getString(R.string.duhr));
        }
    }

    /**
     * Function to handle Athan buttons
     *
     * @param title
     * @param property
     * @param athanButton
     */
    public void athanButtonHandler(String title, final String property, final AppCompatImageView athanButton) {
        final String[] athanTypesArray = baseActivity.getResources().getStringArray(R.array.athan_Alert_Array);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // which is an index into athanTypesArray, the same array given to
                // setSingleChoiceItems below. The choice is matched by its localized text, so any
                // entry that is not the athan, vibration or notification string is stored as
                // "none". The icons chosen here must stay in step with setAthanButton.
                String athanAlert = athanTypesArray[which];
                try {
                    String value = "";

                    if (athanAlert.equalsIgnoreCase(baseActivity.getResources().getString(R.string.athan))) {
                        value = "athan";
                        athanButton.setImageResource(R.drawable.sound_on);
                    } else if (athanAlert.equalsIgnoreCase(baseActivity.getResources().getString(R.string.vibration))) {
                        value = "vibration";
                        athanButton.setImageResource(R.drawable.sound_vibrate);
                    } else if (athanAlert.equalsIgnoreCase(baseActivity.getResources().getString(R.string.notification))) {
                        value = "notification";
                        athanButton.setImageResource(R.drawable.sound_nothing);
                    } else {
                        value = "none";
                        athanButton.setImageResource(R.drawable.sound_off);
                    }


                    // The property key picks the UserConfig field to write; any key other than the
                    // first five, a misspelling included, falls through to ishaa.
                    if(property.equalsIgnoreCase("fajr")){
                        UserConfig.getSingleton().setFajr_athan(value);
                    }else if(property.equalsIgnoreCase("shorouk")){
                        UserConfig.getSingleton().setShorouk_athan(value);
                    }else if(property.equalsIgnoreCase("duhr")){
                        UserConfig.getSingleton().setDuhr_athan(value);
                    }else if(property.equalsIgnoreCase("asr")){
                        UserConfig.getSingleton().setAsr_athan(value);
                    }else if(property.equalsIgnoreCase("maghrib")){
                        UserConfig.getSingleton().setMaghrib_athan(value);
                    }else{
                        UserConfig.getSingleton().setIshaa_athan(value);
                    }


                    // The whole singleton is written back after one field changes, so the stored
                    // config matches the one in memory. An exception here or above is only logged,
                    // and by then the icon may already have changed.
                    PreferenceHandler.getSingleton().addUserConfig(UserConfig.getSingleton());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This call is outside the try, so the dialog closes even when saving failed.
                dialog.dismiss();

            }
        };

        // Passing -1 opens the list with nothing checked, so a tap on any entry, the current mode
        // included, fires the listener and saves.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity,R.style.AlertDialogTheme);
        builder.setTitle(title)
                .setSingleChoiceItems(athanTypesArray, -1, dialogClickListener).show();
    }


    /**
     * Maps a stored mode to its icon without saving anything, using the same mapping as
     * athanButtonHandler. athanAlert must not be null. Example: "vibration" gives sound_vibrate,
     * while "none" or any unknown value gives sound_off.
     */
    public void setAthanButton(AppCompatImageView athanButton, String athanAlert) {

        if (athanAlert.equalsIgnoreCase("athan")) {
            athanButton.setImageResource(R.drawable.sound_on);
        } else if (athanAlert.equalsIgnoreCase("vibration")) {
            athanButton.setImageResource(R.drawable.sound_vibrate);
        } else if (athanAlert.equalsIgnoreCase("notification")) {
            athanButton.setImageResource(R.drawable.sound_nothing);
        } else {
            athanButton.setImageResource(R.drawable.sound_off);
        }
    }

    /**
     * Function to set background to text view when the athan is reached
     *
     * @param prayerCode
     */
    private void setActualPrayerBackground(int prayerCode) {

        // The highlight is skipped only when isFajrForNextDay is true and ifActualSalatTime is
        // false; every other combination goes on to the switch.
        if(!(AthanService.isFajrForNextDay && !AthanService.ifActualSalatTime)){
            // prayer codes: 1020 fajr .. 1025 ishaa
            switch (prayerCode) {
                // Each case restyles one row with the selected border and the accent color for
                // both texts; for example, 1023 marks the asr row. A code with no matching case
                // changes nothing.
                case 1020:
                    line_fajr.setBackgroundResource(R.drawable.list_main_border_select);
                    fajr.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    fajr_label.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    break;
                case 1021:
                    line_shorouk.setBackgroundResource(R.drawable.list_main_border_select);
                    shorouk.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    shorouk_label.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    break;
                case 1022:
                    line_duhr.setBackgroundResource(R.drawable.list_main_border_select);
                    duhr.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    duhr_label.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    break;
                case 1023:
                    line_asr.setBackgroundResource(R.drawable.list_main_border_select);
                    asr.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    asr_label.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    break;
                case 1024:
                    line_maghrib.setBackgroundResource(R.drawable.list_main_border_select);
                    maghrib.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    maghrib_label.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    break;
                case 1025:
                    line_ishaa.setBackgroundResource(R.drawable.list_main_border_select);
                    ishaa.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    ishaa_label.setTextColor(baseActivity.getResources().getColor(R.color.newaccentColor));
                    break;
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so the current-prayer highlight is applied again after setColor
        // has cleared it; setColor runs here too, so a row highlighted before leaving is cleared.
        setColor();
        setNextPrayerTime();
    }
    /**
     * AthanService.refreshTime runs first, so the actualPrayerCode read next is the value after
     * that refresh.
     */
    private void setNextPrayerTime(){
        AthanService.refreshTime();
        setActualPrayerBackground(AthanService.actualPrayerCode);
    }

    /**
     * Lint's BatteryLife check is suppressed for the battery-optimization exemption request made
     * below.
     */
    @SuppressLint("BatteryLife")
    @Override
    public void onResume() {
        super.onResume();

        // Every resume returns to today: times and dates are reloaded, the offset goes back to
        // zero and the return-to-today button is hidden, so a day the user stepped to is not kept
        // across pauses.
        getData();
        nextPreviousDay = 0;
        // getView is non-null here because onCreateView has returned a view before onResume runs.
        getView().findViewById(R.id.actual_day_prayers_times).setVisibility(View.GONE);
        // isIgnoringBatteryOptimizations exists only from API 23, so older versions skip the
        // prompt entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String packageName = baseActivity.getPackageName();
            PowerManager pm = (PowerManager) baseActivity.getSystemService(Context.POWER_SERVICE);
            // The prompt appears on every resume while the app is not exempt. Back presses and
            // outside taps cannot cancel it, so the user has to pick one of its two buttons.
            if(!pm.isIgnoringBatteryOptimizations(packageName)){
                AlertDialog.Builder dialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogTheme);
                LayoutInflater inflater = LayoutInflater.from(baseActivity);
                View dialogView = inflater.inflate(R.layout.dialog_perm_battery, null);
                dialog.setCancelable(false);
                dialog.setView(dialogView);
                AlertDialog alertDialog = dialog.create();

                TextViewSFProDisplayMedium later = dialogView.findViewById(R.id.later);
                later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                TextViewSFProDisplayMedium nows = dialogView.findViewById(R.id.nows);
                nows.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // Opens the system request to exempt this app, identified by a package:
                        // URI built from its own package name.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);
                    }
                });
                alertDialog.show();
            }

        }
        // Each widget update service is started only when its provider's static flag is set.
        if (LargeWidgetProvider.isEnabled) {
            baseActivity.startService(new Intent(baseActivity, LargeWidgetProviderService.class));
        }
        if (SmallWidgetProvider.isEnabled) {
            baseActivity.startService(new Intent(baseActivity, SmallWidgetProviderService.class));
        }
    }

    /**
     * Decrements the offset, then builds times and dates for today plus that many days. Example:
     * from offset 0 one press gives -1, so c is yesterday at the current clock time. On
     * IOException the error is only logged; the offset keeps its new value, and views updated
     * before the failure keep their new text.
     */
    public void previousDayPrayerTimesButtonHandler() {

        nextPreviousDay--;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, nextPreviousDay);

        try {
            // Other days are computed directly from the UserConfig singleton, not taken from
            // AthanService.
            PrayersTimes prayersTimes = new PrayersTimes(c, UserConfig.getSingleton());
            fajr.setText(prayersTimes.getFajrFinalTime());
            shorouk.setText(prayersTimes.getShorou9FinalTime());
            duhr.setText(prayersTimes.getDuhrFinalTime());
            asr.setText(prayersTimes.getAsrFinalTime());
            maghrib.setText(prayersTimes.getMaghribFinalTime());
            ishaa.setText(prayersTimes.getIshaaFinalTime());

            miladi_label.setText(new MiladiTime(c, baseActivity).getMiladiTime());
            hijri_label.setText(new HijriTime(c, baseActivity).getHijriTime());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns to today by resetting the offset and reusing AthanService.prayerTimes instead of
     * computing a new PrayersTimes; the dates use the current moment.
     */
    public void actualDayPrayerTimesButtonHandler() {
        nextPreviousDay = 0;
        try {

            fajr.setText(AthanService.prayerTimes.getFajrFinalTime());
            shorouk.setText(AthanService.prayerTimes.getShorou9FinalTime());
            duhr.setText(AthanService.prayerTimes.getDuhrFinalTime());
            asr.setText(AthanService.prayerTimes.getAsrFinalTime());
            maghrib.setText(AthanService.prayerTimes.getMaghribFinalTime());
            ishaa.setText(AthanService.prayerTimes.getIshaaFinalTime());

            miladi_label.setText(new MiladiTime(Calendar.getInstance(), baseActivity).getMiladiTime());
            hijri_label.setText(new HijriTime(Calendar.getInstance(), baseActivity).getHijriTime());

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as the previous-day handler with the offset raised. Example: from -1, one press
     * gives 0, which shows today's times computed by PrayersTimes rather than taken from
     * AthanService.prayerTimes.
     */
    public void nextDayPrayerTimesButtonHandler() {

        nextPreviousDay++;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, nextPreviousDay);

        try {
            PrayersTimes prayersTimes = new PrayersTimes(c, UserConfig.getSingleton());
            fajr.setText(prayersTimes.getFajrFinalTime());
            shorouk.setText(prayersTimes.getShorou9FinalTime());
            duhr.setText(prayersTimes.getDuhrFinalTime());
            asr.setText(prayersTimes.getAsrFinalTime());
            maghrib.setText(prayersTimes.getMaghribFinalTime());
            ishaa.setText(prayersTimes.getIshaaFinalTime());
            miladi_label.setText(new MiladiTime(c, baseActivity).getMiladiTime());
            hijri_label.setText(new HijriTime(c, baseActivity).getHijriTime());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
