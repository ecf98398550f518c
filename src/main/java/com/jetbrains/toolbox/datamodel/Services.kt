/*
 * Service instances with an id and name, and a Space variant that adds its URL.
 */
package com.jetbrains.toolbox.datamodel

open class ServiceInstance(val id: String, val name: String)

class SpaceServiceInstance(id: String, name: String, val instanceUrl: String) : ServiceInstance(id, name)

data class SpaceServiceConfig(val url: String)
