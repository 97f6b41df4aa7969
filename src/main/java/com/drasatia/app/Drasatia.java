package com.drasatia.app;

import android.app.Application;

import com.drasatia.app.util.data.Model;
import com.squareup.otto.Bus;

import java.util.Locale;

public class Drasatia extends Application {
    public static Drasatia app;
    public static Model model;
    public static Bus bus;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the bus and model are built, so their constructors can already reach it; all
        // three stay null until onCreate runs.
        app = this;
        bus = new Bus();
        model = new Model(this);
    }

    /**
     * True when the device language is Polish; texts with a Polish and an English version pick by it.
     */
    public static boolean isPL() {
        return "pl".equals(Locale.getDefault().getLanguage());
    }
}
