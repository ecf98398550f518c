package com.jetbrains.toolbox

/** Colour theme of the app (only the default one). */
class ThemeManager

/** News feed of the app (none is shown). */
class FeedjetManager

/** End user agreement state (nothing to accept in this build). */
class EndUserAgreementManager
