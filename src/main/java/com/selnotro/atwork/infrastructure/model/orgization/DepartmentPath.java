package com.selnotro.atwork.infrastructure.model.orgization;

/** One segment of a department path: its name and its id. */
public class DepartmentPath {

    public String mDepartmentPathName;

    public String mDepartmentPathId;
}
