/*
 * Shows a bottom sheet where the user picks a sura and an ayah, then opens the reader at that
 * place. The sura spinner lists numbered names, and each sura selection refills the ayah spinner
 * with localized numbers from 1 up to that sura's ayah count. Each spinner keeps its current
 * 1-based choice in its view tag, and the OK button reads both tags. The activity string given at
 * construction picks what OK does: it either starts ViewerActivity with PAGING, SURA and AYA
 * extras, or relaunches the current activity with those extras written into its own intent.
 */
package pt.alarm.alqurantafsir.newquran.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cv.alarmadzan.otomatis.R;

import pt.alarm.alqurantafsir.layout.QuranSpinner;
import pt.alarm.alqurantafsir.newquran.activity.ViewerActivity;
import pt.alarm.alqurantafsir.newquran.model.MetaData;

public class DialogJump extends BottomSheetDialogFragment {

    public static final String TAG = "DialogJump";

    /**
     * Checked in the OK handler against "HomeActivity" and "ViewerActivity"; with any other value
     * OK only dismisses the sheet.
     */
    private final String activity;
    /**
     * Passed on unchanged as the PAGING extra in both OK branches.
     */
    private final int mPaging;

    public DialogJump(int paging, String activity) {
        mPaging = paging;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.dialog_jump, container, false);

        final QuranSpinner suraSpinner = rootLayout.findViewById(R.id.sura_spinner);
        // SRC_ATOP tints only the drawn pixels of the spinner background, so its shape stays and
        // its colour becomes newtext_primary.
        suraSpinner.getBackground().setColorFilter(getResources().getColor(R.color.newtext_primary), PorterDuff.Mode.SRC_ATOP);
        String[] suraNames = getContext().getResources().getStringArray(R.array.sura_name_id);

        StringBuilder sb = new StringBuilder();
        // Rewrites each name in place with a 1-based prefix, so entry 0 holding "Al-Fatihah"
        // becomes "1. Al-Fatihah"; the builder is emptied after each pass so it holds one entry at
        // a time.
        for (int i = 0; i < suraNames.length; i++) {
            sb.append(i + 1).append(". ").append(suraNames[i]);
            suraNames[i] = sb.toString();
            sb.setLength(0);
        }
        ArrayAdapter<String> suraAdapter = new ArrayAdapter<>(getContext(), R.layout.auto_complete_item,suraNames);
        suraSpinner.setAdapter(suraAdapter);

        QuranSpinner ayahSpinner = rootLayout.findViewById(R.id.ayah_spinner);
        ayahSpinner.getBackground().setColorFilter(getResources().getColor(R.color.newtext_primary), PorterDuff.Mode.SRC_ATOP);
        // Starts empty and is filled only by the sura listener. Only the drop-down rows are
        // centred; the closed spinner keeps the default layout.
        final ArrayAdapter<CharSequence> ayahAdapter = new ArrayAdapter<CharSequence>(getContext(),  R.layout.auto_complete_item) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        };
        ayahSpinner.setAdapter(ayahAdapter);


        suraSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback arrives with no tag set. It fills the ayah list from entry 0
                // of SURA_NUM_AYAHS and stores 1. Later selections store the 1-based sura number,
                // so position 2 stores 3.
                if (suraSpinner.getTag() == null) { // for initial setup
                    for (int i = 1; i <= MetaData.SURA_NUM_AYAHS[0]; i++) {
                        ayahAdapter.add(MetaData.getLocalizedNumber(i));
                    }
                    suraSpinner.setTag(1);
                } else {
                    // Clearing first stops the old sura's numbers from staying behind, for example
                    // when switching from a long sura to a shorter one.
                    ayahAdapter.clear();

                    // Spinner positions are 0-based while sura numbers start at 1, so position 1
                    // asks getNumAyahs(2).
                    int suraIndex = position + 1;
                    int numAyahs = MetaData.getNumAyahs(suraIndex);
                    for (int i = 1; i <= numAyahs; i++) {
                        ayahAdapter.add(MetaData.getLocalizedNumber(i));
                    }
                    suraSpinner.setTag(suraIndex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ayahSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the sura spinner: the first callback stores 1, and later ones
                // store the 1-based ayah.
                if (ayahSpinner.getTag() == null) {
                    ayahSpinner.setTag(1);
                } else {
                    // Position 0 stores ayah 1, matching the localized numbers added from 1
                    // upward.
                    ayahSpinner.setTag(position + 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AppCompatTextView cancel = rootLayout.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        AppCompatTextView okey = rootLayout.findViewById(R.id.okey);
        okey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Unboxes the Integer tags written by the two selection listeners.
                int sura = (int) suraSpinner.getTag();
                int aya = (int) ayahSpinner.getTag();

                if (activity.equals("HomeActivity")) {
                    Intent intent = new Intent(getActivity(), ViewerActivity.class);
                    // NO_HISTORY keeps the viewer off the back stack once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("PAGING", mPaging);
                    intent.putExtra("SURA", sura);
                    intent.putExtra("AYA", aya);
                    startActivity(intent);
                } else if (activity.equals("ViewerActivity")) {
                    // Reuses the running activity's own intent so its other extras stay, and
                    // overwrites only the three position extras; finishing and then starting that
                    // intent relaunches the viewer at the chosen place.
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("PAGING", mPaging);
                    intent.putExtra("SURA", sura);
                    intent.putExtra("AYA", aya);
                    getActivity().finish();
                    getActivity().startActivity(intent);
                }

            }
        });

        return rootLayout;
    }
}
