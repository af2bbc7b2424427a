package com.user.society_security_system;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (see README): runs the backend stand-in and, as the app's host, Robolectric
 * launches Start_Page, the manifest's launcher, then prints what the screen shows.
 */
public class StartApp extends AppTest {
    @Test
    public void start() {
        System.out.println("Backend stand-in at " + backend.baseUrl());
        Start_Page page = launch(Start_Page.class);
        System.out.println("Screen: " + page.getSupportActionBar().getTitle());
        print(page.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
