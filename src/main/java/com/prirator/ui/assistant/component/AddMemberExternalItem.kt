/*
 * A row for entering one external member's identifier. The constructor inflates the row layout
 * into this LinearLayout, binds its child views, and then attaches a focus listener to the input
 * field. The check runs only when the field loses focus. A failed check marks the field with an
 * error message instead of blocking input.
 */
package com.prirator.ui.assistant.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.prirator.R

/**
 * Only the single-argument constructor exists, so this row can be built in code but not inflated
 * from XML attributes; the annotation silences the lint warning about that.
 */
@SuppressLint("ViewConstructor")
class AddMemberExternalItem : LinearLayout {

    private lateinit var edMemberId: EditText
    private lateinit var ivDelete: ImageView

    constructor(context: Context) : super(context) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With this layout passed as root, the layout's children are attached to this view, and
        // the returned view is this row itself.
        val view: View = inflater.inflate(R.layout.view_add_external_member_item, this)
        initViews(view)
        // This must follow initViews, because the listener reads edMemberId, and reading a
        // lateinit field before it is assigned throws.
        initListener()
    }

    private fun initViews(view: View) {
        edMemberId = view.findViewById(R.id.ed_member_id)
        ivDelete = view.findViewById(R.id.iv_delete_member)
    }

    private fun initListener() {
        // Once the field loses focus, the input must be a mobile number or an e-mail address
        edMemberId.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {

                } else {
                    val editedText = edMemberId.text.toString()
                    val isMobile = PatternUtils.isMobile(editedText)
                    val isMailAddress = PatternUtils.isEmail(editedText)
                    if (isMobile || isMailAddress) {

                    } else {
                        // Setting error makes the EditText show the message beside the field.
                        edMemberId.error = context.getString(R.string.doc_email_or_mobile_error_tip)
                    }
                }
            }
        }
    }

}
