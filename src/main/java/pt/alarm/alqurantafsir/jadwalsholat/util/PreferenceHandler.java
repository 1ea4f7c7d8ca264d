/*
 * Copies every instance field of UserConfig to and from SharedPreferences by reflection, using the
 * field's name as the key. Int fields go through putInt and getInt, and every other field goes
 * through putString and getString. getSingleton builds the one handler lazily from App.app, so
 * App.app must be set before the first call. getUserConfig writes saved values into the UserConfig
 * singleton itself rather than into a new object. Adding a field to UserConfig therefore adds a
 * key with no change here, while renaming a field strands its saved value under the old key.
 */
package pt.alarm.alqurantafsir.jadwalsholat.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import pt.alarm.alqurantafsir.App;

/**
 * Saves UserConfig, field by field, in the app's "user_config" preferences and loads it back
 * when the app starts. It uses the App's context, since getSingleton takes none.
 */
public class PreferenceHandler {

    /**
     * Created on the first getSingleton call and kept for the life of the process.
     */
    private static PreferenceHandler singleton;
    private final SharedPreferences preferences;

    private PreferenceHandler(Context context) {
        preferences = context.getSharedPreferences("user_config", Context.MODE_PRIVATE);
    }

    public static PreferenceHandler getSingleton() {
        if (singleton == null) singleton = new PreferenceHandler(App.app);
        return singleton;
    }

    public void addUserConfig(UserConfig userConfig) {
        SharedPreferences.Editor editor = preferences.edit();
        try {
            for (Field field : settings()) {
                // The type test must mirror the one in getUserConfig, or a value saved with
                // putString would be read back with getInt.
                if (field.getType() == int.class) editor.putInt(field.getName(), field.getInt(userConfig));
                else editor.putString(field.getName(), (String) field.get(userConfig));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getUserConfig already sees these values.
        editor.apply();
    }

    /** Fills the singleton with what was saved; a setting never saved keeps its default. */
    public UserConfig getUserConfig() {
        UserConfig userConfig = UserConfig.getSingleton();
        try {
            for (Field field : settings()) {
                // Skipping absent keys leaves the field's initializer in place; with no saved
                // "mazhab" key, the field stays "shafi3i".
                if (!preferences.contains(field.getName())) continue;
                // The default 0 is never used, because contains has just confirmed that the key
                // exists.
                if (field.getType() == int.class) field.setInt(userConfig, preferences.getInt(field.getName(), 0));
                else field.set(userConfig, preferences.getString(field.getName(), null));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return userConfig;
    }

    /**
     * Field order from getDeclaredFields is unspecified, which does not matter here because each
     * field is saved and loaded under its own name.
     */
    private static java.util.List<Field> settings() {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        for (Field field : UserConfig.class.getDeclaredFields()) {
            // This excludes UserConfig.singleton, which is not a setting.
            if (Modifier.isStatic(field.getModifiers())) continue;
            // The setting fields are private, so reflection needs this before reading or writing
            // them.
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
