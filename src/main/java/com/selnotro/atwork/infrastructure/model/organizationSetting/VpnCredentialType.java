package com.selnotro.atwork.infrastructure.model.organizationSetting;

/**
 * Whose account logs in to a VPN: the user's login account (USER), one account the organization set for all (GLOBAL),
 * or one the user types in (OTHER).
 */
public enum VpnCredentialType {
    USER,
    GLOBAL,
    OTHER
}
