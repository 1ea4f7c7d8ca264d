/*
 * Takes min, max, saved size, title and sample from the kind, with latin as the default for all
 * five. It then maps the seek bar's 0-based progress onto that range by adding the minimum. A
 * listener keeps the number and the preview size in step with the bar, and OK writes low plus
 * progress through the saver of the same kind; Cancel saves nothing.
 */
package pt.alarm.alqurantafsir.newquran.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cv.alarmadzan.otomatis.R;

import pt.alarm.alqurantafsir.base.prefs.PrefManager;

/**
 * Picks one text size of the reader: "arab", "arti" (translation) or "latin" (any other kind is
 * taken as latin). A seek bar runs between PrefManager's TEXTSIZE_MIN_* and TEXTSIZE_MAX_* for
 * that kind, a sample shows the size, and OK saves it.
 */
public class DialogFontsize extends DialogFragment {

    private static final String KIND = "kind";

    /** For the system's re-creation: the kind comes back with the saved arguments. */
    public DialogFontsize() {
    }

    /**
     * The kind goes into the arguments, not a field, so it survives re-creation.
     */
    public DialogFontsize(String kind) {
        Bundle args = new Bundle();
        args.putString(KIND, kind);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        // A missing kind is null here and falls to latin, since each equals is called on the
        // literal.
        final String kind = requireArguments().getString(KIND);
        String min = PrefManager.TEXTSIZE_MIN_LATIN, max = PrefManager.TEXTSIZE_MAX_LATIN;
        String saved = PrefManager.getSavedTextSizeLatin(context);
        int title = R.string.setting_quran_size_latin, sample = R.string.fontsize_sample_latin;
        if ("arab".equals(kind)) {
            min = PrefManager.TEXTSIZE_MIN_ARAB;
            max = PrefManager.TEXTSIZE_MAX_ARAB;
            saved = PrefManager.getSavedTextSizeArab(context);
            title = R.string.setting_quran_size_arab;
            sample = R.string.fontsize_sample_arab;
        } else if ("arti".equals(kind)) {
            min = PrefManager.TEXTSIZE_MIN_ARTI;
            max = PrefManager.TEXTSIZE_MAX_ARTI;
            saved = PrefManager.getSavedTextSizeArti(context);
            title = R.string.setting_quran_size_arti;
            sample = R.string.fontsize_sample_arti;
        }
        // Bounds and saved sizes are stored as strings of whole numbers and parsed here.
        final int low = Integer.parseInt(min);
        int high = Integer.parseInt(max);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fontsize, null);
        final TextView value = view.findViewById(R.id.fontsize_value);
        final TextView preview = view.findViewById(R.id.fontsize_preview);
        preview.setText(sample);
        final SeekBar seek = view.findViewById(R.id.fontsize_seek);
        SeekBar.OnSeekBarChangeListener shown = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // With low 12, progress 6 shows and previews 18.
                value.setText(String.valueOf(low + progress));
                preview.setTextSize(low + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        // The listener is set before max and progress, so any change those two calls make updates
        // the labels.
        seek.setOnSeekBarChangeListener(shown);
        // The max comes before the progress so the saved size is measured against this kind's
        // range; with low 12 and high 30 the bar runs 0 to 18.
        seek.setMax(high - low);
        // the seek bar keeps a saved size outside the bounds at the nearest bound
        seek.setProgress(Integer.parseInt(saved) - low);
        // Called directly because setting a progress equal to the current one fires no callback; a
        // saved size equal to low would otherwise leave the labels empty.
        shown.onProgressChanged(seek, seek.getProgress(), false);

        return new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The same low plus progress as shown, saved as a string under the dialog's
                    // kind.
                    String size = String.valueOf(low + seek.getProgress());
                    if ("arab".equals(kind)) {
                        PrefManager.saveTextSizeArab(context, size);
                    } else if ("arti".equals(kind)) {
                        PrefManager.saveTextSizeArti(context, size);
                    } else {
                        PrefManager.saveTextSizeLatin(context, size);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
