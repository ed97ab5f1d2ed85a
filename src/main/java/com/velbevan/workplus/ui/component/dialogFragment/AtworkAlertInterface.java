package com.velbevan.workplus.ui.component.dialogFragment;

/**
 * An alert dialog as its button listeners receive it.
 */
public interface AtworkAlertInterface {

    interface OnBrightBtnClickListener {
        void onClick(AtworkAlertInterface atworkAlertInterface);
    }

    interface OnDeadBtnClickListener {
        void onClick(AtworkAlertInterface atworkAlertInterface);
    }
}
