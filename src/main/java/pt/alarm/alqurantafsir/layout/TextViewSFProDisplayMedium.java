/*
 * Applies the SF Pro Display Medium face from FontCache in its only constructor, the one layout
 * inflation uses.
 */
package pt.alarm.alqurantafsir.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import pt.alarm.alqurantafsir.newquran.tajweed.FontCache;

/**
 * A TextView in the SF Pro Display Medium face (fonts/SFProDisplay-Medium.ttf).
 */
public class TextViewSFProDisplayMedium extends AppCompatTextView {

    public TextViewSFProDisplayMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The face is applied during construction, so text set later in XML or code shows in this
        // face.
        setTypeface(FontCache.get().getFont(context, "fonts/SFProDisplay-Medium.ttf"));
    }
}
