/*
 * Builds a RecyclerView with one row per aya of the sura. Each row is styled once from the Quran
 * settings and filled on bind from the App's text, word, translation, transliteration and bookmark
 * stores. The reading place is written to PrefManager when the screen opens, when scrolling stops
 * and when a row is tapped. Play starts PlayerService only when LocalAudioManager finds the sura's
 * files. The service's MessageEvents, received through EventBus between onStart and onStop, set
 * recited, which the adapter uses to highlight one row.
 */
package pt.alarm.alqurantafsir.newquran.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cv.alarmadzan.otomatis.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.base.activity.BaseActivity;
import pt.alarm.alqurantafsir.base.prefs.Constant;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.newquran.fragment.DialogJump;
import pt.alarm.alqurantafsir.newquran.model.MetaData;
import pt.alarm.alqurantafsir.newquran.tajweed.QuranArabicUtils;
import pt.alarm.alqurantafsir.player.LocalAudioManager;
import pt.alarm.alqurantafsir.player.MessageEvent;
import pt.alarm.alqurantafsir.player.PlayerService;

/**
 * The Qur'an reader: one row per aya of the sura given by the int extra SURA, scrolled to the
 * aya given by AYA (both from 1), shown as the Quran settings say. It keeps the last read place,
 * bookmarks ayat, opens the jump dialog and the search, and plays the sura's recitation, marking
 * the aya being recited.
 */
public class ViewerActivity extends BaseActivity {

    private App app;
    private PrefManager prefManager;
    private int paging, sura;
    private boolean indopak;
    private Typeface faceArabic;
    private LinearLayoutManager layoutManager;
    private AyaAdapter adapter;
    // the aya being recited, 0 when none
    private int recited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        app = (App) getApplication();
        // (re)opens the edition, translation and transliteration the Quran settings chose
        app.loadAllData();
        prefManager = new PrefManager(this);
        // Missing extras fall back to paging 1, sura 1 and aya 1.
        paging = getIntent().getIntExtra("PAGING", 1);
        sura = getIntent().getIntExtra("SURA", 1);
        int aya = getIntent().getIntExtra("AYA", 1);
        if (PrefManager.isKeepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // the text fix and face of the chosen edition, as the home card does
        String edition = PrefManager.getArabic(this);
        indopak = edition.equals("al-quran-indopak.db");
        // Any edition that is neither Indopak nor Kemenag uses the Uthmani face.
        faceArabic = indopak ? app.faceIndopak
                : edition.equals("al-quran-kemenag.db") ? app.lpmqArabic : app.faceUthmani;

        ((TextView) findViewById(R.id.viewer_title)).setText(App.getSuraName(sura));
        findViewById(R.id.viewer_back).setOnClickListener(v -> finish());
        findViewById(R.id.viewer_jump).setOnClickListener(
                v -> new DialogJump(paging, "ViewerActivity").show(getSupportFragmentManager(), DialogJump.TAG));
        final EditText query = findViewById(R.id.viewer_query);
        findViewById(R.id.viewer_search).setOnClickListener(v -> search(query.getText().toString()));
        // The keyboard's action key searches like the button, and returning true consumes the
        // action.
        query.setOnEditorActionListener((v, actionId, event) -> {
            search(query.getText().toString());
            return true;
        });

        RecyclerView list = findViewById(R.id.viewer_list);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        adapter = new AyaAdapter();
        list.setAdapter(adapter);
        // Extras count from 1 and positions from 0, so AYA 5 puts position 4 at the top.
        layoutManager.scrollToPositionWithOffset(aya - 1, 0);
        // the aya at the top once the user stops scrolling is the place read
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int first = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition gives -1 while no row is laid out, so nothing is
                // saved then. With position 9 at the top, aya 10 is saved.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && first >= 0) saveLastRead(first + 1);
            }
        });
        // Opening the reader counts as reading the requested aya, even if the user never scrolls.
        saveLastRead(aya);

        findViewById(R.id.viewer_play).setOnClickListener(v -> {
            // Playback needs the sura's files on the device, as LocalAudioManager reports;
            // otherwise only a toast is shown.
            if (new LocalAudioManager(this).checkStatusFiles(sura)) {
                startService(new Intent(this, PlayerService.class).putExtra("SURA", sura));
            } else {
                Toast.makeText(this, R.string.murottal_absent, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is paired with the unregister in onStop, so player events arrive only while the
        // reader is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Marks the aya the player starts, and clears the mark when it stops. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // && binds before ?:, so a stop event or an event for another sura both give 0. A start
        // for aya 7 of this sura gives 7 and scrolls position 6 to the top.
        recited = event.flag && event.suraID == sura ? event.ayaNumber : 0;
        // Every row is rebound, so the old highlight is cleared as well as the new one drawn.
        adapter.notifyDataSetChanged();
        if (recited > 0) layoutManager.scrollToPositionWithOffset(recited - 1, 0);
    }

    private void search(String text) {
        // Blank queries are ignored, and others are passed on trimmed.
        if (text.trim().isEmpty()) return;
        startActivity(new Intent(this, SearchActivity.class).putExtra(SearchActivity.EXTRA_QUERY, text.trim()));
    }

    private void saveLastRead(int aya) {
        // Sura, aya and paging are written together, so the three saved values always describe one
        // place.
        prefManager.setLastReadSurah(this, sura);
        prefManager.setLastReadAyah(this, aya);
        prefManager.setLastReadPaging(this, paging);
    }

    private class AyaAdapter extends RecyclerView.Adapter<AyaHolder> {

        @Override
        public AyaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AyaHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.viewer_aya_row, parent, false));
        }

        @Override
        public void onBindViewHolder(AyaHolder holder, int position) {
            // Positions are 0-based and ayat 1-based.
            int aya = position + 1;
            String text = app.quranText.get(sura, aya);
            // The edition's fix runs before the number is appended, so the ornate parentheses and
            // number pass only through tajweed colouring.
            text = indopak ? Constant.fixArabicIndo(text) : Constant.fixArabicUsma(text);
            if (PrefManager.isNomor) text += " \uFD3F" + Constant.intToArabic(aya) + "\uFD3E";
            holder.arabic.setText(QuranArabicUtils.getTajweed(ViewerActivity.this, text));

            // Words are filled only while word-by-word is on, since the holder hides the view
            // otherwise. Each word becomes one line, arabic then meaning.
            if (PrefManager.isKata) {
                StringBuilder words = new StringBuilder();
                for (String[] word : app.quranWord.getWords(sura, aya)) {
                    if (words.length() > 0) words.append('\n');
                    words.append(word[0]).append("  ").append(word[1]);
                }
                holder.words.setText(words);
            }
            holder.translation.setText(app.translation.get(sura, aya));
            holder.latin.setText(app.transliterasi.get(sura, aya));
            // A filled star marks a bookmarked aya and an outline star marks the rest.
            holder.bookmark.setText(app.bookmark.contains(sura, aya) ? "\u2605" : "\u2606");
            // Passing 0 removes a background that a recycled row may still carry from the recited
            // aya.
            holder.itemView.setBackgroundResource(aya == recited ? R.color.reader_recited : 0);
        }

        @Override
        public int getItemCount() {
            // MetaData gives the sura's aya count, so the list spans the whole sura.
            return MetaData.getNumAyahs(sura);
        }
    }

    private class AyaHolder extends RecyclerView.ViewHolder {
        final TextView arabic, words, translation, latin, bookmark;

        AyaHolder(View row) {
            super(row);
            arabic = row.findViewById(R.id.aya_arabic);
            words = row.findViewById(R.id.aya_words);
            translation = row.findViewById(R.id.aya_translation);
            latin = row.findViewById(R.id.aya_latin);
            bookmark = row.findViewById(R.id.aya_bookmark);

            // Settings are read once when a holder is created, not on each bind.
            int gravity = PrefManager.isRTL ? Gravity.RIGHT : Gravity.LEFT;
            arabic.setTypeface(faceArabic);
            arabic.setGravity(gravity);
            arabic.setTextSize(Float.parseFloat(PrefManager.getSavedTextSizeArab(ViewerActivity.this)));
            words.setGravity(gravity);
            words.setTypeface(app.faceArti);
            words.setTextSize(Float.parseFloat(PrefManager.getSavedTextSizeArti(ViewerActivity.this)));
            words.setVisibility(PrefManager.isKata ? View.VISIBLE : View.GONE);
            translation.setTypeface(app.faceArti);
            translation.setTextSize(Float.parseFloat(PrefManager.getSavedTextSizeArti(ViewerActivity.this)));
            translation.setVisibility(PrefManager.isTranslation ? View.VISIBLE : View.GONE);
            latin.setTypeface(app.faceLatin);
            latin.setTextSize(Float.parseFloat(PrefManager.getSavedTextSizeLatin(ViewerActivity.this)));
            latin.setVisibility(PrefManager.isTransliteration ? View.VISIBLE : View.GONE);

            // a tap marks the aya as the place read; the star bookmarks it or takes it off
            row.setOnClickListener(v -> saveLastRead(getAdapterPosition() + 1));
            bookmark.setOnClickListener(v -> {
                // The position is read at tap time, so a recycled holder acts on the aya it now
                // shows.
                int aya = getAdapterPosition() + 1;
                if (app.bookmark.contains(sura, aya)) {
                    app.bookmark.remove(sura, aya);
                } else {
                    app.bookmark.add(sura, aya);
                }
                // The star is set from the store again after the change, not from the branch
                // taken.
                bookmark.setText(app.bookmark.contains(sura, aya) ? "\u2605" : "\u2606");
            });
        }
    }
}
