/*
 * Lets code in package tabs refer to app.home.HomeFragment as FirstTabFragment.
 */
package tabs

typealias FirstTabFragment = app.home.HomeFragment
