/*
 * Lists each saved bookmark as a sura name and aya number, read from the App's Bookmark each time
 * the screen comes back. A tap opens ViewerActivity with SURA and AYA from the tapped entry.
 */
package pt.alarm.alqurantafsir.newquran.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cv.alarmadzan.otomatis.R;

import java.util.ArrayList;
import java.util.List;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.base.activity.BaseActivity;

/**
 * The bookmarked ayat, oldest first; a tap opens the reader there.
 */
public class BookmarkActivity extends BaseActivity {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        list = findViewById(R.id.bookmark_list);
        // The empty view takes the list's place while there are no bookmarks.
        list.setEmptyView(findViewById(R.id.bookmark_empty));
    }

    // rebuilt on each return, since the reader may have added or taken off bookmarks
    @Override
    protected void onResume() {
        super.onResume();
        // The list is copied, so the positions the click handler looks up stay matched to the
        // names shown even if the shared list changes before the next resume.
        final List<int[]> bookmarks = new ArrayList<>(((App) getApplication()).bookmark.getList());
        List<String> names = new ArrayList<>();
        for (int[] b : bookmarks) {
            // b[0] is the sura and b[1] the aya, as Bookmark stores them.
            names.add(getString(R.string.reader_bookmark_item, App.getSuraName(b[0]), b[1]));
        }
        list.setAdapter(new ArrayAdapter<>(this, R.layout.auto_complete_item, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ViewerActivity.class);
            intent.putExtra("PAGING", 1);
            intent.putExtra("SURA", bookmarks.get(position)[0]);
            intent.putExtra("AYA", bookmarks.get(position)[1]);
            startActivity(intent);
        });
    }
}
