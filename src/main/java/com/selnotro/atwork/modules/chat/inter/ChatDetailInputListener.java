package com.selnotro.atwork.modules.chat.inter;

/**
 * What the chat input bar asks of its screen: panels to show or hide, a recording held down (started,
 * moved out to cancel, released), text to send, an @ typed.
 */
public interface ChatDetailInputListener {

    void moreFunctionShow();

    void moreFunctionHidden();

    void emoticonsShow();

    void inputShow();

    /** The system broke off the touch of a recording. */
    void onSystemCancel();

    void record();

    void recordEnd();

    /** The finger left the record button: letting go now cancels. */
    void recordReadyCancel();

    void recordCancel();

    void recordKill();

    void clickLeftConnerFunView();

    void sendText(String text);

    void inputAt();

    /** Whether the record dialog shows "let go to cancel". */
    boolean getRecordViewStatus();

    /** The finger came back onto the record button. */
    void recordNotCancel();

    void voiceMode();

    void onEditTextEmpty();
}
