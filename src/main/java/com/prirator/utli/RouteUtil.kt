/*
 * Starts activities by fully qualified class name inside this app's own package, which it gets
 * from AppUtil. The document helpers convert a DocShower into an extra with convertDoc, then
 * launch the attribute or print screen through startActivity.
 */
package com.prirator.utli

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.model.DocShower

fun startActivity(context: Context?, className: String, intent: Intent) {
    // The component is set on the intent even when the context is null; the safe call then
    // launches nothing.
    intent.component = ComponentName(AppUtil.getPackageName(context), className)
    context?.startActivity(intent)
}

fun startActivityForResult(fragment: Fragment?, className: String, intent: Intent, requestCode: Int) {
    intent.component = ComponentName(AppUtil.getPackageName(fragment?.context), className)
    fragment?.startActivityForResult(intent, requestCode)
}

fun startActivityForResult(activity: Activity?, className: String, intent: Intent, requestCode: Int) {
    intent.component = ComponentName(AppUtil.getPackageName(activity), className)
    activity?.startActivityForResult(intent, requestCode)
}

fun showDocAttr(context: Context?, docShower: DocShower, openDir: Boolean) {
    val intent = Intent()

    // The receiving screens read these extra keys, so the names must match on both sides.
    intent.putExtra("INTENT_DOC_PARAMS", docShower.convertDoc())
    intent.putExtra("INTENT_OPEN_FILE_PATH", openDir)

    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocAttrActivity", intent)
}

fun printDoc(context: Context?, docShower: DocShower) {
    val intent = Intent()
    intent.putExtra("INTENT_DOC_PARAMS", docShower.convertDoc())

    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocPrintActivity", intent)
}

/**
 * Without a distinct JVM name this extension would clash with the function above, since both take
 * a Context, a String and an Intent.
 */
@JvmName("startActivityExt")
fun Context?.startActivity(className: String, intent: Intent) = startActivity(this, className, intent)
