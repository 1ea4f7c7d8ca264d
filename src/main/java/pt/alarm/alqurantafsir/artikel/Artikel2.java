package pt.alarm.alqurantafsir.artikel;

import cv.alarmadzan.otomatis.R;

/**
 * Help article 2: when the athan does not sound (battery optimisation).
 */
public class Artikel2 extends Artikel {

    public Artikel2() {
        super(R.string.artikel2_title, R.string.artikel2_text);
    }
}
