/*
 * Carries the texts and cancel flag of a confirmation dialog as a value that never changes after
 * construction. The constructor sets all five fields once, and the class has only getters, no
 * setters.
 */
package com.welnedor.domain.model;

import java.io.Serializable;

/**
 * The texts of a two-button confirmation dialog (AppPopupDialogAction.verificationDialog). A blank
 * negative text shows the dialog with one button.
 */
public class DialogDataDTO implements Serializable {

    private String title;

    private String message;

    private String positiveText;

    private String negativeText;

    private boolean cancelable;

    /**
     * No argument is checked or copied here, so null texts reach the getters unchanged.
     */
    public DialogDataDTO(String title, String message, String positiveText, String negativeText,
                         boolean cancelable) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.cancelable = cancelable;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
