package pt.alarm.alqurantafsir.artikel;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cv.alarmadzan.otomatis.R;

/**
 * A help article: its title and text on one scrolling page. Each subclass names its own.
 */
abstract class Artikel extends AppCompatActivity {

    private final int title;
    private final int text;

    Artikel(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artikel);
        ((TextView) findViewById(R.id.artikel_title)).setText(title);
        ((TextView) findViewById(R.id.artikel_text)).setText(text);
    }
}
