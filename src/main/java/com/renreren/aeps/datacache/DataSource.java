/*
 * Opens the app's private preference file and exposes it through two views: shardPreferences for
 * string values and banks for the bank list. Both views share one SharedPreferences object and
 * write with commit. The platform caches each file per process, so a value written through one
 * DataSource is read back at once through any other, and creating a new one per use is cheap.
 */
package com.renreren.aeps.datacache;

import android.content.Context;
import android.content.SharedPreferences;

import com.renreren.aeps.data.BankDetailsMasterDataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store: string settings in one SharedPreferences file, and the bank list kept
 * there as JSON so it survives between launches.
 */
public class DataSource {

    private static final String PREFS_NAME = "com.renreren.aeps.prefs";
    private static final String BANKS_KEY = "BANKS";

    public final ShardPreferences shardPreferences;

    public final Banks banks;

    public DataSource(Context context) {
        // Application context, so the store keeps no reference to a screen.
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        shardPreferences = new ShardPreferences(preferences);
        banks = new Banks(preferences);
    }

    /**
     * String values by key; a key never set reads as null.
     */
    public static class ShardPreferences {

        private final SharedPreferences preferences;

        ShardPreferences(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getValue(String key) {
            return preferences.getString(key, null);
        }

        public void set(String key, String value) {
            // A null value removes the key, so getValue then returns null.
            preferences.edit().putString(key, value).commit();
        }
    }

    /**
     * The cached bank list. Each cacheBanks replaces the whole list.
     */
    public static class Banks {

        private final SharedPreferences preferences;

        private final Gson gson = new Gson();

        Banks(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void cacheBanks(List<BankDetailsMasterDataModel> banks) {
            preferences.edit().putString(BANKS_KEY, gson.toJson(banks)).commit();
        }

        /**
         * The cached list, empty when nothing has been cached.
         */
        public ArrayList<BankDetailsMasterDataModel> getAllBankss() {
            String json = preferences.getString(BANKS_KEY, null);
            ArrayList<BankDetailsMasterDataModel> list = null;
            if (json != null) {
                // The TypeToken subclass keeps the element type, so Gson builds
                // BankDetailsMasterDataModel objects rather than maps; malformed JSON throws
                // JsonSyntaxException to the caller.
                list = gson.fromJson(json, new TypeToken<ArrayList<BankDetailsMasterDataModel>>() {
                }.getType());
            }
            // The stored text "null", written when cacheBanks got null, parses to null and also
            // yields an empty list.
            return list != null ? list : new ArrayList<BankDetailsMasterDataModel>();
        }
    }
}
