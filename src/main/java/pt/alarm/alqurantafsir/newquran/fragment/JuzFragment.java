package pt.alarm.alqurantafsir.newquran.fragment;

import pt.alarm.alqurantafsir.newquran.model.MetaData;

/**
 * The Quran list's Juz tab: each juz with where it starts.
 */
public class JuzFragment extends StartListFragment {

    @Override
    String label() {
        return "Juz";
    }

    @Override
    int count() {
        return MetaData.JUZ_COUNT;
    }

    @Override
    int[] start(int n) {
        return MetaData.getJuzStart(n);
    }
}
