/*
 * Starts enterprise login by passing the nullable machine config to the provider; invoke suspends,
 * so callers must run it inside a coroutine.
 */
package views

import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.toolbox.accounts.ToolboxEnterpriseAccountProvider

internal class EnterpriseAuthenticationWarningLogin(
    private val enterpriseAccountProvider: ToolboxEnterpriseAccountProvider,
    private val actualConfig: TbeMachineConfig?
) {
    suspend fun invoke() {
        enterpriseAccountProvider.initiateLogin(actualConfig)
    }
}
