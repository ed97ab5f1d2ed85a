/*
 * Stands in for the meeting SDK's us.zoom.androidlib.widget.ZMAlertDialog (a host not rebuilt here): an alert
 * dialog with a title, a message and two buttons, built on the platform's.
 */
package us.zoom.androidlib.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ZMAlertDialog {

    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        public Builder(Activity activity) {
            mBuilder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(textId, listener);
            return this;
        }

        public AlertDialog create() {
            return mBuilder.create();
        }
    }
}
