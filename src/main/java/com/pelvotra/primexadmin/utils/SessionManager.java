/*
 * Stores the signed-in user's employee id, user id, name, department and API token in a private
 * SharedPreferences file and reads them back. setUpdateUser writes all five at once, and setLogOut
 * removes every key in the file. Reads fall back to 0 or an empty string when nothing was saved,
 * so a missing value looks the same as a stored 0 or empty one.
 */
package com.pelvotra.primexadmin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvotra.primexadmin.connection.PrimexConnection;

/**
 * The signed-in user's session, kept in SharedPreferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "PrimexAdminSession";
    private static final String KEY_ID_EMPLOYE = "IdEmploye";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_NAME = "Name";
    private static final String KEY_DEPART = "Depart";
    private static final String KEY_API_TOKEN = "ApiToken";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All five keys go through one editor and one apply(). apply() writes to disk in the
     * background but updates the in-memory values at once, so a getter called right afterwards
     * already sees the new values.
     */
    public void setUpdateUser(int idEmploye, int id, String name, String depart, String apiToken) {
        pref.edit()
                .putInt(KEY_ID_EMPLOYE, idEmploye)
                .putInt(KEY_USER_ID, id)
                .putString(KEY_NAME, name)
                .putString(KEY_DEPART, depart)
                .putString(KEY_API_TOKEN, apiToken)
                .apply();
    }

    /**
     * The employee id of the user.
     */
    public int getId() {
        return pref.getInt(KEY_ID_EMPLOYE, 0);
    }

    /**
     * The user id, sent as UserEntry.
     */
    public int getUserId() {
        return pref.getInt(KEY_USER_ID, 0);
    }

    public String getName() {
        return pref.getString(KEY_NAME, "");
    }

    public String getApiToken() {
        // Returns "" before a login and after setLogOut.
        return pref.getString(KEY_API_TOKEN, "");
    }

    /**
     * Returns the fixed base URL from PrimexConnection, not anything stored in the preferences.
     */
    public String getUrl() {
        return PrimexConnection.BASE_URL;
    }

    public void setLogOut() {
        // clear() drops every key in this preferences file, including any not listed above.
        pref.edit().clear().apply();
    }
}
