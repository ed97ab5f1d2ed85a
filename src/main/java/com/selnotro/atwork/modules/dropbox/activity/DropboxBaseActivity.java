package com.selnotro.atwork.modules.dropbox.activity;

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens on a dropbox: the files picked there (shared until the caller clears them).
 */
public abstract class DropboxBaseActivity extends AtworkBaseActivity {

    public enum DisplayMode {
        Normal, Send
    }

    public static List<Dropbox> mSelectedDropbox = new ArrayList<>();
}
