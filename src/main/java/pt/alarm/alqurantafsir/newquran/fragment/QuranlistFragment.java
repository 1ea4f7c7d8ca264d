/*
 * Builds the Quran index screen: a four-tab pager of sura, page, juz and hizb lists with its tab
 * strip, a last-read card and a bookmark button. The last-read surah, ayah and paging come from
 * PrefManager. The card's text is set when the view is created and set again on each resume, so it
 * shows reading done in other screens. Tapping the card opens ViewerActivity at the stored place.
 * onAttach has to run before onCreateView, because the BaseActivity it stores supplies the
 * application, the preferences and the intent context.
 */
package pt.alarm.alqurantafsir.newquran.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import cv.alarmadzan.otomatis.R;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.base.activity.BaseActivity;
import pt.alarm.alqurantafsir.base.prefs.PrefManager;
import pt.alarm.alqurantafsir.base.util.Methods;
import pt.alarm.alqurantafsir.layout.TextViewSFProDisplayMedium;
import pt.alarm.alqurantafsir.newquran.activity.BookmarkActivity;
import pt.alarm.alqurantafsir.newquran.activity.ViewerActivity;
import pt.alarm.alqurantafsir.newquran.model.MetaData;

public class QuranlistFragment extends Fragment {

    /**
     * Application cast; its metaData turns the stored surah number into a Sura for the card text.
     */
    private App app;
    private BaseActivity baseActivity;
    private ViewPager mPager;
    private PrefManager prefManager;
    private Methods methods;

    private TextViewSFProDisplayMedium info_surat;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other host throws ClassCastException here.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quranlist, container, false);
        app = (App) baseActivity.getApplication();

        prefManager = new PrefManager(baseActivity);
        methods = new Methods(baseActivity);

        SmartTabLayout viewPagerTab = rootView.findViewById(R.id.tabs);
        PagerAdapter mAdapter = new PagerAdapter(getChildFragmentManager(), 4);

        mPager = rootView.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Linked after setAdapter so the tab strip can read the titles from getPageTitle.
        viewPagerTab.setViewPager(mPager);

        LinearLayout lastread = rootView.findViewById(R.id.index_last_read);
        info_surat  = rootView.findViewById(R.id.info_surat);
        // Needs info_surat assigned on the line above, since it writes straight into that view.
        lastReadContainer();

        lastread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, ViewerActivity.class);
                // Preferences are read when the card is tapped, not when the view is built, so the
                // latest saved place is used.
                intent.putExtra("PAGING", prefManager.getLastReadPaging(baseActivity));
                intent.putExtra("SURA", prefManager.getLastReadSurah(baseActivity));
                intent.putExtra("AYA", prefManager.getLastReadAyah(baseActivity));
                startActivity(intent);
            }
        });

        AppCompatImageView bookmark = rootView.findViewById(R.id.openGo);
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefManager.animateHeartButton(v);
                startActivity(new Intent(baseActivity, BookmarkActivity.class));
            }
        });

        return rootView;
    }

    private void lastReadContainer() {
        // Looks up the stored surah number and writes text such as "Qs. <name> : Ayat 5", where
        // the ayah is read from preferences again.
        MetaData.Sura sura = app.metaData.getSura(prefManager.getLastReadSurah(baseActivity));
        info_surat.setText("Qs. "+App.getSuraName(sura.index)+" : "+"Ayat "+prefManager.getLastReadAyah(baseActivity));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the card after returning from the viewer, where the last-read place may have
        // changed.
        lastReadContainer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the index of the currently shown tab under the "SURA" key.
        outState.putInt("SURA", mPager.getCurrentItem());
    }

    /**
     * Static, so the adapter holds no reference to the enclosing fragment.
     */
    private static class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int index) {
            // The order here must match the titles array; any index past 3 falls back to the sura
            // list, though getCount limits the pager to 0..3.
            switch (index) {
                case 0:
                    return new SuraFragment();
                case 1:
                    return new PageFragment();
                case 2:
                    return new JuzFragment();
                case 3:
                    return new HizbFragment();
                default:
                    return new SuraFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexed directly, so a position outside 0..3 would throw
            // ArrayIndexOutOfBoundsException.
            String[] titles = new String[] {"Sura","Page","Juz","Hizb"};
            return titles[position];
        }

        @Override
        public int getCount() {
            return 4;
        }

    }
}
