/*
 * Shows a reference page of tajwid rules, each made of an HTML-formatted explanation followed by
 * an Arabic example with one colored character range. One switch turns tajweed on or off. Unlike
 * the flags on the settings screen, it is saved through PrefManager.setIsTajweed with a context
 * and read back through getIsTajweed in onResume. All text is built once in onCreate, and the
 * sections share no state beyond the activity's resources. Back navigation uses the inherited
 * onBackPressed, so this screen does no ad counting.
 */
package pt.alarm.alqurantafsir.newquran.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import cv.alarmadzan.otomatis.R;

import pt.alarm.alqurantafsir.base.prefs.Constant;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.base.util.Methods;
import pt.alarm.alqurantafsir.layout.SwitchButton;
import pt.alarm.alqurantafsir.layout.TextViewQalamajeed;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayRegular;

public class TajweedActivity extends AppCompatActivity {
    /**
     * Used only for the back arrow's click animation.
     */
    private PrefManager prefManager;
    /**
     * Read in onResume, so it has to be assigned in onCreate, which runs before the first resume.
     */
    private SwitchButton switch_tajwid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tajweed);

        prefManager = new PrefManager(this);
        FrameLayout adContainerView = findViewById(R.id.lay_adView);
        Methods methods = new Methods(this);
        // Loads a banner ad into the lay_adView container; the rest of the page does not depend on
        // it.
        methods.bannerAdmobPusat(this, adContainerView);

        AppCompatImageView back = findViewById(R.id.backPres);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This class does not override onBackPressed, so leaving from here never touches
                // Constant.adsCount the way the settings screen does.
                prefManager.animateHeartButton(v);
                onBackPressed();
            }
        });

        switch_tajwid = findViewById(R.id.switch_tajwid);
        switch_tajwid.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                // Saves the new state through setIsTajweed with this activity as context, rather
                // than assigning a static flag as the settings switches do.
                PrefManager.setIsTajweed(TajweedActivity.this, isChecked);

            }
        });

        TextViewSFProDisplayRegular ghunnadet = findViewById(R.id.ghunnadet);
        // Html.fromHtml turns the strong and font color tags into bold and colored spans. Those
        // hex colors are literals and separate from the R.color values used for the example spans,
        // so recoloring one rule means editing both places.
        ghunnadet.setText(Html.fromHtml("<br>Ghunnah dipakai untuk kaidah tajwid ketika huruf <strong><font color='#ffa028'>nun ber-tasydid (\u0646\u0651)</font></strong> atau <strong><font color='#ffa028'>mim ber-tasydid (\u0645\u0651)</font></strong> dimana huruf sebelumnya bukan <strong><font color='#ffa028'>nun mati</font></strong> atau <strong><font color='#ffa028'>tanwin</font></strong>. Cara membacanya dengan suara didengungkan</br><br>sebagaimana contoh berikut ini:</br>"));

        // The span offsets below count UTF-16 chars, diacritic marks included, in the string
        // fixArabicIndo returns, not in visible letters. If that string's length changes, the
        // colored range shifts, and an end past its length makes setSpan throw
        // IndexOutOfBoundsException.
        SpannableString string1 = new SpannableString(Constant.fixArabicIndo("\u0623\u064e\u0644\u06e1\u0642\u0650\u064a\u064e\u0627 \u0641\u0650\u064a \u062c\u064e\u0647\u064e\u0646\u0651\u064e\u0645\u064e \u0643\u064f\u0644\u0651\u064e \u0643\u064e\u0641\u0651\u064e\u0627\u0631\u064d \u0639\u064e\u0646\u0650\u064a\u062f\u0656  "));
        // Start 18 and end 21 color chars 18, 19 and 20, because the end is exclusive. With
        // SPAN_INCLUSIVE_EXCLUSIVE, text inserted at offset 18 would join the span, while text
        // inserted at 21 would not.
        string1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ghunna)), 18, 21, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextViewQalamajeed ghunnaex = findViewById(R.id.ghunnaex);
        ghunnaex.setText(string1);

        TextViewSFProDisplayRegular ikfadet = findViewById(R.id.ikfadet);
        // The middle paragraph lists this rule's letters in the same literal hex color as the
        // highlighted words, separated by Arabic commas.
        ikfadet.setText(Html.fromHtml("<br>Kaidah tajwid yang mengharuskan membunyikan <strong><font color='#d93941'>nun mati atau tanwin</font></strong> menjadi samar ( ikhfa' ) jika bertemu dengan salah satu di antara 15 huruf yaitu :</br>" +
                "<br> <strong><font color='#d93941'>\u062a \u060c \u062b \u060c \u062c \u060c \u062f \u060c \u0630 \u060c \u0632 \u060c \u0633 \u060c \u0634 \u060c \u0635 \u060c \u0636 \u060c \u0637 \u060c \u0638 \u060c \u0641 \u060c \u0642 \u060c \u0643</font></strong></br>" +
                "<br>sebagaimana contoh berikut ini:</br>"));

        SpannableString string2 = new SpannableString(Constant.fixArabicIndo("\u0648\u064e\u0645\u064e\u0627 \u064a\u064e\u0646\u0637\u0650\u0642\u064f \u0639\u064e\u0646\u0650 \u0671\u0644\u06e1\u0647\u064e\u0648\u064e\u0649\u0670\u0653  "));
        // Offsets 8 to 11 color three chars, which is the same width as the ghunnah example.
        string2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ikhfa)), 8, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextViewQalamajeed ikhfaex = findViewById(R.id.ikhfaex);
        ikhfaex.setText(string2);

        TextViewSFProDisplayRegular ikhfasyadet = findViewById(R.id.ikhfasyadet);
        // Explanatory text for the ikhfa syafawi rule, with its key words in the literal color
        // #f980cf.
        ikhfasyadet.setText(Html.fromHtml("<br>Ikhfa syafawi berarti menyamarkan bacaan di bibir. Ikhfa syafawi ini terjadi apabila <strong><font color='#f980cf'>mim mati (sukun)</font></strong> bertemu dengan huruf <strong><font color='#f980cf'>\u0628 (ba\u2019).</font></strong> </br>" +
                "<br>Cara membacanya dengan menyamarkannya di bibir sambil mendengungkannya.</br>" +
                "<br>sebagaimana contoh berikut ini:</br>"));

        SpannableString string3 = new SpannableString(Constant.fixArabicIndo("\u0641\u064e\u0645\u064e\u0627 \u0638\u064e\u0646\u0651\u064f\u0643\u064f\u0645 \u0628\u0650\u0631\u064e\u0628\u0651\u0650 \u0671\u0644\u06e1\u0639\u064e\u0670\u0644\u064e\u0645\u0650\u064a\u0646\u064e  "));
        // Offsets 13 to 17 color four chars of the string returned by fixArabicIndo.
        string3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ikhfasya)), 13, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextViewQalamajeed ikhfasyaex = findViewById(R.id.ikhfasyaex);
        ikhfasyaex.setText(string3);

        TextViewSFProDisplayRegular qalqdet = findViewById(R.id.qalqdet);
        // The last paragraph shows the five qalqalah letters both separately and joined into one
        // word, all in #1ba11a.
        qalqdet.setText(Html.fromHtml("<br>Menurut bahasa qalqalah artinya gerak, sedangkan menurut istilah qalqalah adalah bunyi huruf yang memantul bila ia mati atau dimatikan, atau suara membalik dengan bunyi rangkap.</br>" +
                "<br>Adapun huruf qalqalah terdiri atas lima huruf, yaitu :<strong><font color='#1ba11a'> \u0642 , \u0637 , \u0628 , \u062c , \u062f </font></strong> agar mudah dihafal dirangkai menjadi <strong><font color='#1ba11a'> \u0642\u064f\u0637\u0652\u0628\u064f \u062c\u064e\u062f\u064d </font></strong></br>" +
                "<br>sebagaimana contoh berikut ini:</br>"));


        SpannableString string4 = new SpannableString(Constant.fixArabicIndo("\u0642\u064e\u0627\u0644\u064f\u0648\u0653\u0627\u0652 \u0625\u0650\u0646\u0651\u064e\u0627 \u0643\u064f\u0646\u0651\u064e\u0627 \u0642\u064e\u0628\u06e1\u0644\u064f \u0641\u0650\u064a\u0653 \u0623\u064e\u0647\u06e1\u0644\u0650\u0646\u064e\u0627 \u0645\u064f\u0634\u06e1\u0641\u0650\u0642\u0650\u064a\u0646\u064e  "));
        // Offsets 26 to 28 color only two chars, the narrowest highlight on the page.
        string4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_qalqala)), 26, 28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextViewQalamajeed qalqex = findViewById(R.id.qalqex);
        qalqex.setText(string4);

        TextViewSFProDisplayRegular idgahmdet = findViewById(R.id.idgahmdet);
        // The four idgham bighunnah letters sit in their own paragraph, colored #a149ad.
        idgahmdet.setText(Html.fromHtml("<br>Idgham Bighunnah (dilebur dengan disertai dengung) Yaitu memasukkan/meleburkan huruf <strong><font color='#a149ad'>nun mati</font></strong> atau <strong><font color='#a149ad'>tanwin</font></strong> kedalam huruf sesudahnya dengan disertai (ber)dengung, jika bertemu dengan salah satu huruf yang empat, yaitu:" +
                " <br><strong><font color='#a149ad'>\u064a \u060c \u0646 \u060c \u0645 \u060c \u0648</font></strong></br>" +
                "<br>sebagaimana contoh berikut ini:</br>"));


        SpannableString string5 = new SpannableString(Constant.fixArabicIndo("\u0648\u064e\u0623\u064e\u0639\u06e1\u0637\u064e\u0649\u0670 \u0642\u064e\u0644\u0650\u064a\u0644\u0657\u0627 \u0648\u064e\u0623\u064e\u0643\u06e1\u062f\u064e\u0649\u0670\u0653  "));
        // Offsets 16 to 22 color six chars, so this highlight spans more than a single letter and
        // its marks.
        string5.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_idgham)), 16, 22, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextViewQalamajeed idghamex = findViewById(R.id.idghamex);
        idghamex.setText(string5);

        TextViewSFProDisplayRegular idghambidet = findViewById(R.id.idghambidet);
        // Uses #a6a6a6, the same literal grey that the iqlab description below uses for its
        // replacement sounds.
        idghambidet.setText(Html.fromHtml("<br>Idgham Bilaghunnah (dilebur tanpa dengung) Yaitu memasukkan/meleburkan huruf <strong><font color='#a6a6a6'>nun mati</font></strong> atau <strong><font color='#a6a6a6'>tanwin</font></strong> kedalam huruf sesudahnya tanpa disertai dengung, jika  bertemu dengan huruf <strong><font color='#a6a6a6'>\u0644 (lam)</font></strong> atau <strong><font color='#a6a6a6'>\u0631 (ra)</font></strong>." +
                "</br>" +
                "<br>sebagaimana contoh berikut ini:</br>"));

        SpannableString string6 = new SpannableString(Constant.fixArabicIndo("\u0641\u064e\u0648\u064e\u064a\u06e1\u0644\u065e \u064a\u064e\u0648\u06e1\u0645\u064e\u0626\u0650\u0630\u0656 \u0644\u0651\u0650\u0644\u06e1\u0645\u064f\u0643\u064e\u0630\u0651\u0650\u0628\u0650\u064a\u0646\u064e  "));
        // Offsets 17 to 23 color six chars in the idgham bilaghunnah example.
        string6.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_idghamwo)), 17, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextViewQalamajeed idghambiex = findViewById(R.id.idghambiex);
        idghambiex.setText(string6);

        TextViewSFProDisplayRegular idghamidet = findViewById(R.id.idghamidet);
        // Explanatory text for the idgham mitslain rule, with its key words in the literal color
        // #c0ca33.
        idghamidet.setText(Html.fromHtml("<br>Idgham Mitslain sering disebut juga Idgham Mimi. Cara membacanya adalah seperti menyuarakan mim rangkap atau mim yang ditasydidkan. Idgham Mimi terjadi apabila <strong><font color='#c0ca33'>mim mati</font></strong> bertemu dengan huruf <strong><font color='#c0ca33'>mim</font></strong>.</br>" +
                "<br>sebagaimana contoh berikut ini:</br>"));

        SpannableString string7 = new SpannableString(Constant.fixArabicIndo("\u064a\u064f\u0631\u06e1\u0633\u0650\u0644\u0650 \u0671\u0644\u0633\u0651\u064e\u0645\u064e\u0627\u0653\u0621\u064e \u0639\u064e\u0644\u064e\u064a\u06e1\u0643\u064f\u0645 \u0645\u0651\u0650\u062f\u06e1\u0631\u064e\u0627\u0631\u0657\u0627  "));
        // Offsets 29 to 34 color five chars, near the end of this example, which is the longest on
        // the page.
        string7.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_idghammistlain)), 29, 34, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextViewQalamajeed idghamiex = findViewById(R.id.idghamiex);
        idghamiex.setText(string7);

        TextViewSFProDisplayRegular iqlabdet = findViewById(R.id.iqlabdet);
        // This description mixes two literal colors: #0076d6 for the triggering letters and
        // #a6a6a6 for the sounds they become.
        iqlabdet.setText(Html.fromHtml("<br>Iqlab artinya menukar atau mengganti. Apabila ada <strong><font color='#0076d6'>nun mati</font></strong> atau <strong><font color='#0076d6'>tanwin</font></strong> bertemu dengan huruf <strong><font color='#0076d6'>ba (\u0628)</font></strong>, maka cara membacanya dengan menyuarakan/merubah bunyi <strong><font color='#a6a6a6'>nun mati (\u0646\u0652)</font></strong> atau <strong><font color='#a6a6a6'>tanwin</font></strong> menjadi suara <strong><font color='#a6a6a6'>mim (\u0645\u0652)</font></strong>, dengan merapatkan dua bibir serta mendengung." +
                "</br>" +
                "<br>sebagaimana contoh berikut ini:</br>"));


        SpannableString string8 = new SpannableString(Constant.fixArabicIndo("\u062c\u064e\u0632\u064e\u0627\u0653\u0621\u064e\u06e2 \u0628\u0650\u0645\u064e\u0627 \u0643\u064e\u0627\u0646\u064f\u0648\u0627\u0652 \u064a\u064e\u0639\u06e1\u0645\u064e\u0644\u064f\u0648\u0646\u064e  "));
        // Offsets 6 to 12 color six chars in the iqlab example; as with the others, the literal's
        // two trailing spaces count toward its length.
        string8.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_iqlab)), 6, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextViewQalamajeed iqlabex = findViewById(R.id.iqlabex);
        iqlabex.setText(string8);

    }

    @Override
    protected void onResume() {
        // Reads the saved tajweed flag again on every resume, so the switch matches the stored
        // value even if another screen changed it.
        super.onResume();
        setTajweedSwitch();
    }

    private void setTajweedSwitch() {
        // If SwitchButton calls its listener on setChecked, that call writes the same stored value
        // straight back through setIsTajweed.
        switch_tajwid.setChecked(PrefManager.getIsTajweed(this));
    }
}
