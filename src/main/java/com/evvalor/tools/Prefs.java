package com.evvalor.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to one preferences file. init(Context) must run before any other call, since the
 * lazy setup reads the stored context.
 */
public class Prefs {
    public static final String STORAGE_NAME = "ApplicationPrefs";
    /**
     * Created lazily on first use; all writes go through the one shared editor.
     */
    private static SharedPreferences settings = null;
    private static SharedPreferences.Editor editor = null;
    private static Context context = null;

    /**
     * Stores the context used to open the preferences file.
     * @param cntxt Reference to the application {@link Context}
     */
    public static void init(Context cntxt) {
        context = cntxt;
    }

    /**
     * Initializes the preferences file, in private mode, and its editor.
     */
    private static void init() {
        settings = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    /**
     * Adds a {@link String} property into the application's preferences list.
     * @param name The name of the property - used as the key for retrieving the property value
     * @param value The value associated with the property
     */
    public static void addStringProperty(String name, String value) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        editor.putString(name, value);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }

    /**
     * Returns the {@link String} representation of the property value.
     * @param name The name (key) of the property
     * @return The property value if the property exists - null otherwise
     */
    public static String getStringProperty(String name) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        return settings.getString(name, null);
    }

    /**
     * Adds a {@link Integer} property into the application's preferences list.
     * @param name The name of the property - used as the key for retrieving the property value
     * @param value The value associated with the property
     */
    public static void addIntProperty(String name, Integer value) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        // The Integer is unboxed, so a null value throws NullPointerException; the same holds for
        // the other boxed setters.
        editor.putInt(name, value);
        editor.commit();
    }

    /**
     * Returns the {@link Integer} representation of the property value.
     * @param name The name (key) of the property
     * @return The property value if the property exists - 0 otherwise
     */
    public static int getIntProperty(String name) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        // A missing key and a stored 0 both return 0; use containsKey to tell them apart.
        return settings.getInt(name, 0);
    }

    /**
     * Adds a {@link Boolean} property into the application's preferences list.
     * @param name The name of the property - used as the key for retrieving the property value
     * @param value The value associated with the property
     */
    public static void addBooleanProperty(String name, Boolean value) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        editor.putBoolean(name, value);
        editor.commit();
    }

    /**
     * Returns the {@link Boolean} representation of the property value.
     * @param name The name (key) of the property
     * @return The property value if the property exists - false otherwise
     */
    public static boolean getBooleanProperty(String name) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        return settings.getBoolean(name, false);
    }

    /**
     * Adds a {@link Float} property into the application's preferences list.
     * @param name The name of the property - used as the key for retrieving the property value
     * @param value The value associated with the property
     */
    public static void addFloatProperty(String name, Float value) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        editor.putFloat(name, value);
        editor.commit();
    }

    /**
     * Returns the {@link Float} representation of the property value.
     * @param name The name (key) of the property
     * @return The property value if the property exists - 0 otherwise
     */
    public static float getFloatProperty(String name) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        return settings.getFloat(name, 0);
    }

    /**
     * Adds a {@link Long} property into the application's preferences list.
     * @param name The name of the property - used as the key for retrieving the property value
     * @param value The value associated with the property
     */
    public static void addLongProperty(String name, Long value) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        editor.putLong(name, value);
        editor.commit();
    }

    /**
     * Returns the {@link Long} representation of the property value.
     * @param name The name (key) of the property
     * @return The property value if the property exists - 0 otherwise
     */
    public static long getLongProperty(String name) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        return settings.getLong(name, 0);
    }

    /**
     * Checks if a specific key already exists in the applications settings.
     * @param name The name of the property
     * @return True if the property exists - false otherwise
     */
    public static boolean containsKey(String name) {
        if ((settings == null) || (editor == null)) {
            init();
        }
        return settings.contains(name);
    }

    /**
     * Deletes a key from the application's {@link SharedPreferences}.
     *
     * @param name The name of the key to be deleted
     */
    public static void deleteKey(String name) {
        // containsKey runs the lazy setup, so editor is ready here.
        if (containsKey(name)) {
            editor.remove(name).commit();
        }
    }

    /**
     * Clears the entire {@link SharedPreferences}.
     */
    public static void clear() {
        if ((settings == null) || (editor == null)) {
            init();
        }
        editor.clear().commit();
    }

    /**
     * Stores name_size with the count and the items as name_0 to name_(n-1). Example: ["a","b"]
     * under "x" gives x_size=2, x_0="a", x_1="b".
     */
    public static void saveArray(List<String> array, String arrayName) {
        // Old entries are removed first so a shorter list leaves no stale items behind.
        if (containsKey(arrayName+"_size")) clearArray(arrayName);
        // This call also runs the lazy setup that the next line's editor needs; the size is
        // committed before the items.
        addIntProperty(arrayName + "_size", array.size());
        for (int pos = 0; pos < array.size(); pos++)    editor.putString(arrayName + "_" + pos, array.get(pos));
        editor.commit();
    }

    public static List<String> loadArray(String arrayName) {
        List<String> array = new ArrayList<>();
        if (containsKey(arrayName+"_size")) {
            int size = getIntProperty(arrayName + "_size");
            // A missing item, or one saved as null, comes back as null.
            for (int i = 0; i < size; i++)   array.add(getStringProperty(arrayName + "_" + i));
        }
        return array;
    }

    public static void clearArray(String arrayName) {
        if (containsKey(arrayName+"_size"))  {
            int size = getIntProperty(arrayName + "_size");
            // getIntProperty has set up editor. The items are removed in one commit, then the size
            // key is deleted.
            for (int i = 0; i < size; i++) editor.remove(arrayName + "_" + i);
            editor.commit();
            deleteKey(arrayName+"_size");
        }

    }

}
