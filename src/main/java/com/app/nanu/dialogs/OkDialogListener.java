/*
 * Callback contract with a single method for an okay button click.
 */
package com.app.nanu.dialogs;

public interface OkDialogListener {
    void onOkayClicked();
}
