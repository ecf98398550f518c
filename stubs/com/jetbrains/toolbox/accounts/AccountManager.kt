// Stand-in for the sign-in services (account, Space, organisation server): nobody is signed in for real;
// the providers only record what was asked of them.
package com.jetbrains.toolbox.accounts

import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.toolbox.datamodel.SpaceServiceInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.tinylog.kotlin.Logger
import java.net.URI
import kotlin.coroutines.CoroutineContext

class AccountManager(
    val jba: JetBrainsAccountProvider = JetBrainsAccountProvider(),
    val space: SpaceAccountProvider = SpaceAccountProvider(),
    val enterprise: ToolboxEnterpriseAccountProvider = ToolboxEnterpriseAccountProvider(),
)

// Imported by name in LeavingEnterpriseDialogKt; the member above is the one that resolves.
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val AccountManager.enterprise: ToolboxEnterpriseAccountProvider get() = this.enterprise

class JetBrainsAccountProvider : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Default

    private val _pendingLogin = MutableStateFlow(false)
    /** true once a login was started; the stand-in never completes it */
    val pendingLogin: StateFlow<Boolean> = _pendingLogin.asStateFlow()

    suspend fun initiateLogin() {
        Logger.info { "Account login requested (stand-in: nobody is signed in)" }
        _pendingLogin.value = true
    }
}

class SpaceAccountProvider {
    @Volatile
    var pendingUrl: String? = null
        private set

    /** Signs in to the Space instance at [url] (accepted as is) and returns it. */
    suspend fun login(url: String): SpaceServiceInstance {
        val uri = URI(url)
        require(uri.scheme == "https" || uri.scheme == "http") { "Not an http(s) url: $url" }
        pendingUrl = url
        val host = uri.host
        return SpaceServiceInstance(host, host.substringBefore('.'), url.trimEnd('/')).also { pendingUrl = null }
    }

    fun cancelLogin() {
        Logger.info { "Space login cancelled" }
        pendingUrl = null
    }
}

data class ToolboxEnterpriseAccount(val id: String, val name: String)

class ToolboxEnterpriseAccountProvider {
    private val _accounts = MutableStateFlow<List<ToolboxEnterpriseAccount>>(emptyList())
    val accounts: StateFlow<List<ToolboxEnterpriseAccount>> = _accounts.asStateFlow()

    @Volatile
    var pendingLogin: TbeMachineConfig? = null
        private set

    /** How many organisation logins were asked for (a login may come without a machine configuration). */
    @Volatile
    var loginRequests: Int = 0
        private set

    suspend fun initiateLogin(config: TbeMachineConfig?) {
        Logger.info { "Organisation login requested for ${config?.serverUrl} (stand-in: nobody is signed in)" }
        pendingLogin = config
        loginRequests++
    }

    suspend fun logout(id: String) {
        _accounts.update { list -> list.filter { it.id != id } }
    }
}
