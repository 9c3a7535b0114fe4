/*
 * Dialog that lets the user search online subtitles for the current video. Opening it pauses
 * playback and pre-fills the keyword with the video title minus its extension. It also loads the
 * language list, picking the saved language, else the device language, else the first entry.
 * Search shows a loading dialog, hides this one and hands the result to SearchResultCallback,
 * which later shows it again, dismisses it or opens a selection dialog. Picking a language hides
 * this dialog behind a language dialog, stores the choice in preferences and shows this one again
 * when that dialog closes.
 */
package com.dravovio.ff.app.player.core.controller.subtitle.ui;

import by.kirich1409.viewbindingdelegate.internal.UtilsKt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import di.AssistPlay2;

import viewbinding.BindingDelegates;

import by.kirich1409.viewbindingdelegate.ViewBindingProperty;


import com.dravovio.app.android.R;
import com.dravovio.ff.app.player.core.controller.dialog.BaseControllerDialog;
import com.dravovio.md.database.entity.FileInfo;
import com.dravovio.subt.language.SubLanguage;
import com.dravovio.subt.model.OSubtitle;
import com.player.ui.databinding.PlayerUiOnlineSubtitleBinding;
import com.safedk.android.utils.Logger;

import app.common2.ContextExtensionsKt;

import device.PrefsUtils;

import app.util3.FileExtensions;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import media.player.Player;

import player.model.PlayerUiEntity;
import player.model.SubtitleExtensions;

import app.subtitle4.SubtitleHelper;

import app.util.PLog;

import java.util.List;

public final class SubtitleOnlineDialog extends BaseControllerDialog implements View.OnClickListener {
    /**
     * Inflates the view binding on demand. getBinding reads it through the single property
     * reference held in $$delegatedProperties.
     */
    private final ViewBindingProperty bindingDelegate;

    public static final KProperty<Object>[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(SubtitleOnlineDialog.class, "binding", "getBinding()Lcom/player/ui/databinding/PlayerUiOnlineSubtitleBinding;", 0))};

    /**
     * Source tag added to every tracked event except the one for opening the subtitle website. The
     * search callback reads it directly.
     */
    final String from;
    /**
     * True for cast playback. It switches the background colour and window animation, and enables
     * dimming in onCreate; the search callback and the language dialog also receive it.
     */
    final boolean isCastPlay;
    private final int layoutId;

    /**
     * Null until the language list loads or the user picks a language. searchSubtitle does nothing
     * while it is null.
     */
    private SubLanguage curSubLanguage;

    public SubtitleOnlineDialog(Context context, final boolean isCastPlay, String from) {
        super(context, null, 2, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(from, "from");
        this.isCastPlay = isCastPlay;
        this.from = from;
        this.layoutId = R.layout.player_ui_online_subtitle;
        this.bindingDelegate = BindingDelegates.viewBinding(this, UtilsKt.emptyVbCallback(), new OnlineSubtitleBindingFactory());
    }

    @Override
    public int getBackgroundColor() {
        if (isCastPlay) {
            return Color.parseColor("#f8292929");
        }

        return Color.parseColor("#cc292929");
    }

    @Override
    public PlayerUiOnlineSubtitleBinding getBinding() {
        return (PlayerUiOnlineSubtitleBinding) bindingDelegate.getValue(this, $$delegatedProperties[0]);
    }


    public final SubLanguage getCurSubLanguage() {
        return curSubLanguage;
    }


    @Override
    public int getHeight() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_320);
    }


    @Override
    public int getLayoutId() {
        return layoutId;
    }


    @Override
    public String getSubTag() {
        return "subtitle_online_dialog";
    }


    /**
     * Width and height read the same dimension, so the window is square.
     */
    @Override
    public int getWidth() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_320);
    }

    @Override
    public int getWindowAnimStyleId() {
        // Cast playback opens without an enter animation; otherwise the base dialog's style is
        // used.
        if (isCastPlay) {
            return R.style.NoEnterAnimationDialog;
        }

        return super.getWindowAnimStyleId();
    }


    @Override
    public void initEvent() {
        // Search, cancel, close, clear and the three language views all route to onClick. ivClear
        // also gets its own listener in initView, and a view keeps only the last one set; both
        // paths empty the text field.
        super.initEvent();
        getBinding().tvSearch.setOnClickListener(this);
        getBinding().tvCancel.setOnClickListener(this);
        getBinding().ivClose.setOnClickListener(this);
        getBinding().ivClear.setOnClickListener(this);
        getBinding().tvLanguage.setOnClickListener(this);
        getBinding().tvLanguageSelect.setOnClickListener(this);
        getBinding().ivPrimary.setOnClickListener(this);
    }


    @Override
    public void initView(Bundle bundle) {

        Window window = getWindow();
        if (window != null) {
            // Resize the window when the soft keyboard is shown
            window.setSoftInputMode(16);
        }
        // Playback is paused on opening. The cancel and close buttons and both failed-search paths
        // resume the session when it is not playing.
        AssistPlay2 assistPlay = requireAssistPlay();
        Player player = assistPlay.getPlayer();

        boolean playing = requireAssistPlay().getPlayer().isPlaying();
        if (playing) {
            player.pause();
        }

        // Tracked each time the view is initialised, tagged with the entry point.
        ContextExtensionsKt.trackEvent("subtitle_action", TuplesKt.to("act", "online_subtitle"), TuplesKt.to("from", from));
        // Outside taps do not close the dialog. The cancel and close buttons resume playback
        // before they dismiss it.
        setCanceledOnTouchOutside(false);
        // Underline the link text
        getBinding().tvOpenSubtitle.getPaint().setFlags(8);

        // ISO 639 code stored by the last language pick. An empty value means none was saved.
        String s = PrefsUtils.getString("subtitle_language");
        Intrinsics.checkNotNullExpressionValue(s, "spLanaguage");
        String savedLanguage = s;
        // Fall back to the device language when none was saved
        if (savedLanguage.length() <= 0) {
            String language = getContext().getResources().getConfiguration().locale.getLanguage();
            Intrinsics.checkNotNullExpressionValue(language, "context.resources.configuration.locale.language");
            savedLanguage = language;
        }
        getBinding().ivPrimary.setSelected(true);
        Context requireContext = getContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "context");
        // Fixed copy for the callback below, which may run after this method returns.
        final String languageCode = savedLanguage;

      // Handles the loaded language list. Every entry whose ISO 639 code equals the wanted code is
      // applied, so the last match wins. With no match and no language chosen yet, the first entry
      // is used. An empty list leaves the language unset, so search stays inert.
      final class LanguageListCallback extends Lambda implements Function1 {
            public LanguageListCallback() {
                super(1);
            }
            public final void onLanguagesLoaded(List<SubLanguage> list) {
                Intrinsics.checkNotNullParameter(list, "it");
                if (list.isEmpty()) {
                    return;
                }
                String code = languageCode;
                for (SubLanguage subLanguage : list) {
                    if (Intrinsics.areEqual(subLanguage.getIso639(), code)) {
                        SubtitleOnlineDialog.this.updateSubLanguage(subLanguage);
                    }
                }
                // Example: if nothing was saved and the device language code is not in the list,
                // curSubLanguage is still null here and list.get(0) is chosen.
                if (SubtitleOnlineDialog.this.getCurSubLanguage() == null) {
                    SubtitleOnlineDialog.this.updateSubLanguage(list.get(0));
                }
            }

            @Override
            public Object invoke(Object o) {
                onLanguagesLoaded((List<SubLanguage>) o);
                return Unit.INSTANCE;
            }
        }
        SubtitleHelper.loadLanguages(requireContext, new LanguageListCallback());
        EditText textView = getBinding().etSubtitle;
        PlayerUiEntity state = requirePlayerStateGetter().getVideoInfo();
        String title = null;

        if (state != null) {
            FileInfo fileInfo = state.getVideoInfo();
            if (fileInfo != null) {
                title = fileInfo.getTitle();
            }
        }
        // The default keyword is the stripped title. searchSubtitle compares the typed keyword
        // against the same value to detect a rename.
        textView.setText(FileExtensions.stripExtension(title));
        EditText textView2 = getBinding().etSubtitle;
        Editable editable = getBinding().etSubtitle.getText();
        // Puts the cursor at the end of the pre-filled text, or at 0 when there is none.
        textView2.setSelection(editable == null ? 0 : editable.length());
        getBinding().etSubtitle.requestFocus();
        // Sets the clear button's first visibility. The watcher below keeps it in step with later
        // edits.
        updateClose();
        TextView textView3 = getBinding().etSubtitle;
        Intrinsics.checkNotNullExpressionValue(textView3, "binding.etSubtitle");

        // Re-evaluates the clear button after every edit, including programmatic ones such as
        // setText("").
        class TextWatcher implements android.text.TextWatcher {
            @Override
            public void afterTextChanged(Editable editable) {
                SubtitleOnlineDialog.this.updateClose();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        }
        textView3.addTextChangedListener(new TextWatcher());
        getBinding().ivClear.setOnClickListener(view -> clearSubtitleText(this, view));
        getBinding().tvOpenSubtitle.setOnClickListener(view -> openSubtitlesSite(this, view));
    }

    /**
     * Emptying the field fires the watcher, which hides the clear button.
     */
    private static final void clearSubtitleText(final SubtitleOnlineDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.getBinding().etSubtitle.setText("");
    }

    /**
     * Tracks the tap, then opens the subtitle website with a view intent. If the context does not
     * lead to an Activity, nothing is opened.
     */
    private static final void openSubtitlesSite(final SubtitleOnlineDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ContextExtensionsKt.trackEvent("subtitle_action", TuplesKt.to("act", "open_subtitles"));
        Context context = this$0.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Activity activity = ContextExtensionsKt.findActivity(context);
        if (activity != null) {
            startActivitySafely(activity, new Intent("android.intent.action.VIEW", Uri.parse("https://www.opensubtitles.org/")));
        }
    }

    @Override
    public void onClick(View view) {
        Integer idValue;
        // A null view gives a null id, which matches no branch, so the click is ignored.
        if (view == null) {
            idValue = null;
        } else {
            idValue = Integer.valueOf(view.getId());
        }
        if (idValue != null && idValue.intValue() == R.id.ivClear) {
            getBinding().etSubtitle.setText("");
        } else if (idValue != null && idValue.intValue() == R.id.tvSearch) {
            searchSubtitle();
        } else if ((idValue != null && idValue.intValue() == R.id.tvCancel) || (idValue != null && idValue.intValue() == R.id.ivClose)) {
            // Resumes the session only if it is paused, so a repeat resume is not issued while
            // playing.
            AssistPlay2 assistPlay = requireAssistPlay();
            if (!assistPlay.isPlaying()) {
                // the session has no release(): the player's release() starts it again, i.e. resume
                assistPlay.resume();
            }

            ContextExtensionsKt.trackEvent("subtitle_action", TuplesKt.to("act", "cancel"), TuplesKt.to("from", from));
            dismiss();
        } else if ((idValue != null && idValue.intValue() == R.id.tvLanguage)
                || (idValue != null && idValue.intValue() == R.id.tvLanguageSelect)
                || idValue != null && idValue.intValue() == R.id.ivPrimary) {
            ContextExtensionsKt.trackEvent("subtitle_action", TuplesKt.to("act", "language"), TuplesKt.to("from", from));

            // Hidden rather than dismissed, so the dismiss listener below can show it again with
            // the typed keyword still in place.
            hide();
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");

            SubLanguage lang = curSubLanguage;
            // Stays empty when no language is chosen yet; the language dialog receives it as the
            // current code.
            String isoCode = "";
            if(lang != null) {
                String code = lang.getIso639();
                if(code != null) isoCode = code;
            }
            boolean isCasting = isCastPlay;

          // Saves the chosen code under the same key initView reads, so the choice survives the
          // next opening, and updates the shown language.
          final class LanguageSelectCallback extends Lambda implements Function1 {
                public LanguageSelectCallback() {
                    super(1);
                }
                public final void onLanguageSelected(SubLanguage selectedLanguage) {
                    Intrinsics.checkNotNullParameter(selectedLanguage, "it");
                    PrefsUtils.putString2("subtitle_language", selectedLanguage.getIso639());
                    SubtitleOnlineDialog.this.updateSubLanguage(selectedLanguage);
                }

                @Override
                public Object invoke(Object o) {
                    onLanguageSelected((SubLanguage) o);
                    return Unit.INSTANCE;
                }
            }
            LanguageSelectCallback callback = new LanguageSelectCallback();

            SubtitleLanguageDialog dialog = new SubtitleLanguageDialog(context, isoCode, isCasting, callback);

            // Runs on every close of the language dialog, whether or not a language was picked,
            // and shows this dialog again in its group.
            dialog.setOnDismissListener(di -> {
                this.show(this.requireGroup());
            });
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Cast playback darkens what lies behind the dialog to a dim amount of 0.6, before
        // super.onCreate runs. Nothing changes if the window or its attributes are missing.
        if (isCastPlay) {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = null;
            if (window == null) {
                layoutParams = null;
            } else {
                layoutParams = window.getAttributes();
            }
            if (layoutParams != null) {
                layoutParams.dimAmount = 0.6f;
                Window window2 = getWindow();
                if (window2 != null) {
                    window2.setAttributes(layoutParams);
                }
                Window window3 = getWindow();
                if (window3 != null) {
                    // Dim the content behind the dialog
                    window3.addFlags(2);
                }
            }
        }
        super.onCreate(bundle);
    }

    private final void updateClose() {
        Editable editable = getBinding().etSubtitle.getText();
        // 4 is View.INVISIBLE, which keeps the button's space in the layout; 0 is View.VISIBLE.
        getBinding().ivClear.setVisibility(editable == null || editable.length() == 0 ? 4 : 0);
    }

    /**
     * Exact, case-sensitive match of the subtitle's format against the known extension list.
     * SearchResultCallback uses it to filter results, so a format outside the list is never
     * offered.
     */
    final boolean isSupportType(OSubtitle subtitle) {
        String[] arr = SubtitleExtensions.SUBTITLE_EXTENSIONS;
        Intrinsics.checkNotNullExpressionValue(arr, "SUBTILE_FILE_TYPE");
        String matched = null;
        for (String type : arr) {
            if (Intrinsics.areEqual(type, subtitle.getSubFormat())) {
                matched = type;
                break;
            }
        }
        boolean supported;
        if (matched == null) {
            supported = false;
        } else {
            supported = true;
        }
        return supported;
    }

    /**
     * Logs a trace line, returns for a null intent and otherwise starts the activity directly.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Requires both a chosen language and a non-empty keyword; otherwise the tap does nothing and
     * the dialog stays open.
     */
    private final void searchSubtitle() {
        if (curSubLanguage != null) {
            Editable editable = getBinding().etSubtitle.getText();
            int empty;
            if (editable == null || editable.length() == 0) {
                empty = 1;
            } else {
                empty = 0;
            }

            if (empty != 0) {
                return;
            }
            String keyword = String.valueOf(getBinding().etSubtitle.getText());
            PlayerUiEntity state = requirePlayerStateGetter().getVideoInfo();
            String title = null;
            if (state != null) {
                FileInfo fileInfo = state.getVideoInfo();
                if (fileInfo != null) {
                    title = fileInfo.getTitle();
                }
            }
            String defaultKeyword = FileExtensions.stripExtension(title);
            int renamed;
            // A keyword that differs from the pre-filled default adds a rename event before the
            // search event.
            if (Intrinsics.areEqual(keyword, defaultKeyword)) {
                renamed = 0;
            } else {
                renamed = 1;
            }
            if (renamed != 0) {
                ContextExtensionsKt.trackEvent("subtitle_action", TuplesKt.to("act", "rename"), TuplesKt.to("from", from));
            }
            ContextExtensionsKt.trackEvent("subtitle_action", TuplesKt.to("act", "search"), TuplesKt.to("from", from));
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // The callback holds this loading dialog and dismisses it when the result arrives. It
            // drops the result if the dialog is no longer showing.
            SubtitleLoadingDialog loadingDialog = new SubtitleLoadingDialog(context);
            loadingDialog.updateState(0);
            loadingDialog.show();
            PLog.debug("online_subtitle", "search subtitle  keyword = " + getBinding().etSubtitle.getText() + "  subLanguage = " + curSubLanguage);

            // Searches in exactly one language, the current one, using the keyword read again from
            // the field.
            SubtitleHelper.search(String.valueOf(getBinding().etSubtitle.getText()), CollectionsKt.listOf(new SubLanguage[]{curSubLanguage}), new SearchResultCallback(loadingDialog, this));
            // Hidden rather than dismissed, so the callback can show it again or dismiss it once
            // the result is known.
            hide();
        }
    }

    /**
     * Also updates the shown language name. setCurSubLanguage below only sets the field and leaves
     * the label unchanged.
     */
    private final void updateSubLanguage(SubLanguage language) {
        curSubLanguage = language;
        getBinding().tvLanguageSelect.setText(language.getLanguageName());
    }

    public final void setCurSubLanguage(SubLanguage subLanguage) {
        curSubLanguage = subLanguage;
    }
}
