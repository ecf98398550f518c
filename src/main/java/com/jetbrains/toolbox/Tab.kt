package com.jetbrains.toolbox

/** The tabs of the main screen; `name` is shown through i18n. */
enum class Tab { Tools, Projects, Services }
