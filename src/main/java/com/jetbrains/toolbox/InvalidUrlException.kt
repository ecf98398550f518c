package com.jetbrains.toolbox

/** A message shown to the user. */
data class ErrorText(val text: String)

class InvalidUrlException(val error: ErrorText) : Exception(error.text)
