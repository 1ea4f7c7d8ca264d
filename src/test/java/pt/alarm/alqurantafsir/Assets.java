package pt.alarm.alqurantafsir;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies a shipped asset into the app's external files folder, where the app opens its databases. */
public class Assets {
    public static String copy(String name) throws IOException {
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(context.getExternalFilesDir(null), name);
        try (InputStream in = context.getAssets().open(name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file.getPath();
    }
}
