package com.selnotro.atwork.component.popview;

/**
 * The app's pop-up menu; the first commit uses only its item click listener.
 */
public class PopUpView {

    public interface PopItemOnClickListener {
        void click(String title, int position);
    }
}
