/*
 * Builds the Quran reading settings screen: six toggle switches, three font-size entries, a link
 * to the tajweed page, and three pickers for the Arabic script, translation and Latin text
 * sources. The switches write straight into static flags on PrefManager, and onResume copies those
 * same flags back into the switches, so the screen shows the shared values each time it returns.
 * Each picker saves a database file name through PrefManager and updates its own label at once,
 * while onCreate sets the labels from the stored names. Both the back arrow and the system back
 * button go through onBackPressed, which counts presses to decide when an interstitial ad is
 * shown.
 */
package pt.alarm.alqurantafsir.newquran.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import cv.alarmadzan.otomatis.R;

import pt.alarm.alqurantafsir.base.prefs.Constant;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.base.util.Methods;
import pt.alarm.alqurantafsir.layout.SwitchButton;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayRegular;
import pt.alarm.alqurantafsir.newquran.fragment.DialogFontsize;

public class SettingQuranActivity extends AppCompatActivity {

    /**
     * Used only for the back arrow's click animation; every setting read or write below goes
     * through PrefManager's static members instead.
     */
    private PrefManager prefManager;
    /**
     * Assigned in onCreate and read again by the set...Switch helpers in onResume, which relies on
     * onCreate having run first.
     */
    private SwitchButton switch_kata, switch_translation, switch_transliteration, switch_screen, switch_nomor, switch_tampilan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_quran);

        prefManager = new PrefManager(this);
        FrameLayout adContainerView = findViewById(R.id.lay_adView);
        Methods methods = new Methods(this);
        // Loads a banner ad into the lay_adView container; nothing else on this screen depends on
        // it.
        methods.bannerAdmobPusat(this, adContainerView);

        AppCompatImageView back = findViewById(R.id.backPres);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Animates the arrow and then goes through onBackPressed rather than finish(), so
                // the arrow counts toward the ad interval exactly like the system back button.
                prefManager.animateHeartButton(v);
                onBackPressed();
            }
        });

        switch_kata = findViewById(R.id.switch_kata);
        switch_translation = findViewById(R.id.switch_translation);
        switch_transliteration = findViewById(R.id.switch_transliteration);
        switch_screen = findViewById(R.id.switch_screen);
        switch_nomor = findViewById(R.id.switch_nomor);
        switch_tampilan = findViewById(R.id.switch_tampilan);

        // Each switch listener only assigns the new state to a static PrefManager flag; no save
        // call is made here. The listeners are attached in onCreate, before onResume sets the
        // switches from those same flags.
        switch_tampilan.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                PrefManager.isRTL = isChecked;
            }
        });


        switch_nomor.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                PrefManager.isNomor = isChecked;
            }
        });

        switch_screen.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                PrefManager.isKeepScreenOn = isChecked;
            }
        });

        switch_kata.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                PrefManager.isKata = isChecked;
            }
        });

        switch_translation.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                PrefManager.isTranslation = isChecked;

            }
        });

        switch_transliteration.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                PrefManager.isTransliteration = isChecked;
            }
        });


        // The three size labels are filled once here from the saved Arabic, translation and Latin
        // text sizes.
        TextViewSFProDisplayRegular sizearabicText = findViewById(R.id.sizearabicText);
        sizearabicText.setText(PrefManager.getSavedTextSizeArab(this));

        TextViewSFProDisplayRegular arti = findViewById(R.id.sizeterjemahanText);
        arti.setText(PrefManager.getSavedTextSizeArti(this));

        TextViewSFProDisplayRegular lat = findViewById(R.id.sizelatinText);
        lat.setText(PrefManager.getSavedTextSizeLatin(this));


        LinearLayout tajwid = findViewById(R.id.cardTajwid);
        tajwid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingQuranActivity.this, TajweedActivity.class));
            }
        });

        LinearLayout sizeArab = findViewById(R.id.cardsizeArabic);
        sizeArab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The string passed in selects which text size the dialog works on; the three size
                // cards differ only in this key ("arab", "arti", "latin").
                DialogFontsize dialogFontsize = new DialogFontsize("arab");
                dialogFontsize.show(getSupportFragmentManager(), dialogFontsize.getTag());
            }
        });

        LinearLayout sizeTrans = findViewById(R.id.cardsizeTerjemahan);
        sizeTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogFontsize dialogFontsize = new DialogFontsize("arti");
                dialogFontsize.show(getSupportFragmentManager(), dialogFontsize.getTag());
            }
        });

        LinearLayout sizeLat = findViewById(R.id.cardsizeLatin);
        sizeLat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogFontsize dialogFontsize = new DialogFontsize("latin");
                dialogFontsize.show(getSupportFragmentManager(), dialogFontsize.getTag());
            }
        });

        final TextViewSFProDisplayRegular arabicText = findViewById(R.id.arabicText);
        LinearLayout llArabic = findViewById(R.id.cardArabic);
        llArabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position in R.array.arab_names, so that array's order
                        // has to stay in step with these branches: tapping the second row gives
                        // which 1 and stores al-quran-utsmani.db. The label is set here because
                        // the label code in onCreate does not run again while the screen stays
                        // open.
                        if (which == 0) {
                            PrefManager.saveArabic(SettingQuranActivity.this, "al-quran-indopak.db");
                            arabicText.setText(getResources().getString(R.string.indopak));
                        } else if (which == 1) {
                            PrefManager.saveArabic(SettingQuranActivity.this, "al-quran-utsmani.db");
                            arabicText.setText(getResources().getString(R.string.utsmani));
                        } else if (which == 2) {
                            PrefManager.saveArabic(SettingQuranActivity.this, "al-quran-kemenag.db");
                            arabicText.setText(getResources().getString(R.string.kemenag));
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingQuranActivity.this, R.style.AlertDialogTheme)
                        .setTitle(R.string.jenis_penulisan_arabic);
                alertDialog.setItems(R.array.arab_names, listener);
                alertDialog.show();
            }
        });

        // Any stored name other than the indopak or kemenag file, an unrecognised one included,
        // shows the utsmani label, so utsmani is the display fallback.
        if (PrefManager.getArabic(this).equals("al-quran-indopak.db")) {
            arabicText.setText(getResources().getString(R.string.indopak));
        } else if (PrefManager.getArabic(this).equals("al-quran-kemenag.db")) {
            arabicText.setText(getResources().getString(R.string.kemenag));
        } else {
            arabicText.setText(getResources().getString(R.string.utsmani));
        }

        final TextViewSFProDisplayRegular terjemahText = findViewById(R.id.terjemahText);
        LinearLayout llTerjemah = findViewById(R.id.cardTerjemah);
        llTerjemah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 of R.array.lang_names maps to terjemahan.db and row 1 to
                        // jalalayn.db; a row index above 1 matches no branch and changes nothing.
                        if (which == 0) {
                            PrefManager.saveTerjemah(SettingQuranActivity.this, "terjemahan.db");
                            terjemahText.setText(getResources().getString(R.string.kemenag_ri));
                        } else if (which == 1) {
                            PrefManager.saveTerjemah(SettingQuranActivity.this, "jalalayn.db");
                            terjemahText.setText(getResources().getString(R.string.jalalain_ri));
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingQuranActivity.this, R.style.AlertDialogTheme)
                        .setTitle(R.string.penerjemah);
                alertDialog.setItems(R.array.lang_names, listener);
                alertDialog.show();
            }
        });

        // Only terjemahan.db shows the Kemenag RI label; every other stored value is labelled as
        // jalalain.
        if (PrefManager.getTerjemah(this).equals("terjemahan.db")) {
            terjemahText.setText(getResources().getString(R.string.kemenag_ri));
        } else {
            terjemahText.setText(getResources().getString(R.string.jalalain_ri));
        }

        final TextViewSFProDisplayRegular latinText = findViewById(R.id.latinText);
        LinearLayout llLatin = findViewById(R.id.cardLatin);
        llLatin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 of R.array.lat_names stores latin_biasa.db and row 1 stores
                        // latin_kemenag.db; any other index is ignored.
                        if (which == 0) {
                            PrefManager.saveLatin(SettingQuranActivity.this, "latin_biasa.db");
                            latinText.setText(getResources().getString(R.string.latin_biasa));
                        } else if (which == 1) {
                            PrefManager.saveLatin(SettingQuranActivity.this, "latin_kemenag.db");
                            latinText.setText(getResources().getString(R.string.latin_kemenag));
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingQuranActivity.this, R.style.AlertDialogTheme)
                        .setTitle(R.string.data_latin);
                alertDialog.setItems(R.array.lat_names, listener);
                alertDialog.show();
            }
        });

        // Only latin_biasa.db gets its own label; every other stored value falls back to the
        // latin_kemenag label.
        if (PrefManager.getLatin(this).equals("latin_biasa.db")) {
            latinText.setText(getResources().getString(R.string.latin_biasa));
        } else {
            latinText.setText(getResources().getString(R.string.latin_kemenag));
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs all six switches from the static flags each time the screen comes to the
        // foreground, so changes made to those flags while it was hidden show up here. If
        // SwitchButton calls its listener on setChecked, the listener only writes back the value
        // just read.
        setKataSwitch();
        setTransliterationSwitch();
        setTranslationSwitch();
        setScreenSwitch();
        setNomorSwitch();
        setRTLSwitch();
    }

    @Override
    public void onBackPressed() {
        // Every back press increments the shared Constant.adsCount. When the count lands on a
        // multiple of adsDisplay (with adsDisplay 3, the 3rd, 6th and 9th presses), an
        // interstitial is loaded instead, and super.onBackPressed is skipped, so the screen stays
        // open on that press.
        Constant.adsCount = Constant.adsCount + 1;
        if (Constant.adsCount % Constant.adsDisplay == 0) {
            Methods methods = new Methods(this);
            methods.loadIklanInter(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each of these six helpers copies one static PrefManager flag into its switch and is called
     * only from onResume.
     */
    private void setRTLSwitch() {
        switch_tampilan.setChecked(PrefManager.isRTL);
    }

    private void setNomorSwitch() {
        switch_nomor.setChecked(PrefManager.isNomor);
    }

    private void setScreenSwitch() {
        switch_screen.setChecked(PrefManager.isKeepScreenOn);
    }

    private void setTranslationSwitch() {
        switch_translation.setChecked(PrefManager.isTranslation);
    }

    private void setTransliterationSwitch() {
        switch_transliteration.setChecked(PrefManager.isTransliteration);
    }

    private void setKataSwitch() {
        switch_kata.setChecked(PrefManager.isKata);
    }

}
