package com.dalrelio.coloringbynumbersrelax.dialog;

/**
 * Button clicks of a DefaultDialog. The dialog stays open: the callback dismisses it.
 */
public interface IDefaultDialogCallback {
    void onOkClick();

    void onCancelClick();
}
