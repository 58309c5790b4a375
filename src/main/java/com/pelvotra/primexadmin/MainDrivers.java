/*
 * Hosts the drivers' screen, where a bottom navigation bar swaps either FrgLoadDrivers or
 * FrgProfile into the FrgMainDrivers container. FrgLoadDrivers is placed there when the activity
 * is created. Crash reporting starts before the layout is inflated, and the Calligraphy context
 * wrap applies fonts.
 */
package com.pelvotra.primexadmin;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.pelvotra.primexadmin.fragment.FrgLoadDrivers;
import com.pelvotra.primexadmin.fragment.FrgProfile;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainDrivers extends AppCompatActivity {

    /**
     * Each of the two known ids replaces the fragment in FrgMainDrivers with a new one and returns
     * true to mark the item selected. Any other id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment fragment = null;
            FragmentTransaction transaction;
            // An empty bundle is given as arguments, so fragments get an empty bundle rather than
            // null. It is set before commit, which only schedules the transaction.
            Bundle data = new Bundle();
            switch (item.getItemId()) {
                case R.id.nav_boxdrivers:
                    fragment = new FrgLoadDrivers();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.FrgMainDrivers, fragment);
                    fragment.setArguments(data);
                    transaction.commit();
                    return true;

                case R.id.nav_profiledrivers:
                    fragment = new FrgProfile();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.FrgMainDrivers, fragment);
                    fragment.setArguments(data);
                    transaction.commit();
                    return true;
            }
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main_drivers);

        Fragment fragment = null;
        FragmentTransaction transaction;
        Bundle data = new Bundle();
        // The default fragment is placed on every creation, including one with saved state. The
        // layout set just above must already supply FrgMainDrivers.
        fragment = new FrgLoadDrivers();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.FrgMainDrivers, fragment);
        fragment.setArguments(data);
        transaction.commit();
        BottomNavigationView navigation = findViewById(R.id.navigation);
        // The listener is attached after the default fragment is placed, so that first placement
        // does not pass through it.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any view is inflated, is what lets the
        // Calligraphy font attributes take effect.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
