/*
 * Mutable data holder pairing nation_name with number and mobile_regexp strings, compared by
 * value.
 */
package com.cybenix.duty.gulldutyfreeshop.launcher

data class NationFlags(var nation_name: String, var number: String, var mobile_regexp: String)
