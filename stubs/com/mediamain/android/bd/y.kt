// Stand-in for a class of an outside SDK that no registry serves: a string check.
package com.mediamain.android.bd

object y {
    /** True for null or "". */
    fun C(str: String?) = str.isNullOrEmpty()
}
