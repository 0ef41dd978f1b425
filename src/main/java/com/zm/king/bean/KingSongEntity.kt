/*
 * Holds one song's image resource id and display title, both mutable.
 */
package com.zm.king.bean

data class KingSongEntity(var resId: Int, var title: String)
