package pt.alarm.alqurantafsir.newquran.fragment;

import pt.alarm.alqurantafsir.newquran.model.MetaData;

/**
 * The Quran list's Hizb tab: each hizb with where it starts.
 */
public class HizbFragment extends StartListFragment {

    @Override
    String label() {
        return "Hizb";
    }

    @Override
    int count() {
        return MetaData.HIZB_COUNT;
    }

    @Override
    int[] start(int n) {
        return MetaData.getHizbStart(n);
    }
}
