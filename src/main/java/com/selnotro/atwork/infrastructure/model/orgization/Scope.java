package com.selnotro.atwork.infrastructure.model.orgization;

import com.selnotro.atwork.infrastructure.model.Employee;

/** One chosen member of a scope picker: an organization node, or an employee with the org path he was chosen under. */
public class Scope {

    public String id;

    public boolean isOrg;

    public Organization organization;

    public Employee employee;

    public String path;
}
