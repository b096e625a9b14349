/*
 * Application subclass that prepares process-wide services at startup and holds static shared
 * state: default coordinates, a page size, the running instance and a user session cache. onCreate
 * initializes Firebase with Crashlytics collection on, tags crash reports with the stored
 * username, saves the instance, configures image loading, initializes Hawk before taking the
 * DataCache instance, and installs the default Calligraphy font.
 */
package com.rensalor;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.orhanobut.hawk.Hawk;

import com.rensalor.util.AppPreferences;
import com.rensalor.util.DataCache;
import com.rensalor.util.ImageLoader;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {
    public static Double latitude = 35.6892;
    public static Double longitude = 51.3890;
    public static int pageSize = 100;

    public static App instance;

    public static DataCache userSession;

    /**
     * Works only after onCreate has assigned instance; before that, instance is null and this call
     * throws NullPointerException.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // The user id is attached only when a non-empty username is stored, so anonymous sessions
        // report no id.
        if (!TextUtils.isEmpty(AppPreferences.getUsername(getApplicationContext())))
            FirebaseCrashlytics.getInstance().setUserId(AppPreferences.getUsername(getApplicationContext()));


        instance = this;

        ImageLoader.configureGlide(this);

        Hawk.init(this).build();
        userSession = DataCache.getInstance();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iran_sans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

    }
}
