package pt.alarm.alqurantafsir.artikel;

import cv.alarmadzan.otomatis.R;

/**
 * Help article 5: reading the Qur'an and its tajweed colours.
 */
public class Artikel5 extends Artikel {

    public Artikel5() {
        super(R.string.artikel5_title, R.string.artikel5_text);
    }
}
