package pt.alarm.alqurantafsir.artikel;

import cv.alarmadzan.otomatis.R;

/**
 * Help article 4: finding the qibla.
 */
public class Artikel4 extends Artikel {

    public Artikel4() {
        super(R.string.artikel4_title, R.string.artikel4_text);
    }
}
