/*
 * Builds the home screen: a countdown to the next prayer, the saved location with the Gregorian
 * and Hijri date, the last-read Quran verse, the day's five prayer times and five menu tiles.
 * Prayer data comes from static members of AthanService, and location comes from the UserConfig
 * singleton, so the fragment keeps no prayer state of its own. onAttach must run first, because
 * every later method reaches resources, preferences and intents through baseActivity. onStart
 * schedules a one-second Timer whose task hops onto the main-thread Handler to redraw the
 * countdown, and onStop or onDestroy cancels it. onResume rereads the location, date and last-read
 * verse, and starts any enabled widget services.
 */
package pt.alarm.alqurantafsir.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cv.alarmadzan.otomatis.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.base.activity.BaseActivity;
import pt.alarm.alqurantafsir.base.activity.MainActivity;
import pt.alarm.alqurantafsir.base.activity.Setting;
import pt.alarm.alqurantafsir.base.prefs.Constant;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.base.util.Methods;
import pt.alarm.alqurantafsir.compasskiblat.Kiblat;
import pt.alarm.alqurantafsir.jadwalsholat.activity.Sholat;
import pt.alarm.alqurantafsir.jadwalsholat.alarm.AthanService;
import pt.alarm.alqurantafsir.jadwalsholat.util.HijriTime;
import pt.alarm.alqurantafsir.jadwalsholat.util.MiladiTime;
import pt.alarm.alqurantafsir.jadwalsholat.util.UserConfig;
import pt.alarm.alqurantafsir.jadwalsholat.widget.LargeWidgetProvider;
import pt.alarm.alqurantafsir.jadwalsholat.widget.LargeWidgetProviderService;
import pt.alarm.alqurantafsir.jadwalsholat.widget.SmallWidgetProvider;
import pt.alarm.alqurantafsir.jadwalsholat.widget.SmallWidgetProviderService;
import pt.alarm.alqurantafsir.layout.SunriseSunsetLabelFormatter;
import pt.alarm.alqurantafsir.layout.SunriseSunsetView;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayMedium;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayRegular;
import pt.alarm.alqurantafsir.layout.Time;
import pt.alarm.alqurantafsir.location.DialogLocation;
import pt.alarm.alqurantafsir.newquran.activity.ViewerActivity;
import pt.alarm.alqurantafsir.newquran.model.MetaData;
import pt.alarm.alqurantafsir.newquran.tajweed.QuranArabicUtils;

public class HomeFragment2 extends Fragment {

    /**
     * Pads each countdown part to at least two digits, so 7 becomes "07" while 125 stays "125". It
     * is only used from setNextPrayerTime, which always runs on the main thread.
     */
    public NumberFormat formatter = new DecimalFormat("00");

    /**
     * Bound to the main looper so the Timer's background thread can hand countdown updates to the
     * UI thread.
     */
    private Handler mHandler;
    /**
     * A new Timer is created in each onStart, and the field is set to null once onStop or
     * onDestroy cancels it.
     */
    private Timer nextPrayer_timer;
    /**
     * These three views swap roles depending on AthanService.ifActualSalatTime; see
     * setNextPrayerTime.
     */
    private TextViewSFProDisplayRegular missing_time;
    private TextViewSFProDisplayMedium missing_to;
    private TextViewSFProDisplayRegular missing_salat;
    private TextViewSFProDisplayMedium txt_location;
    private TextViewSFProDisplayMedium tvnegara;
    private TextViewSFProDisplayRegular tvDate;
    private TextViewSFProDisplayMedium info_surat;
    private AppCompatTextView arabic_quran;
    private AppCompatTextView translation;
    private AppCompatTextView latin;

    private SunriseSunsetView mSunriseSunsetView;

    private TextViewSFProDisplayMedium subuhText, zuhurText, asarText, maghribText, isyaText;
    private TextViewSFProDisplayMedium subuhTime, zuhurTime, asarTime, maghribTime, isyaTime;

    LinearLayout menu1, menu2, menu3, menu4, menu5;

    private PrefManager prefManager;
    private Methods methods;
    private BaseActivity baseActivity;
    private App app;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity or this cast throws ClassCastException. Every other
        // method depends on this reference, so it must be set before onCreateView runs.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home2, container, false);

        // Created here so it exists before onStart schedules the timer that posts to it.
        mHandler = new Handler(Looper.getMainLooper());
        // The App instance supplies metaData, the Quran text tables and the typefaces that
        // lastReadContainer reads.
        app = (App) baseActivity.getApplication();
        prefManager = new PrefManager(baseActivity);
        methods = new Methods(baseActivity);

        LinearLayout layoutLocation = rootView.findViewById(R.id.layout_location);
        // Tapping the location row or the aturLokasi label opens the same DialogLocation through
        // the child fragment manager, under the tag "DialogLocation".
        layoutLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fManager = getChildFragmentManager();
                DialogLocation alert = new DialogLocation();
                alert.show(fManager, "DialogLocation");
            }
        });

        TextViewSFProDisplayMedium aturLokasi = rootView.findViewById(R.id.aturLokasi);
        aturLokasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fManager = getChildFragmentManager();
                DialogLocation alert = new DialogLocation();
                alert.show(fManager, "DialogLocation");
            }
        });

        missing_time = rootView.findViewById(R.id.missing_time);
        missing_to = rootView.findViewById(R.id.missing_to);
        missing_salat = rootView.findViewById(R.id.missing_salat);
        txt_location = rootView.findViewById(R.id.tvlocation);
        tvnegara = rootView.findViewById(R.id.tvnegara);
        tvDate = rootView.findViewById(R.id.tvDate);
        AppCompatImageView mainBackground = rootView.findViewById(R.id.mainBackground);

        // Both calls need the views looked up just above. setNextPrayerTime also runs
        // AthanService.refreshTime before the background switch below reads nextPrayerCode.
        setNextPrayerTime();
        getData();

        // Background follows the upcoming prayer (codes 1020..1025: fajr, sunrise, duhr, asr, maghrib, isha)
        switch (AthanService.nextPrayerCode) {
            // A code outside 1020..1025 matches no case, and the layout's own background stays.
            case 1020:
                mainBackground.setBackgroundResource(R.drawable.bg_fajr);
                break;
            case 1021:
                mainBackground.setBackgroundResource(R.drawable.bg_terbit);
                break;
            case 1022:
                mainBackground.setBackgroundResource(R.drawable.bg_dzuhur);
                break;
            case 1023:
                mainBackground.setBackgroundResource(R.drawable.bg_ashar);
                break;
            case 1024:
                mainBackground.setBackgroundResource(R.drawable.bg_maghrib);
                break;
            case 1025:
                mainBackground.setBackgroundResource(R.drawable.bg_isya);
                break;
        }


        mSunriseSunsetView = rootView.findViewById(R.id.ssv);
        mSunriseSunsetView.setLabelFormatter(new SunriseSunsetLabelFormatter() {
            @Override
            public String formatSunriseLabel(Time time) {
                return formatLabel(time);
            }

            @Override
            public String formatSunsetLabel(Time time) {
                return formatLabel(time);
            }

            // Hour 5 and minute 3 give "05h 03m", though the labels are made invisible just below.
            private String formatLabel(Time time) {
                return String.format(Locale.getDefault(), "%02dh %02dm",
                        time.hour, time.minute);
            }
        });

        // The transparent colour and zero text size hide both labels, leaving only the white track
        // and sun.
        mSunriseSunsetView.setLabelTextColor(ContextCompat.getColor(baseActivity, R.color.transparent));
        mSunriseSunsetView.setLabelTextSize(0);
        mSunriseSunsetView.setTrackColor(ContextCompat.getColor(baseActivity, R.color.white));
        mSunriseSunsetView.setTrackWidth(2);
        mSunriseSunsetView.setSunColor(ContextCompat.getColor(baseActivity, R.color.white));
        mSunriseSunsetView.setSunRadius(10f);
        mSunriseSunsetView.setShadowColor(ContextCompat.getColor(baseActivity, R.color.transparent));
        mSunriseSunsetView.setLabelHorizontalOffset(12);
        mSunriseSunsetView.setLabelVerticalOffset(2);
        // The arc is given the whole day, 00:00 to 23:59, as its span, not computed sunrise and
        // sunset times.
        refreshSSV(0, 0, 23, 59);

        TextViewSFProDisplayMedium index_last_read = rootView.findViewById(R.id.index_last_read);
        info_surat = rootView.findViewById(R.id.info_surat);
        arabic_quran = rootView.findViewById(R.id.arabic_quran);
        translation = rootView.findViewById(R.id.translation);
        latin = rootView.findViewById(R.id.latin_textView);

        // This needs info_surat, arabic_quran, translation and latin, which are looked up just
        // above.
        lastReadContainer();

        index_last_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reader at the saved position by passing the stored page, surah and
                // ayah as the PAGING, SURA and AYA extras.
                Intent intent = new Intent(baseActivity, ViewerActivity.class);
                intent.putExtra("PAGING", prefManager.getLastReadPaging(baseActivity));
                intent.putExtra("SURA", prefManager.getLastReadSurah(baseActivity));
                intent.putExtra("AYA", prefManager.getLastReadAyah(baseActivity));
                startActivity(intent);
            }
        });

        menu1 = rootView.findViewById(R.id.lmenu1);
        menu2 = rootView.findViewById(R.id.lmenu2);
        menu3 = rootView.findViewById(R.id.lmenu3);
        menu4 = rootView.findViewById(R.id.lmenu4);
        menu5 = rootView.findViewById(R.id.lmenu5);

        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires a MainActivity host; getActivity returns null if the fragment
                // is detached when the tap arrives.
                MainActivity ma = (MainActivity) getActivity();
                ma.PopQuran();
            }
        });

        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseActivity, Sholat.class));
            }
        });

        menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseActivity, Kiblat.class));
            }
        });

        menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity ma = (MainActivity) getActivity();
                ma.PopArtikel();
            }
        });

        menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseActivity, Setting.class));
            }
        });


        // Prayer times
        subuhTime = rootView.findViewById(R.id.subuhTime);
        zuhurTime = rootView.findViewById(R.id.zuhurTime);
        asarTime = rootView.findViewById(R.id.asarTime);
        maghribTime = rootView.findViewById(R.id.maghribTime);
        isyaTime = rootView.findViewById(R.id.isyaTime);

        // The times are read once, when the view is built; onResume does not refresh them.
        subuhTime.setText(jamSubuh());
        zuhurTime.setText(jamZuhur());
        asarTime.setText(jamAshar());
        maghribTime.setText(jamMaghrib());
        isyaTime.setText(jamIsya());

        // Prayer names
        subuhText = rootView.findViewById(R.id.subuhText);
        zuhurText = rootView.findViewById(R.id.zuhurText);
        asarText = rootView.findViewById(R.id.asarText);
        maghribText = rootView.findViewById(R.id.maghribText);
        isyaText = rootView.findViewById(R.id.isyaText);

        // textZuhur picks the Friday name from the device date at view creation, so the label only
        // changes when the view is rebuilt.
        subuhText.setText(textSubuh());
        zuhurText.setText(textZuhur());
        asarText.setText(textAshar());
        maghribText.setText(textMaghrib());
        isyaText.setText(textIsya());


        return rootView;
    }

    /**
     * Fills the last-read card from the saved surah and ayah. It chooses a text normaliser and
     * typeface by the selected Arabic database, adds the ayah number, applies tajweed colouring
     * and fills in the translation and transliteration.
     */
    private void lastReadContainer() {
        MetaData.Sura sura = app.metaData.getSura(prefManager.getLastReadSurah(baseActivity));
        String nameSurat = "Qs. " + App.getSuraName(sura.index);
        String infoSurat = nameSurat + " : Ayat " + prefManager.getLastReadAyah(baseActivity);
        info_surat.setText(infoSurat);

        String fixArabicStrQpc = "";
        // Any database name other than the indopak and kemenag files falls through to
        // fixArabicUsma with the Uthmani typeface.
        if (PrefManager.getArabic(getActivity()).equals("al-quran-indopak.db")) {
            fixArabicStrQpc = Constant.fixArabicIndo(app.quranText.get(sura.index, prefManager.getLastReadAyah(baseActivity)));
            arabic_quran.setTypeface(app.faceIndopak);
        } else if (PrefManager.getArabic(getActivity()).equals("al-quran-kemenag.db")) {
            fixArabicStrQpc = Constant.fixArabicUsma(app.quranText.get(sura.index, prefManager.getLastReadAyah(baseActivity)));
            arabic_quran.setTypeface(app.lpmqArabic);
        } else {
            fixArabicStrQpc = Constant.fixArabicUsma(app.quranText.get(sura.index, prefManager.getLastReadAyah(baseActivity)));
            arabic_quran.setTypeface(app.faceUthmani);
        }

        // The ayah number from Constant.intToArabic is wrapped in ornate parentheses U+FD3F and
        // U+FD3E. For ayah 5 this is the verse, a space, U+FD3F, the converted 5, then U+FD3E.
        String textArabic = fixArabicStrQpc + " \uFD3F" + (Constant.intToArabic(prefManager.getLastReadAyah(baseActivity))) + "\uFD3E";
        arabic_quran.setText(QuranArabicUtils.getTajweed(app, textArabic));
        // Right gravity keeps the right-to-left verse aligned to the right edge.
        arabic_quran.setGravity(Gravity.RIGHT);

        String textTranslation = app.translation.get(sura.index, prefManager.getLastReadAyah(baseActivity));
        translation.setText(textTranslation);
        translation.setTypeface(app.faceArti);

        String textTranslateLatin = app.transliterasi.get(sura.index, prefManager.getLastReadAyah(baseActivity));
        latin.setText(textTranslateLatin);
        latin.setTypeface(app.faceLatin);

    }

    /**
     * Sets both ends of the arc, then restarts its animation, so any call redraws the view from
     * scratch.
     */
    private void refreshSSV(int startHour, int startMinute, int endHour, int endMinute) {
        mSunriseSunsetView.setSunriseTime(new Time(startHour, startMinute));
        mSunriseSunsetView.setSunsetTime(new Time(endHour, endMinute));

        mSunriseSunsetView.startAnimate();
    }

    /**
     * Both coordinates are parsed before anything is shown, so a non-numeric value throws
     * NumberFormatException and no location text is set.
     */
    private void getData() {
        double longitude = Double.parseDouble(UserConfig.getSingleton().getLongitude());
        double latitude = Double.parseDouble(UserConfig.getSingleton().getLatitude());
        String state = UserConfig.getSingleton().getState();
        String city = UserConfig.getSingleton().getCity();
        String country = UserConfig.getSingleton().getCountry();

        // If any of state, city or country equals "none", ignoring case, both lines show the raw
        // coordinates. Longitude 106.8 and latitude -6.2 give "106.8 - -6.2".
        if (!state.equalsIgnoreCase("none") && !city.equalsIgnoreCase("none") && !country.equalsIgnoreCase("none")) {
            txt_location.setText(city);
            tvnegara.setText(state + " - " + country);
        } else {
            txt_location.setText(longitude + " - " + latitude);
            tvnegara.setText(longitude + " - " + latitude);
        }
        // TextView marquee scrolling only runs on a selected view, so both labels are marked
        // selected.
        txt_location.setSelected(true);
        tvnegara.setSelected(true);

        // If either date builder throws IOException, the date line is left empty rather than
        // half-filled.
        try {
            String miladiTime = new MiladiTime(Calendar.getInstance(), baseActivity).getMiladiTime();
            String hijriTime = new HijriTime(Calendar.getInstance(), baseActivity).getHijriTime();
            tvDate.setText(miladiTime + " - " + hijriTime);
        } catch (IOException e) {
            tvDate.setText("");
        }
    }

    /**
     * Runs once during view creation and then every second from the timer task. While
     * ifActualSalatTime is set, it shows the "its_the_hour_of" text, the prayer name and "Daerah"
     * plus the state. Otherwise it shows the next prayer's name, its time, and a countdown such as
     * "- 01:05:09 -" for 1 h 5 m 9 s.
     */
    private void setNextPrayerTime() {
        AthanService.refreshTime();
        if (AthanService.ifActualSalatTime) {
            missing_salat.setText(baseActivity.getResources().getString(R.string.its_the_hour_of));
            missing_to.setText(getNextPrayerName());
            missing_time.setText("Daerah " + UserConfig.getSingleton().getState());
        } else {
            missing_salat.setText("Selanjutnya " + getNextPrayerName());
            missing_to.setText(getNextPrayerTime());
            missing_time.setText("- " + formatter.format(AthanService.missing_hours_to_nextPrayer) + ":" + formatter.format(AthanService.missing_minutes_to_nextPrayer) + ":" + formatter.format(AthanService.missing_seconds_to_nextPrayer) + " -");
        }
    }

    /**
     * Keyed on AthanService.actualPrayerCode, the same code getNextPrayerTime uses, so the name
     * and time shown together match. Any other code yields the not_set string.
     */
    private String getNextPrayerName() {
        String temp = baseActivity.getResources().getString(R.string.not_set);
        switch (AthanService.actualPrayerCode) {
            case 1020:
                temp = baseActivity.getResources().getString(R.string.fajr);
                break;
            case 1021:
                temp = baseActivity.getResources().getString(R.string.shorouk);
                break;
            case 1022:
                // Code 1022 shows the jumuah name when the device calendar says Friday and the
                // duhr name on other days.
                temp = ((new GregorianCalendar()).get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                        ? baseActivity.getResources().getString(R.string.jumuah)
                        : baseActivity.getResources().getString(R.string.duhr);
                break;
            case 1023:
                temp = baseActivity.getResources().getString(R.string.asr);
                break;
            case 1024:
                temp = baseActivity.getResources().getString(R.string.maghrib);
                break;
            case 1025:
                temp = baseActivity.getResources().getString(R.string.ishaa);
                break;
        }

        return temp;
    }

    /**
     * Returns the preformatted time string of the matching prayer from AthanService.prayerTimes;
     * any other code yields the not_set string.
     */
    private String getNextPrayerTime() {
        String temp = baseActivity.getResources().getString(R.string.not_set);
        switch (AthanService.actualPrayerCode) {
            case 1020:
                temp = AthanService.prayerTimes.getFajrFinalTime();
                break;
            case 1021:
                temp = AthanService.prayerTimes.getShorou9FinalTime();
                break;
            case 1022:
                temp = AthanService.prayerTimes.getDuhrFinalTime();
                break;
            case 1023:
                temp = AthanService.prayerTimes.getAsrFinalTime();
                break;
            case 1024:
                temp = AthanService.prayerTimes.getMaghribFinalTime();
                break;
            case 1025:
                temp = AthanService.prayerTimes.getIshaaFinalTime();
                break;
        }
        return temp;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerunning both fills brings in location and last-read changes made since the view was
        // built.
        getData();
        lastReadContainer();

        // Each widget service is started only when its provider's static isEnabled flag is true.
        if (LargeWidgetProvider.isEnabled) {
            Intent intent = new Intent(baseActivity, LargeWidgetProviderService.class);
            baseActivity.startService(intent);
        }
        if (SmallWidgetProvider.isEnabled) {
            Intent intent = new Intent(baseActivity, SmallWidgetProviderService.class);
            baseActivity.startService(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A cancelled java.util.Timer cannot schedule again, so each start builds a fresh one.
        nextPrayer_timer = new Timer();
        // With no initial delay and a 1000 ms period, the countdown updates at once and then every
        // second. The task runs on the Timer thread, so it posts to mHandler instead of touching
        // views itself.
        nextPrayer_timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        setNextPrayerTime();
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // cancel stops future runs and purge drops the cancelled task. Clearing the field lets
            // onDestroy skip a timer that is already stopped. A runnable already posted to
            // mHandler may still run once.
            if (nextPrayer_timer != null) {
                nextPrayer_timer.cancel();
                nextPrayer_timer.purge();
                nextPrayer_timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // If onStop already ran, the field is null and nothing happens here.
            if (nextPrayer_timer != null) {
                nextPrayer_timer.cancel();
                nextPrayer_timer.purge();
                nextPrayer_timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The jam* helpers return the current preformatted strings from AthanService.prayerTimes for
     * the list at the bottom of the screen.
     */
    private String jamSubuh() {
        return AthanService.prayerTimes.getFajrFinalTime();
    }

    private String jamZuhur() {
        return AthanService.prayerTimes.getDuhrFinalTime();
    }

    private String jamAshar() {
        return AthanService.prayerTimes.getAsrFinalTime();
    }

    private String jamMaghrib() {
        return AthanService.prayerTimes.getMaghribFinalTime();
    }

    private String jamIsya() {
        return AthanService.prayerTimes.getIshaaFinalTime();
    }

    /**
     * The text* helpers return the localised prayer names from string resources, in the same order
     * as the times.
     */
    private String textSubuh() {
        return baseActivity.getResources().getString(R.string.fajr);
    }

    private String textZuhur() {
        return ((new GregorianCalendar()).get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                ? baseActivity.getResources().getString(R.string.jumuah)
                : baseActivity.getResources().getString(R.string.duhr);
    }

    private String textAshar() {
        return baseActivity.getResources().getString(R.string.asr);
    }

    private String textMaghrib() {
        return baseActivity.getResources().getString(R.string.maghrib);
    }

    private String textIsya() {
        return baseActivity.getResources().getString(R.string.ishaa);
    }

}
