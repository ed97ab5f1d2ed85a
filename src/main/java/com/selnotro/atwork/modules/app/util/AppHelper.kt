/*
 * Checks whether a package name is in the app's cached list of installed package names; the answer
 * is false when that cannot be decided.
 */
package com.selnotro.atwork.modules.app.util

import android.content.Context
import android.text.TextUtils

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.utils.ListUtil

object AppHelper {

    @JvmStatic
    fun isAppInstalled(context: Context, packageName:String):Boolean{
        try {
          val installedPkgList=  AtworkApplicationLike.getInstalledApps()
            // An empty package list or package name counts as not installed.
            if(ListUtil.isEmpty(installedPkgList) || TextUtils.isEmpty(packageName)){
                return false
            }

            if(installedPkgList.contains(packageName)){
                return true
            }

        }catch (e:Exception){
            // Any exception during the check is printed and the result falls through to false.
            e.printStackTrace()
        }

        return false
    }

}
