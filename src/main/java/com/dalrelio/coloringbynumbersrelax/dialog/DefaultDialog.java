/*
 * Builds a two-button dialog fragment whose texts travel in its argument bundle, which the
 * fragment framework keeps when it re-creates the fragment. A caller chains createDialog, the
 * setters and show; onCreateView later reads the texts back through the protected getters, so a
 * subclass can override those getters to supply fixed texts instead of arguments. Clicks on either
 * visible button pass through onClick to the callback when one is set.
 */
package com.dalrelio.coloringbynumbersrelax.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalrelio.coloringbynumbersrelax.R;

/**
 * A question with OK and Cancel buttons. The texts are kept in the arguments; a button whose text
 * is not set is hidden.
 */
public class DefaultDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Tag under which show adds the fragment; AppJobsTest looks dialogs up by this same string, so
     * a change here breaks those lookups.
     */
    private static final String TAG = "default_dialog";
    private static final String KEY_MAIN_TEXT = "main_text";
    private static final String KEY_OK_TEXT = "ok_text";
    private static final String KEY_CANCEL_TEXT = "cancel_text";

    private IDefaultDialogCallback dialogCallback;

    /**
     * The empty Bundle is needed because every setter calls requireArguments, which throws when a
     * fragment has no arguments.
     */
    public static DefaultDialog createDialog() {
        DefaultDialog dialog = new DefaultDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Texts are read only in onCreateView, so setters take effect only if called before the view
     * is created, in practice before show.
     */
    public DefaultDialog setMainText(String text) {
        requireArguments().putString(KEY_MAIN_TEXT, text);
        return this;
    }

    /**
     * Leaving this unset, or passing null, makes getOkText return null, so initButton hides the OK
     * button.
     */
    public DefaultDialog setOkText(String text) {
        requireArguments().putString(KEY_OK_TEXT, text);
        return this;
    }

    public DefaultDialog setCancelText(String text) {
        requireArguments().putString(KEY_CANCEL_TEXT, text);
        return this;
    }

    /**
     * Each setter returns this, so a caller can write
     * createDialog().setMainText(a).setOkText(b).setDialogCallback(cb).show(activity).
     */
    public DefaultDialog setDialogCallback(IDefaultDialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
        return this;
    }

    /**
     * Skipped once the activity has saved its state (e.g. a rewarded video still covers it), as a
     * fragment can no longer be added then.
     */
    public void show(AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // When the check fails nothing is shown and the caller is not told.
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, TAG);
        }
    }

    /**
     * These getters are the only source onCreateView uses, which is why subclasses override them
     * rather than the setters.
     */
    protected String getMainText() {
        return requireArguments().getString(KEY_MAIN_TEXT);
    }

    protected String getOkText() {
        return requireArguments().getString(KEY_OK_TEXT);
    }

    protected String getCancelText() {
        return requireArguments().getString(KEY_CANCEL_TEXT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme and only drops the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        View view = inflater.inflate(R.layout.dialog_default, container, false);
        ((TextView) view.findViewById(R.id.mainText)).setText(getMainText());
        initButton(view.findViewById(R.id.okButton), getOkText());
        initButton(view.findViewById(R.id.cancelButton), getCancelText());
        return view;
    }

    /**
     * A hidden button gets no click listener, so onClick can only be reached from a button that
     * has text.
     */
    private void initButton(Button button, String text) {
        if (text == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setOnClickListener(this);
        }
    }

    /**
     * Without a callback a click just closes the dialog.
     */
    @Override
    public void onClick(View view) {
        if (dialogCallback == null) {
            dismiss();
        } else if (view.getId() == R.id.okButton) {
            dialogCallback.onOkClick();
        } else {
            dialogCallback.onCancelClick();
        }
    }
}
