package pt.alarm.alqurantafsir.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import pt.alarm.alqurantafsir.newquran.tajweed.FontCache;

/**
 * A TextView in the Qalam Majeed (IndoPak) face (fonts/qalammajeed3.ttf), for text from
 * Constant.fixArabicIndo.
 */
public class TextViewQalamajeed extends AppCompatTextView {

    public TextViewQalamajeed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.get().getFont(context, "fonts/qalammajeed3.ttf"));
    }
}
