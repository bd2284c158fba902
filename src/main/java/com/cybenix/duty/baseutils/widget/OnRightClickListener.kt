/*
 * Callback with one no-argument method, so implementers receive no view or event.
 */
package com.cybenix.duty.baseutils.widget

interface OnRightClickListener {

    fun onClick()
}
