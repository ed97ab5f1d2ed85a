package com.selnotro.atwork.infrastructure.model.domain

/** How the domain wants a feature used: forced on every user, left to each user, or off. */
enum class CommonUsingSetting {
    FORCE, ENABLED, DISABLED;

    companion object {
        @JvmStatic
        fun valueOfSetting(value: String?): CommonUsingSetting = values().firstOrNull { it.name.equals(value, true) } ?: DISABLED
    }
}
