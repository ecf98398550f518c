// Stand-in for the organisation (enterprise) configuration: holds the organisation the app belongs to, if any.
package com.jetbrains.toolbox.enterprise

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.tinylog.kotlin.Logger
import kotlin.coroutines.CoroutineContext

/**
 * Keeps the organisation in a state flow; leaving only logs and sets it to null.
 */
class EnterpriseConfigManager(organization: String? = null) : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    private val _organization = MutableStateFlow(organization)
    val organization: StateFlow<String?> = _organization.asStateFlow()

    suspend fun leaveOrganization() {
        Logger.info { "Leaving organisation ${_organization.value}" }
        _organization.value = null
    }
}

class EnterpriseInvitationManager
