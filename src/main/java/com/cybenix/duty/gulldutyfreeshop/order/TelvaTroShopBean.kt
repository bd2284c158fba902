/*
 * One shop row; the adapter shows its title and logo and writes isSelect.
 */
package com.cybenix.duty.gulldutyfreeshop.order

data class TelvaTroShopBean(var id:Int,var title:String,var logo:String,var isSelect:Boolean)
