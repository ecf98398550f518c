/*
 * Mutable event objects: a counter's factory creates one empty, the caller sets its fields, and
 * fields() turns it into name and value pairs in a fixed order. Fields that are not set stay null,
 * and boolean fields stay false.
 */
package com.jetbrains.toolbox.fus

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusEnums.UISelectedItem
import com.jetbrains.toolbox.fus.FusEnums.UISource
import com.jetbrains.toolbox.fus.FusEnums.UITab

/** The fields of the events; [Fields.fields] lists them in the order they are recorded. */
object FusFieldDescriptions {
    /**
     * Every event class returns all of its fields here, set or not, in a fixed order.
     */
    interface Fields {
        fun fields(): List<Pair<String, Any?>>
    }

    /** Tool name recorded for events about the app itself. */
    private const val SELF_TOOL = "self"

    class UIToolAction : Fields {
        var action: UIAction? = null
        var generator: UIGenerator? = null
        var tool: String? = null
        var build: String? = null
        var source: UISource? = null
        var linkType: String? = null
        var version: String? = null

        // Java-style setters some callers use; other JVM names than the properties' own setters
        @JvmName("putAction") fun setAction(value: UIAction?) { action = value }
        @JvmName("putGenerator") fun setGenerator(value: UIGenerator?) { generator = value }
        @JvmName("putTool") fun setTool(value: String?) { tool = value }
        @JvmName("putBuild") fun setBuild(value: String?) { build = value }
        @JvmName("putSource") fun setSource(value: UISource?) { source = value }

        /**
         * Records the build's applicationType as the tool, not its display name, together with its
         * build and version. The action and other fields are left unchanged.
         */
        fun withTool(item: ApplicationManagerModelRemoteFeedItem) {
            tool = item.applicationType
            build = item.build
            version = item.version
        }

        /**
         * Marks the event as being about the app itself. build is left as it was, usually null.
         */
        fun withSelf(version: String) {
            tool = SELF_TOOL
            this.version = version
        }

        /**
         * All seven pairs are always present, with null for values that were not set.
         */
        override fun fields() = listOf(
            "action" to action, "generator" to generator, "tool" to tool, "build" to build,
            "source" to source, "linkType" to linkType, "version" to version
        )
    }

    class UISettings : Fields {
        var action: UIAction? = null
        var generator: UIGenerator? = null
        var tab: UITab? = null

        override fun fields() = listOf("action" to action, "generator" to generator, "tab" to tab)
    }

    class UILeftoverDirectories : Fields {
        var action: UIAction? = null
        var generator: UIGenerator? = null
        var tool: String? = null
        var version: String? = null
        /**
         * Stays false unless the caller sets it.
         */
        var all: Boolean = false

        override fun fields() = listOf(
            "action" to action, "generator" to generator, "tool" to tool, "version" to version, "all" to all
        )
    }

    class UIServiceAction : Fields {
        var action: UIAction? = null
        var generator: UIGenerator? = null
        var source: UISource? = null
        var service: String? = null

        override fun fields() = listOf(
            "action" to action, "generator" to generator, "source" to source, "service" to service
        )
    }

    class UIPopupEvent : Fields {
        var action: UIAction? = null
        var generator: UIGenerator? = null
        /**
         * Stays false unless the caller sets it.
         */
        var manuallyInstalled: Boolean = false
        var selectedItem: UISelectedItem? = null

        override fun fields() = listOf(
            "action" to action, "generator" to generator, "manuallyInstalled" to manuallyInstalled,
            "selectedItem" to selectedItem
        )
    }
}
