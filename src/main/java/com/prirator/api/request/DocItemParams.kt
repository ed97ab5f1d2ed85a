/*
 * Gathers display options for a document item through a fluent Builder whose setters each return
 * the same Builder so calls chain; build passes the Builder to the private constructor, so
 * instances come only from build.
 */
package com.prirator.api.request

class DocItemParams private constructor(builder: Builder) {

    /**
     * These defaults run before init, which then overwrites all five with the Builder's values, so
     * the Builder's defaults are the ones that take effect.
     */
    var adapterType: String = "Common"
    var showShareType: String = ""
    var moveMode = 0
    var isFavorite = false
    var showDocPath: Boolean = false

    class Builder {
        var moveMode = 0
        var isFavorite = false
        var showDocPath: Boolean = false
        var adapterType: String = "Common"
        var showShareType: String = ""

        fun moveMode(moveMode: Int): Builder {
            this.moveMode = moveMode
            return this
        }

        fun isFavorite(isFavorite: Boolean): Builder {
            this.isFavorite = isFavorite
            return this
        }

        fun showDocPath(showDocPath: Boolean): Builder {
            this.showDocPath = showDocPath
            return this
        }

        fun itemAdapterType(type: String): Builder {
            this.adapterType = type
            return this
        }

        fun showShare(showShare: String): Builder {
            this.showShareType = showShare
            return this
        }

        /**
         * Each call copies the Builder's current values, so later setter calls on the same Builder
         * do not alter instances already built.
         */
        fun build(): DocItemParams = DocItemParams(this)
    }

    init {
        moveMode = builder.moveMode
        isFavorite = builder.isFavorite
        showDocPath = builder.showDocPath
        adapterType = builder.adapterType
        showShareType = builder.showShareType
    }
}
