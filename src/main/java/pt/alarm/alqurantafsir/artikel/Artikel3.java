package pt.alarm.alqurantafsir.artikel;

import cv.alarmadzan.otomatis.R;

/**
 * Help article 3: setting the location.
 */
public class Artikel3 extends Artikel {

    public Artikel3() {
        super(R.string.artikel3_title, R.string.artikel3_text);
    }
}
