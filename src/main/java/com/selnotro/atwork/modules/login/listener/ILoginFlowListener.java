package com.selnotro.atwork.modules.login.listener;

/** A screen of the login flow tells whether the user is still logging in. */
public interface ILoginFlowListener {
    boolean isInLoginFlow();
}
