package pt.alarm.alqurantafsir.newquran.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cv.alarmadzan.otomatis.R;

import pt.alarm.alqurantafsir.App;
import pt.alarm.alqurantafsir.newquran.activity.ViewerActivity;

/**
 * A Quran list tab of numbered divisions (pages, juz or hizb), each with the sura and ayah where it
 * starts; a tap opens the viewer there, as the sura list does.
 */
abstract class StartListFragment extends androidx.fragment.app.Fragment {

    /** The division's name, such as "Juz". */
    abstract String label();

    abstract int count();

    /** {sura, ayah} where division n (from 1) starts. */
    abstract int[] start(int n);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] rows = new String[count()];
        for (int n = 1; n <= rows.length; n++) {
            int[] start = start(n);
            rows[n - 1] = label() + " " + n + "   " + App.getSuraName(start[0]) + " : Ayat " + start[1];
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.auto_complete_item, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int[] start = start(position + 1);
                Intent intent = new Intent(getActivity(), ViewerActivity.class);
                intent.putExtra("PAGING", 1);
                intent.putExtra("SURA", start[0]);
                intent.putExtra("AYA", start[1]);
                startActivity(intent);
            }
        });
        return list;
    }
}
