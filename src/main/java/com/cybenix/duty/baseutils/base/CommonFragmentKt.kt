package com.cybenix.duty.baseutils.base

/**
 * Argument keys for fragment bundles; nothing in this file reads them.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
