package pt.alarm.alqurantafsir.newquran.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's bookmarked ayahs, kept in their own preferences file as "sura:aya" entries in the
 * order they were added.
 */
public class Bookmark {
    private static final String KEY = "bookmarks";
    private final ArrayList<int[]> list = new ArrayList<>();
    private SharedPreferences pref;

    /** Reads the saved bookmarks; must run before add or remove. */
    public void load(Context context) {
        pref = context.getSharedPreferences("bookmark", Context.MODE_PRIVATE);
        list.clear();
        for (String entry : pref.getString(KEY, "").split(",")) {
            if (entry.isEmpty()) continue;
            String[] parts = entry.split(":");
            list.add(new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])});
        }
    }

    /** The bookmarks as {sura, aya}, oldest first. */
    public List<int[]> getList() {
        return list;
    }

    public boolean contains(int sura, int aya) {
        return indexOf(sura, aya) >= 0;
    }

    /** Adds and saves the bookmark; one already there is not added twice. */
    public void add(int sura, int aya) {
        if (contains(sura, aya)) return;
        list.add(new int[]{sura, aya});
        save();
    }

    public void remove(int sura, int aya) {
        int i = indexOf(sura, aya);
        if (i < 0) return;
        list.remove(i);
        save();
    }

    private int indexOf(int sura, int aya) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)[0] == sura && list.get(i)[1] == aya) return i;
        }
        return -1;
    }

    private void save() {
        StringBuilder entries = new StringBuilder();
        for (int[] b : list) {
            if (entries.length() > 0) entries.append(',');
            entries.append(b[0]).append(':').append(b[1]);
        }
        pref.edit().putString(KEY, entries.toString()).apply();
    }
}
