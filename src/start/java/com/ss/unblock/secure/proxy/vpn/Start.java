/*
 * Drives one full launch under Robolectric and dumps every screen it reaches. StandInServers is
 * started first, Host launches the first activity, and the Host.run calls let the given
 * milliseconds pass. If a privacy dialog is showing it is dumped and then accepted. The test then
 * waits for the splash activity to be destroyed and dumps each activity Host.screens returns. Each
 * dump goes through show, which prints visible texts with the recursive printTexts and renders the
 * decor view to a PNG.
 */
package com.ss.unblock.secure.proxy.vpn;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.StandInServers;

/**
 * Starts the app as Android would, with the stand-in servers up: the launcher activity, then each
 * screen it reaches, printed and saved under target/screens/. A first-time user agrees to the
 * privacy policy and does nothing else.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws IOException {
        StandInServers.start();
        Activity splash = Host.launch();
        Host.run(500);
        // The dialog is taken from ShadowDialog, so it is found only if it was the most recent one
        // shown; the instanceof and isShowing checks let the run go on when no privacy dialog is
        // up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy instanceof AlertDialog && privacy.isShowing()) {
            // This dump must come before the click, because pressing the positive button of an
            // AlertDialog dismisses it.
            show("privacy", privacy.getWindow().getDecorView());
            ((AlertDialog) privacy).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Host.run(1000);
        show("splash", splash.getWindow().getDecorView());
        // Polls in 100 ms slices and stops as soon as the splash is destroyed; if it never is, the
        // loop still ends after 600 slices and the dumps below show whatever is open.
        for (long t = 0; t < 60000 && !splash.isDestroyed(); t += 100) {
            Host.run(100);
        }
        Host.run(3000);
        // Files are named by simple class name, so two open activities of the same class write the
        // same PNG and the later one wins.
        for (Activity activity : Host.screens()) {
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        }
    }

    /**
     * The view must already be laid out, since a width or height of 0 makes Bitmap.createBitmap
     * throw IllegalArgumentException. The path is relative to the working directory, mkdirs
     * creates it on first use, and an existing file is overwritten; the quality 100 is ignored for
     * lossless PNG.
     */
    private static void show(String name, View root) throws IOException {
        System.out.println("== " + name);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + file + ")");
    }

    /**
     * Walks depth first in child order; isShown is false when the view or any ancestor is hidden,
     * so a hidden subtree is skipped whole, and button labels print too because buttons are
     * TextViews.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
