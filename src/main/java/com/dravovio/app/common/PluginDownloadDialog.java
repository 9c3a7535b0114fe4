package com.dravovio.app.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dravovio.app.android.R;
import com.dravovio.pl.base.dialog.BaseDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The progress dialog of a feature-module download: its title, the percent downloaded, and the
 * two buttons (positive: keep downloading in the background; negative: cancel).
 */
public class PluginDownloadDialog extends BaseDialog {
    private final String title;
    private int progress;
    private Function1<Dialog, Unit> positiveClickCallback;
    private Function1<Dialog, Unit> negativeClickCallback;

    public PluginDownloadDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_plugin_download;
    }

    @Override
    public ViewBinding getBinding() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.plugin_download_title)).setText(title);
        findViewById(R.id.plugin_download_positive).setOnClickListener(v -> {
            if (positiveClickCallback != null) {
                positiveClickCallback.invoke(this);
            }
        });
        findViewById(R.id.plugin_download_negative).setOnClickListener(v -> {
            if (negativeClickCallback != null) {
                negativeClickCallback.invoke(this);
            }
        });
        setProgress(progress);
    }

    public void setPositiveClickCallback(Function1<Dialog, Unit> callback) {
        this.positiveClickCallback = callback;
    }

    public void setNegativeClickCallback(Function1<Dialog, Unit> callback) {
        this.negativeClickCallback = callback;
    }

    /** Percent downloaded, 0-100. */
    public void setProgress(int progress) {
        this.progress = progress;
        ProgressBar bar = findViewById(R.id.plugin_download_progress);
        if (bar != null) {
            bar.setProgress(progress);
        }
    }
}
