package com.google.android.exoplayer2.ext.libass;

import android.content.Context;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import media.player2.MediaPlayer2;

public class AssUtil {
    private static String cache_relative_path = "fontcache";
    private static MediaPlayer2 corecallback = null;
    private static String file_conent = "<?xml version=\"1.0\"?><!DOCTYPE fontconfig SYSTEM \"fonts.dtd\"><fontconfig><dir>/system/fonts</dir><dir>/storage/emulated/0</dir><cachedir>NEED_TO_SAVE_CACHE</cachedir><config><rescan><int>30</int></rescan></config><match><edit name=\"family\" mode=\"append_last\"><string>sans-serif</string></edit></match><alias><family>serif</family><accept><family>Times New Roman</family><family>Times</family><family>Droid Serif</family></accept></alias><alias><family>sans-serif</family><accept><family>Arial</family><family>Roboto</family><family>Droid Sans</family></accept></alias><alias><family>monospace</family><accept><family>Courier New</family><family>Courier</family><family>Droid Sans Mono</family></accept></alias></fontconfig>\n\u0000";
    private static final String font_config = "fonts.conf";
    private static final String relativeConfigPath = "ass_mudule";
    private static String replace_with_current_path = "NEED_TO_SAVE_CACHE";

    @RequiresApi(api = 19)
    public static boolean checkConfigFile(Context context) {
        File dir = new File(context.getFilesDir().toString() + "/" + "ass_mudule");
        Log.e("AssUtil","dir:"+dir.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        File configPath = new File(context.getFilesDir().toString() + "/" + "ass_mudule" + "/" + font_config);
        if (!configPath.exists()) {
            try {
                FileOutputStream fout = new FileOutputStream(configPath);
                fout.write(file_conent.replace(replace_with_current_path, dir.toString() + "/" + cache_relative_path).getBytes(StandardCharsets.UTF_8));
                fout.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static boolean checkFontsCache(Context context) {
        File dir = new File(context.getFilesDir().toString() + "/" + "ass_mudule" + "/" + cache_relative_path);
        if (dir.exists()) {
            return true;
        }
        dir.mkdir();
        return false;
    }

    public static String getFonsconfPath(Context context) {
        return new File(context.getFilesDir().toString() + "/" + "ass_mudule" + "/" + font_config).toString();
    }

    public static boolean isCachePrepared(Context context, AssLibrary mAssLibrary) {
        checkFontsCache(context);
        return mAssLibrary.isCachePrepared();
    }

    public static void onCachePrepared() {
        Log.e("AssUtil","onCachePrepared");
        if (corecallback != null) {
            corecallback.stopPlayback();
            corecallback = null;
        }
    }

    public static void prepareCache(Context context, AssLibrary mAssLibrary) {
        checkFontsCache(context);
        mAssLibrary.prepare_cache();
    }

    public static void setCoreCallback(MediaPlayer2 callback) {
        corecallback = callback;
    }
}
