/*
 * Supplies a callback taking a string that does nothing with it.
 */
package compose.views

internal fun getParamSetter25() = fun (value: String) {}
