package com.selnotro.atwork.manager.model;

/**
 * How employees are looked through: for picking them, and whether only those the user may view are shown.
 */
public class ExpandEmpTreeAction {

    public boolean mSelectMode;

    public boolean mViewAcl;

    public static ExpandEmpTreeAction newExpandEmpTreeAction() {
        return new ExpandEmpTreeAction();
    }

    public ExpandEmpTreeAction setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        return this;
    }

    public ExpandEmpTreeAction setViewAcl(boolean viewAcl) {
        mViewAcl = viewAcl;
        return this;
    }
}
