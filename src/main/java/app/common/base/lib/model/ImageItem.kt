/*
 * Holds the file path of one picker image; it stays null until a caller sets it.
 */
package app.common.base.lib.model

/** One image of the picker's grid. */
class ImageItem {
    var path: String? = null
}
