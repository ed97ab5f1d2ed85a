package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/**
 * A part of the app's configuration: filled from the BeeWorks configuration or from properties.
 */
abstract class BaseConfig {

    open fun parse() {}

    open fun parse(pro: Properties) {}
}
