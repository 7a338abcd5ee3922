/*
 * Declares an empty class with no members.
 */
package helpers

class WidgetHelper
