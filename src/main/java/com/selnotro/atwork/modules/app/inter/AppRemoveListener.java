/*
 * Callbacks for app removal: switch removal mode on or off, report a finished removal from a group
 * item, and supply a string-keyed map of native apps.
 */
package com.selnotro.atwork.modules.app.inter;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.NativeApp;
import com.selnotro.atwork.modules.app.model.GroupAppItem;

import java.util.Map;

public interface AppRemoveListener {

    void removeMode(boolean isRemove);
    void removeComplete(GroupAppItem item, App clickApp);
    Map<String, NativeApp> getNativeAppRemoveFlagHashTable();
}
