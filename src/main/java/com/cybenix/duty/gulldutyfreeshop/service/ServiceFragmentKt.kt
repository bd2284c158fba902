@file:JvmName("ServiceFragmentKt")

package com.cybenix.duty.gulldutyfreeshop.service

/**
 * These are private to this file; the JvmName keeps the class name ServiceFragmentKt.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
