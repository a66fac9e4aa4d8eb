/*
 * Stores the user as Gson JSON under the key "user" in a private preferences file named "app", and
 * parses it back on every read.
 */
package com.norvovio.mobile.fullcustomerservice;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvovio.mobile.fullcustomerservice.model.entity.User;

/**
 * Keeps the signed-in user in SharedPreferences; null when nobody is signed in.
 */
public class App extends Application {

    private SharedPreferences prefs() {
        return getSharedPreferences("app", MODE_PRIVATE);
    }

    public User getCurrentUser() {
        // A missing key gives a null string, and fromJson of null returns null, which is how the
        // signed-out case comes out.
        return new Gson().fromJson(prefs().getString("user", null), User.class);
    }

    public void saveUser(User user) {
        // Putting null removes the key, and apply updates the in-memory values at once, so the
        // next read already sees the change.
        prefs().edit().putString("user", user == null ? null : new Gson().toJson(user)).apply();
    }
}
