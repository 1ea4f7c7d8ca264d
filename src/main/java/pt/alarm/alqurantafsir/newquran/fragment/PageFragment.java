package pt.alarm.alqurantafsir.newquran.fragment;

import pt.alarm.alqurantafsir.newquran.model.MetaData;

/**
 * The Quran list's Page tab: each mushaf page with where it starts.
 */
public class PageFragment extends StartListFragment {

    @Override
    String label() {
        return "Halaman";
    }

    @Override
    int count() {
        return MetaData.PAGE_COUNT;
    }

    @Override
    int[] start(int n) {
        return MetaData.getPageStart(n);
    }
}
