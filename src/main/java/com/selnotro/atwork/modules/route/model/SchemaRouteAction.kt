package com.selnotro.atwork.modules.route.model

import android.net.Uri

/** A navigation asked for by a link of the app's own scheme. */
open class SchemaRouteAction(val uri: Uri? = null) : RouteAction()
