package com.cybenix.duty.gulldutyfreeshop.home

/**
 * Holds a shop's title and the rows shown by TelvaTroDetailAdapter.
 */
data class TelvaTroShopDetail(var telvatro_title: String, var data: List<TelvaTroShopDetailItemBean>)
