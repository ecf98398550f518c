// Stand-in for the organisation server's machine configuration: only the server address is kept.
package com.jetbrains.tbe.config.machine

data class TbeMachineConfig(val serverUrl: String)
