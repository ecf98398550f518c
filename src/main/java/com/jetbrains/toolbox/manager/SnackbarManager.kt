package com.jetbrains.toolbox.manager

/** Short messages for the snackbar (no screen shows one in this build). */
class SnackbarManager
