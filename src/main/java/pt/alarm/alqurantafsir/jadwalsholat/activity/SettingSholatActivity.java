/*
 * Shows and edits the prayer-time settings held in the UserConfig singleton: calculation method,
 * mazhab, time type, Hijri offset, 12/24-hour format, per-prayer offsets and the app's
 * battery-optimization status. onCreate reads each stored value into a label and wires every row
 * to a handler that opens a single-choice AlertDialog or a bottom sheet with a seek bar. Each
 * handler writes the choice into UserConfig, saves the whole object through setUserConfig,
 * restarts AthanService through refreshService, and then updates the row label. The battery row
 * requests an exemption from the system with request code 70, and onActivityResult and onResume
 * refresh its label.
 */
package pt.alarm.alqurantafsir.jadwalsholat.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import cv.alarmadzan.otomatis.R;

import java.util.GregorianCalendar;

import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.base.util.Methods;
import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.util.PreferenceHandler;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;
import pt.alarm.alqurantafsir.jadwalsholat.widget.LargeWidgetProvider;
import pt.alarm.alqurantafsir.jadwalsholat.widget.LargeWidgetProviderService;
import pt.alarm.alqurantafsir.jadwalsholat.widget.SmallWidgetProvider;
import pt.alarm.alqurantafsir.jadwalsholat.widget.SmallWidgetProviderService;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayMedium;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayRegular;

/**
 * Every setting shares one UserConfig singleton, so a value set here is the one PreferenceHandler
 * saves and the one this screen reads back when it is created again.
 */
public class SettingSholatActivity extends AppCompatActivity {

    /**
     * The value and label views are fields so that dialog callbacks, which run after onCreate
     * returns, can rewrite the row text once a choice is made.
     */
    private TextViewSFProDisplayRegular battery_value, calculationMethod_value, hijriTime_value;
    private TextViewSFProDisplayRegular mazhab_value, typeTime_value, time12or24_value;
    private TextViewSFProDisplayRegular fajr_time_label, fajr_time_value;
    private TextViewSFProDisplayRegular shorouk_time_label, shorouk_time_value;
    private TextViewSFProDisplayRegular duhr_time_label, duhr_time_value;
    private TextViewSFProDisplayRegular asr_time_label, asr_time_value;
    private TextViewSFProDisplayRegular maghrib_time_label, maghrib_time_value;
    private TextViewSFProDisplayRegular ishaa_time_label, ishaa_time_value;

    /**
     * Each holds the label text of the entry last picked in its dialog, and is shown in its row
     * after the pick. The empty initial value is replaced before any read, because each listener
     * assigns the field first.
     */
    private String finalCalculationMethod = "";
    private String finalMazhab = "";
    private String finalTypeTime = "";
    private String finalTime12or24 = "";

    /**
     * In this activity it is only used to animate the back button.
     */
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_sholat);

        prefManager = new PrefManager(this);

        FrameLayout adContainer = findViewById(R.id.lay_adView);
        new Methods(this).bannerAdmobPusat(this, adContainer);

        // The animation call runs first, then the normal back navigation closes the screen.
        findViewById(R.id.backPres).setOnClickListener(v -> {
            prefManager.animateHeartButton(v);
            onBackPressed();
        });

        // The stored key is read again for each comparison, so a key matching none of the branches
        // takes every test before it reaches the fallback.
        calculationMethod_value = findViewById(R.id.calculationMethod_value);
        // The stored key is compared ignoring case and mapped to its localized label. Any key not
        // listed here falls back to the Muslim World League label. calculationMethodHandler maps
        // labels back to the same keys, so a method added to one list must be added to the other.
        if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("UmmAlQuraUniv")) {
            calculationMethod_value.setText(getResources().getString(R.string.UmmAlQuraUniv));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("EgytionGeneralAuthorityofSurvey")) {
            calculationMethod_value.setText(getResources().getString(R.string.EgytionGeneralAuthorityofSurvey));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("UnivOfIslamicScincesKarachi")) {
            calculationMethod_value.setText(getResources().getString(R.string.UnivOfIslamicScincesKarachi));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("IslamicSocietyOfNorthAmerica")) {
            calculationMethod_value.setText(getResources().getString(R.string.IslamicSocietyOfNorthAmerica));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("MuslimWorldLeague")) {
            calculationMethod_value.setText(getResources().getString(R.string.MuslimWorldLeague));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("FederationofIslamicOrganizationsinFrance")) {
            calculationMethod_value.setText(getResources().getString(R.string.FederationofIslamicOrganizationsinFrance));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("TheMinistryofAwqafandIslamicAffairsinKuwait")) {
            calculationMethod_value.setText(getResources().getString(R.string.TheMinistryofAwqafandIslamicAffairsinKuwait));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("InstituteOfGeophysicsUniversityOfTehran")) {
            calculationMethod_value.setText(getResources().getString(R.string.InstituteOfGeophysicsUniversityOfTehran));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("ShiaIthnaAshariLevaInstituteQum")) {
            calculationMethod_value.setText(getResources().getString(R.string.ShiaIthnaAshariLevaInstituteQum));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("GulfRegion")) {
            calculationMethod_value.setText(getResources().getString(R.string.GulfRegion));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("Qatar")) {
            calculationMethod_value.setText(getResources().getString(R.string.Qatar));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("MajlisUgamaIslamSingapuraSingapore")) {
            calculationMethod_value.setText(getResources().getString(R.string.MajlisUgamaIslamSingapuraSingapore));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("SihatKemenagIndonesia")) {
            calculationMethod_value.setText(getResources().getString(R.string.SihatKemenagIndonesia));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("DirectorateOfReligiousAffairsTurkey")) {
            calculationMethod_value.setText(getResources().getString(R.string.DirectorateOfReligiousAffairsTurkey));
        } else if (UserConfig.getSingleton().getCalculationMethod().equalsIgnoreCase("SpiritualAdministrationOfMuslimsOfRussia")) {
            calculationMethod_value.setText(getResources().getString(R.string.SpiritualAdministrationOfMuslimsOfRussia));
        } else {
            calculationMethod_value.setText(getResources().getString(R.string.MuslimWorldLeague));
        }

        // Only the key "hanafi", in any case, gets the Hanafi label. Every other stored value,
        // including an empty one, is shown as the Shafi'i label.
        mazhab_value = findViewById(R.id.mazhab_value);
        if (UserConfig.getSingleton().getMazhab().equalsIgnoreCase("hanafi")) {
            mazhab_value.setText(getResources().getString(R.string.hanafi));
        } else {
            mazhab_value.setText(getResources().getString(R.string.shafi3i));
        }

        // The same fallback applies here: anything other than "standard" is shown with the sayfi
        // label.
        typeTime_value = findViewById(R.id.type_time_value);
        if (UserConfig.getSingleton().getTypetime().equalsIgnoreCase("standard")) {
            typeTime_value.setText(getResources().getString(R.string.standard));
        } else {
            typeTime_value.setText(getResources().getString(R.string.sayfi));
        }

        // The Hijri offset is shown as the raw stored string, for example "-1", and is not mapped
        // to a resource label.
        hijriTime_value = findViewById(R.id.hijri_time_value);
        hijriTime_value.setText(UserConfig.getSingleton().getHijri());

        // The stored "12" or "24" gets the suffix " Jam", so a stored "24" shows "24 Jam". After a
        // pick in time12or24Handler, the row shows the chosen array entry's text instead.
        time12or24_value = findViewById(R.id.time12or24_value);
        time12or24_value.setText(UserConfig.getSingleton().getTime12or24() + " Jam");

        // Each settings row opens its own dialog. The battery and prayer rows are wired further
        // down, once their views are found.
        findViewById(R.id.row_calculationMethod).setOnClickListener(v -> calculationMethodHandler());
        findViewById(R.id.row_mazhab).setOnClickListener(v -> mazhabHandler());
        findViewById(R.id.row_type_time).setOnClickListener(v -> typeTimeHandler());
        findViewById(R.id.row_hijri_time).setOnClickListener(v -> hijriTimeHandler());
        findViewById(R.id.row_time12or24).setOnClickListener(v -> time12or24Handler());
        LinearLayout row_battery = findViewById(R.id.row_battery);
        battery_value = findViewById(R.id.battery_value);

        LinearLayout row_fajr = findViewById(R.id.fajr_time_row);
        fajr_time_label = findViewById(R.id.fajr_time_label);
        fajr_time_value = findViewById(R.id.fajr_time_value);

        LinearLayout row_shorouk = findViewById(R.id.shorouk_time_row);
        shorouk_time_label = findViewById(R.id.shorouk_time_label);
        shorouk_time_value = findViewById(R.id.shorouk_time_value);

        LinearLayout row_duhr = findViewById(R.id.duhr_time_row);
        duhr_time_label = findViewById(R.id.duhr_time_label);
        duhr_time_value = findViewById(R.id.duhr_time_value);

        LinearLayout row_asr = findViewById(R.id.asr_time_row);
        asr_time_label = findViewById(R.id.asr_time_label);
        asr_time_value = findViewById(R.id.asr_time_value);

        LinearLayout row_maghrib = findViewById(R.id.maghrib_time_row);
        maghrib_time_label = findViewById(R.id.maghrib_time_label);
        maghrib_time_value = findViewById(R.id.maghrib_time_value);

        LinearLayout row_ishaa = findViewById(R.id.ishaa_time_row);
        ishaa_time_label = findViewById(R.id.ishaa_time_label);
        ishaa_time_value = findViewById(R.id.ishaa_time_value);

        // Each prayer row gets a fixed localized label and shows the stored offset string for that
        // prayer.
        fajr_time_label.setText(getResources().getString(R.string.fajr));
        fajr_time_value.setText(UserConfig.getSingleton().getFajr_time());

        shorouk_time_label.setText(getResources().getString(R.string.shorouk));
        shorouk_time_value.setText(UserConfig.getSingleton().getShorouk_time());

        // On Friday the Dhuhr row is labelled as Jumuah
        GregorianCalendar gC = new GregorianCalendar();
        // The weekday is read once, when the screen is created, so the Friday label stays as it
        // was set even if the screen stays open across midnight.
        int dayOfWeek = gC.get(GregorianCalendar.DAY_OF_WEEK);
        if (dayOfWeek == GregorianCalendar.FRIDAY) {
            duhr_time_label.setText(getResources().getString(R.string.jumuah));
        } else {
            duhr_time_label.setText(getResources().getString(R.string.duhr));
        }
        duhr_time_value.setText(UserConfig.getSingleton().getDuhr_time());

        asr_time_label.setText(getResources().getString(R.string.asr));
        asr_time_value.setText(UserConfig.getSingleton().getAsr_time());

        maghrib_time_label.setText(getResources().getString(R.string.maghrib));
        maghrib_time_value.setText(UserConfig.getSingleton().getMaghrib_time());

        ishaa_time_label.setText(getResources().getString(R.string.ishaa));
        ishaa_time_value.setText(UserConfig.getSingleton().getIshaa_time());

        row_fajr.setOnClickListener(v -> FajrTimeHandler());
        row_shorouk.setOnClickListener(v -> ShoroukTimeHandler());
        row_duhr.setOnClickListener(v -> DuhrTimeHandler());
        row_asr.setOnClickListener(v -> AsrTimeHandler());
        row_maghrib.setOnClickListener(v -> MaghribTimeHandler());
        row_ishaa.setOnClickListener(v -> IshaaTimeHandler());
        row_battery.setOnClickListener(v -> BatteryHandler());

        // The battery label is also set in onResume. Calling it here as well fills the label
        // before the first frame.
        statusBattery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again when the system battery dialog returns, so the label is re-read from
        // PowerManager. That read can overwrite what onActivityResult just wrote.
        statusBattery();
    }

    /**
     * The last argument picks the UserConfig setter inside timesAdjustmentHandler. It must match
     * one of the keys tested there, because any other key falls through to the Ishaa setter.
     */
    public void FajrTimeHandler() {
        timesAdjustmentHandler(getResources().getString(R.string.fajr), fajr_time_label, fajr_time_value, "fajr");
    }

    public void ShoroukTimeHandler() {
        timesAdjustmentHandler(getResources().getString(R.string.shorouk), shorouk_time_label, shorouk_time_value, "shorouk");
    }

    /**
     * The dialog title follows the same Friday rule as the row label in onCreate. The property key
     * stays "duhr" on both paths, so Jumuah and Dhuhr share one stored offset.
     */
    public void DuhrTimeHandler() {
        GregorianCalendar gC = new GregorianCalendar();
        int dayOfWeek = gC.get(GregorianCalendar.DAY_OF_WEEK);
        if (dayOfWeek == GregorianCalendar.FRIDAY) {
            timesAdjustmentHandler(getResources().getString(R.string.jumuah), duhr_time_label, duhr_time_value, "duhr");
        } else {
            timesAdjustmentHandler(getResources().getString(R.string.duhr), duhr_time_label, duhr_time_value, "duhr");
        }
    }

    public void AsrTimeHandler() {
        timesAdjustmentHandler(getResources().getString(R.string.asr), asr_time_label, asr_time_value, "asr");
    }

    public void MaghribTimeHandler() {
        timesAdjustmentHandler(getResources().getString(R.string.maghrib), maghrib_time_label, maghrib_time_value, "maghrib");
    }

    public void IshaaTimeHandler() {
        timesAdjustmentHandler(getResources().getString(R.string.ishaa), ishaa_time_label, ishaa_time_value, "ishaa");
    }

    /**
     * Opens a bottom sheet whose seek bar runs from -60 to 60. The text field starts with the
     * row's current text and mirrors the bar while it is dragged. On release, the bar's progress
     * is stored as a string through the setter chosen by property. The whole config is then saved,
     * the service restarted, and the row rewritten. For example, releasing the Fajr bar at -5
     * calls setFajr_time("-5") and shows "-5" in the Fajr row.
     */
    public void timesAdjustmentHandler(final String title, final TextViewSFProDisplayRegular textViewLabel, final TextViewSFProDisplayRegular textViewValue, final String property) {
        final BottomSheetDialog alert = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_adjust, null);
        alert.setContentView(dialogView);

        TextViewSFProDisplayMedium title_adjust = dialogView.findViewById(R.id.title_adjust);
        title_adjust.setText(title);

        IndicatorSeekBar indicator = dialogView.findViewById(R.id.skBar_value);
        // The maximum is set before the minimum, giving a symmetric range of 121 positions centred
        // on zero.
        indicator.setMax(60.0f);
        indicator.setMin(-60.0f);
        final AppCompatEditText edt_size_value = dialogView.findViewById(R.id.edt_size_value);
        // The field is filled from the row's text, not from UserConfig, so it shows whatever the
        // row displays when the dialog opens.
        edt_size_value.setText(textViewValue.getText().toString());
        indicator.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // This only updates the text field while dragging. Nothing is stored until the
                // touch is released.
                edt_size_value.setText(String.valueOf(seekParams.progress));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The value comes from the seek bar's own progress, not from the text field.
                // Anything typed into the field is therefore ignored here, unlike in
                // hijriTimeHandler.
                String value = String.valueOf(seekBar.getProgress());
                try {
                    if (!value.trim().equals("")) {
                        // Keys are matched ignoring case. Anything that is not fajr, shorouk,
                        // duhr, asr or maghrib is written as the Ishaa offset.
                        if (property.equalsIgnoreCase("fajr")) {
                            UserConfig.getSingleton().setFajr_time(value);
                        } else if (property.equalsIgnoreCase("shorouk")) {
                            UserConfig.getSingleton().setShorouk_time(value);
                        } else if (property.equalsIgnoreCase("duhr")) {
                            UserConfig.getSingleton().setDuhr_time(value);
                        } else if (property.equalsIgnoreCase("asr")) {
                            UserConfig.getSingleton().setAsr_time(value);
                        } else if (property.equalsIgnoreCase("maghrib")) {
                            UserConfig.getSingleton().setMaghrib_time(value);
                        } else {
                            UserConfig.getSingleton().setIshaa_time(value);
                        }
                    }
                    // The setter must run before setUserConfig, so that the saved snapshot and the
                    // restarted service both see the new offset.
                    setUserConfig();
                    refreshService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The label is reset to the title passed in, which keeps the Jumuah label on
                // Fridays.
                textViewLabel.setText(title);
                textViewValue.setText(value);
            }
        });

        dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(v -> alert.dismiss());
        // The listener returns true for every key, so the sheet consumes all key events. Back
        // dismisses it explicitly because the default handling never gets the event.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        alert.dismiss();
                        break;
                }
                return true;
            }
        });
        alert.show();
    }

    /**
     * Uses the same bottom-sheet layout as the prayer offsets, but with a range of -6 to 6, and
     * the field starts from the stored Hijri string rather than from the row text.
     */
    private void hijriTimeHandler() {
        final BottomSheetDialog alert = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_adjust, null);
        alert.setContentView(dialogView);

        TextViewSFProDisplayMedium title_adjust = dialogView.findViewById(R.id.title_adjust);
        title_adjust.setText(getResources().getString(R.string.hijri_adjustment));

        IndicatorSeekBar indicator = dialogView.findViewById(R.id.skBar_value);
        indicator.setMax(6.0f);
        indicator.setMin(-6.0f);
        final AppCompatEditText edt_size_value = dialogView.findViewById(R.id.edt_size_value);
        edt_size_value.setText(UserConfig.getSingleton().getHijri());
        indicator.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                edt_size_value.setText(String.valueOf(seekParams.progress));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The value is read from the text field, which holds the last onSeeking progress,
                // or the stored string if the bar was released without being dragged. A drag to 2
                // therefore stores "2".
                String value = edt_size_value.getText().toString();
                try {
                    // A blank field skips the setter, but the config is still saved and the
                    // service restarted with the old value.
                    if (!value.trim().equals("")) {
                        UserConfig.getSingleton().setHijri(value);
                    }
                    setUserConfig();
                    refreshService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The row shows the field's text even when it was blank and nothing was stored.
                hijriTime_value.setText(value);
            }
        });

        dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(v -> alert.dismiss());
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        alert.dismiss();
                        break;
                }
                return true;
            }
        });
        alert.show();
    }

    /**
     * The picked entry is compared with the 12-hour resource string. A match stores "12", and any
     * other entry stores "24". The numeric format is also pushed straight into
     * AthanService.prayerTimes. Only this handler calls updateWidget, so only a format change
     * starts the widget services.
     */
    private void time12or24Handler() {
        final String[] formatTimeArray = getResources().getStringArray(R.array.time12or24_array);
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finalTime12or24 = formatTimeArray[whichButton];
                try {
                    if (!finalTime12or24.equals("")) {
                        if (finalTime12or24.equalsIgnoreCase(getResources().getString(R.string.time12or24_12))) {
                            UserConfig.getSingleton().setTime12or24("12");
                            // This sets the int format on the service's static prayerTimes object
                            // directly, in addition to saving it in the config that refreshService
                            // hands over.
                            AthanService.prayerTimes.setTime12or24(12);
                        } else {
                            UserConfig.getSingleton().setTime12or24("24");
                            AthanService.prayerTimes.setTime12or24(24);
                        }
                    }
                    // The index is saved outside the empty check, so the next dialog preselects
                    // this entry even if its label was empty.
                    UserConfig.getSingleton().setTime12or24Select(whichButton);
                    setUserConfig();
                    updateWidget();
                    refreshService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Single-choice items do not close an AlertDialog by themselves, so the listener
                // updates the row and dismisses the dialog.
                time12or24_value.setText(finalTime12or24);
                dialog.dismiss();
            }
        };
        // The preselected index comes from the stored selection, so the array order must stay
        // stable between releases for the right item to be checked.
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getResources().getString(R.string.time12or24))
                .setSingleChoiceItems(formatTimeArray, UserConfig.getSingleton().getTime12or24Select(), dialogListener)
                .show();
    }

    /**
     * Only the entry equal to the standard label stores "standard". Every other entry stores
     * "sayfi". The index is saved even when the label is empty.
     */
    private void typeTimeHandler() {
        final String[] typeTimeArray = getResources().getStringArray(R.array.typeTime_array);
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finalTypeTime = typeTimeArray[whichButton];
                try {
                    if (!finalTypeTime.equals("")) {
                        if (finalTypeTime.equalsIgnoreCase(getResources().getString(R.string.standard))) {
                            UserConfig.getSingleton().setTypetime("standard");
                        } else {
                            UserConfig.getSingleton().setTypetime("sayfi");
                        }
                    }
                    UserConfig.getSingleton().setTypetimeSelect(whichButton);
                    setUserConfig();
                    refreshService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                typeTime_value.setText(finalTypeTime);
                dialog.dismiss();
            }
        };
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getResources().getString(R.string.type_time))
                .setSingleChoiceItems(typeTimeArray, UserConfig.getSingleton().getTypetimeSelect(), dialogListener)
                .show();
    }

    /**
     * Only the Hanafi label stores "hanafi", and every other entry stores "shafi3i". Unlike
     * typeTimeHandler, the index is saved only when the label is non-empty.
     */
    private void mazhabHandler() {
        final String[] mazhabArray = getResources().getStringArray(R.array.mazhab_array);
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finalMazhab = mazhabArray[whichButton];
                try {
                    if (!finalMazhab.equals("")) {
                        if (finalMazhab.equalsIgnoreCase(getResources().getString(R.string.hanafi))) {
                            UserConfig.getSingleton().setMazhab("hanafi");
                        } else {
                            UserConfig.getSingleton().setMazhab("shafi3i");
                        }
                        UserConfig.getSingleton().setMazhabSelect(whichButton);
                    }
                    setUserConfig();
                    refreshService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mazhab_value.setText(finalMazhab);
                dialog.dismiss();
            }
        };
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getResources().getString(R.string.mazhab))
                .setSingleChoiceItems(mazhabArray, UserConfig.getSingleton().getMazhabSelect(), dialogListener)
                .show();
    }

    /**
     * Maps the picked label back to the same keys onCreate maps forward, so both chains must list
     * the same methods. A label matching no branch stores the MuslimWorldLeague key. For example,
     * the entry equal to R.string.Qatar stores "Qatar" together with its array index.
     */
    private void calculationMethodHandler() {
        final String[] calculationMethodArray = getResources().getStringArray(R.array.calculationMethod_array);
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finalCalculationMethod = calculationMethodArray[whichButton];
                try {
                    if (!finalCalculationMethod.equals("")) {

                        // Each comparison fetches its resource string again. The first branch
                        // whose text matches, ignoring case, wins.
                        if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.UmmAlQuraUniv))) {
                            UserConfig.getSingleton().setCalculationMethod("UmmAlQuraUniv");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.EgytionGeneralAuthorityofSurvey))) {
                            UserConfig.getSingleton().setCalculationMethod("EgytionGeneralAuthorityofSurvey");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.UnivOfIslamicScincesKarachi))) {
                            UserConfig.getSingleton().setCalculationMethod("UnivOfIslamicScincesKarachi");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.IslamicSocietyOfNorthAmerica))) {
                            UserConfig.getSingleton().setCalculationMethod("IslamicSocietyOfNorthAmerica");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.FederationofIslamicOrganizationsinFrance))) {
                            UserConfig.getSingleton().setCalculationMethod("FederationofIslamicOrganizationsinFrance");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.TheMinistryofAwqafandIslamicAffairsinKuwait))) {
                            UserConfig.getSingleton().setCalculationMethod("TheMinistryofAwqafandIslamicAffairsinKuwait");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.InstituteOfGeophysicsUniversityOfTehran))) {
                            UserConfig.getSingleton().setCalculationMethod("InstituteOfGeophysicsUniversityOfTehran");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.ShiaIthnaAshariLevaInstituteQum))) {
                            UserConfig.getSingleton().setCalculationMethod("ShiaIthnaAshariLevaInstituteQum");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.GulfRegion))) {
                            UserConfig.getSingleton().setCalculationMethod("GulfRegion");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.Qatar))) {
                            UserConfig.getSingleton().setCalculationMethod("Qatar");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.MajlisUgamaIslamSingapuraSingapore))) {
                            UserConfig.getSingleton().setCalculationMethod("MajlisUgamaIslamSingapuraSingapore");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.SihatKemenagIndonesia))) {
                            UserConfig.getSingleton().setCalculationMethod("SihatKemenagIndonesia");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.DirectorateOfReligiousAffairsTurkey))) {
                            UserConfig.getSingleton().setCalculationMethod("DirectorateOfReligiousAffairsTurkey");
                        } else if (finalCalculationMethod.equalsIgnoreCase(getResources().getString(R.string.SpiritualAdministrationOfMuslimsOfRussia))) {
                            UserConfig.getSingleton().setCalculationMethod("SpiritualAdministrationOfMuslimsOfRussia");
                        } else {
                            UserConfig.getSingleton().setCalculationMethod("MuslimWorldLeague");
                        }
                        // The index is saved only inside the non-empty check, so an empty entry
                        // leaves the previous preselection in place.
                        UserConfig.getSingleton().setCalculationMethodSelect(whichButton);
                    }
                    setUserConfig();
                    refreshService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                calculationMethod_value.setText(finalCalculationMethod);
                dialog.dismiss();

            }
        };
        // The positive button has a blank label and no listener. Pressing it closes the dialog
        // through the builder's default dismissal, with nothing stored.
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getResources().getString(R.string.calculationMethod))
                .setSingleChoiceItems(calculationMethodArray, UserConfig.getSingleton().getCalculationMethodSelect(), dialogListener)
                .setPositiveButton(" ", null)
                .show();
    }

    /**
     * Saves the whole singleton in one call. If saving throws, the message is shown as a long
     * toast and the activity finishes. The exception does not reach the calling handler, which
     * still goes on to refreshService.
     */
    public void setUserConfig() {
        try {
            PreferenceHandler.getSingleton().addUserConfig(UserConfig.getSingleton());
        } catch (Exception exception) {
            Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Calling startService on a service that is already running delivers a new start command to
     * it, so each change reaches AthanService without stopping it first.
     */
    public void refreshService() {
        startService(new Intent(this, AthanService.class));
    }

    /**
     * Each widget's service is started only if its provider's static isEnabled flag is set. If
     * neither flag is set, nothing is started.
     */
    public void updateWidget() {
        if (LargeWidgetProvider.isEnabled) {
            startService(new Intent(this, LargeWidgetProviderService.class));
        }
        if (SmallWidgetProvider.isEnabled) {
            startService(new Intent(this, SmallWidgetProviderService.class));
        }
    }

    /**
     * Battery-optimization exemptions exist only from API 23. On older versions the label keeps
     * whatever text the layout gives it.
     */
    private void statusBattery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Being exempt from optimization is shown as "not optimized", and the normal state as
            // "optimized".
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                battery_value.setText(getResources().getString(R.string.not_optimized));
            } else {
                battery_value.setText(getResources().getString(R.string.optimized));
            }
        }
    }

    /**
     * If the app is already exempt, it only shows a toast. Otherwise it opens the system request
     * for this package under request code 70, which onActivityResult handles. Below API 23 a tap
     * does nothing.
     */
    private void BatteryHandler() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                Toast.makeText(this, getResources().getString(R.string.application_already_optimized), Toast.LENGTH_SHORT).show();
            } else {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The request must name the package through a "package:" URI, so the system knows
                // which app to exempt.
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent, 70);
            }
        }
    }

    /**
     * This runs before onResume, so the label written here is then replaced by statusBattery's
     * real reading from PowerManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 70, OK shows "not optimized" and cancel shows "optimized". In both cases the
        // config is saved again, and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 70) {
                PreferenceHandler.getSingleton().addUserConfig(UserConfig.getSingleton());
                battery_value.setText(getResources().getString(R.string.not_optimized));
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 70) {
                PreferenceHandler.getSingleton().addUserConfig(UserConfig.getSingleton());
                battery_value.setText(getResources().getString(R.string.optimized));
            }
        }
    }

}
