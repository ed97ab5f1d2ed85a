package com.selnotro.atwork.modules.route.model

import android.net.Uri

/**
 * An action for a schema URI the app routes (its path and query say what to open).
 */
open class SchemaRouteAction(var uri: Uri? = null) : RouteAction()
