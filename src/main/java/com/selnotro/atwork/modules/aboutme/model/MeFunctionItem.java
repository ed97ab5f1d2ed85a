/*
 * Abstract base for list entries: subclasses supply the title, icon resource, icon media and
 * rightmost text, while public fields hold the entry's type and two flags, with mDaggerUp starting
 * as true.
 */
package com.selnotro.atwork.modules.aboutme.model;

import android.content.Context;

public abstract class MeFunctionItem {

    public ListItemType mListItemType;
    public boolean mNeedSwitch;
    public boolean mDaggerUp = true;

    public abstract String getTextRightest();

    public abstract String getTitle(Context context);

    public abstract int getIconRes();

    public abstract String getIconMedia();
}
