/*
 * Keeps the connected Space instances in a state flow. connect checks and normalises the url,
 * signs in through the account manager, then puts the returned instance in the list. disconnect
 * removes the instance by id.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.ErrorText
import com.jetbrains.toolbox.InvalidUrlException
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.datamodel.ServiceInstance
import com.jetbrains.toolbox.datamodel.SpaceServiceConfig
import com.jetbrains.toolbox.datamodel.SpaceServiceInstance
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.net.URI
import java.net.URISyntaxException

/** The services (Space instances) the app is connected to. */
class ServiceManager(private val accountManager: AccountManager) {
    private val _spaceInstances = MutableStateFlow<List<SpaceServiceInstance>>(emptyList())
    val spaceInstances: StateFlow<List<SpaceServiceInstance>> = _spaceInstances.asStateFlow()

    /** Signs in to the Space instance at [config]'s url; throws [InvalidUrlException] for a url that is not http(s) with a host. */
    suspend fun connect(serviceId: String, config: SpaceServiceConfig) {
        // A url without "://" gets https put in front, so a bare host name is read as an https
        // address.
        val url = config.url.trim().let { if ("://" in it) it else "https://$it" }
        val uri = try {
            URI(url)
        } catch (e: URISyntaxException) {
            null
        }
        // A parse failure, a missing or blank host, or any scheme other than http or https ends
        // here, before any sign-in is tried.
        if (uri == null || uri.host.isNullOrBlank() || (uri.scheme != "http" && uri.scheme != "https")) {
            throw InvalidUrlException(ErrorText("Invalid URL: ${config.url}"))
        }
        val instance = accountManager.space.login(url)
        // Replacing by id keeps at most one entry per instance id. A reconnected instance moves to
        // the end of the list.
        _spaceInstances.update { list -> list.filter { it.id != instance.id } + instance }
    }

    suspend fun disconnect(instance: ServiceInstance) {
        _spaceInstances.update { list -> list.filter { it.id != instance.id } }
    }
}
