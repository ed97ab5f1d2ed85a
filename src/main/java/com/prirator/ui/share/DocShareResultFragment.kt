/*
 * Shows the result of sharing a document. The file name, link and password come from the fragment
 * arguments into three text views, and four buttons build one share message from that displayed
 * text. onViewCreated binds the views first, then fills them, then attaches the click handlers,
 * because each step uses fields or the view that the step before it prepared. Session, WX and QQ
 * sharing are passed to the listener given through setShareListener. The copy button puts the
 * message on the clipboard and shows a toast.
 */
package com.prirator.ui.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.prirator.R
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.inter.IShareDocListener
import com.prirator.utli.toastMessage

class DocShareResultFragment: DocsCenterBaseFragment(){

    /**
     * Stays null until setShareListener is called, and in that case the session, WX and QQ buttons
     * do nothing.
     */
    private var listener:IShareDocListener? = null

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    private lateinit var tvFileName:TextView
    private lateinit var tvShareLink:TextView
    private lateinit var tvPassword:TextView

    /**
     * Can be called before or after the view exists, because each click handler reads the field
     * when it runs.
     */
    fun setShareListener(listener: IShareDocListener){
        this.listener = listener
    }

    override fun getLayoutResId(): Int  = R.layout.fragment_doc_share_result

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View){
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivBack.setImageResource(R.mipmap.icon_back)

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_share_file)

        tvFileName = view.findViewById(R.id.tv_share_file_name)
        tvShareLink = view.findViewById(R.id.tv_share_file_url)
        tvPassword = view.findViewById(R.id.tv_share_file_password)

    }

    private fun initData(){
        // arguments!! throws if the fragment has no arguments bundle. Each key is optional, and a
        // missing key keeps the layout's default text. A value that is present but not a String
        // makes the cast throw.
        if (arguments!!.get("INTENT_DOC_SHARE_NAME") != null){
            tvFileName.text = arguments!!.get("INTENT_DOC_SHARE_NAME") as String
        }
        if (arguments!!.get("INTENT_DOC_SHARE_LINK") != null){
            tvShareLink.text = arguments!!.get("INTENT_DOC_SHARE_LINK") as String
        }
        if (arguments!!.get("INTENT_DOC_SHARE_PASSWORD") != null){
            tvPassword.text = arguments!!.get("INTENT_DOC_SHARE_PASSWORD") as String
        }
    }

    private fun initListener(){
        ivBack.setOnClickListener {
            activity?.finish()
        }

        // view!! is non-null here because this only runs from onViewCreated, after super.
        view!!.findViewById<TextView>(R.id.tv_share_session).setOnClickListener {
            listener?.onShareInternal(makeShareText())
        }
        view!!.findViewById<TextView>(R.id.tv_share_wx).setOnClickListener {
            listener?.onShareWX(makeShareText())
        }
        view!!.findViewById<TextView>(R.id.tv_share_qq).setOnClickListener {
            listener?.onShareQQ(makeShareText())
        }

        view!!.findViewById<TextView>(R.id.tv_share_link).setOnClickListener {
            // Takes the clipboard from the application context, so it does not depend on this
            // fragment's activity.
            val cmb = BaseApplicationLike.baseContext
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The whole three-line message is copied, including name and password, not only the
            // link.
            cmb.setPrimaryClip(ClipData.newPlainText("newPlainTextLabel", makeShareText())) //将分享链接内容放入剪贴板
            toastMessage(getString(R.string.doc_copy_success))
        }
    }

    /**
     * The message is built from the displayed text, not from the arguments. Each of the three
     * parts is a resource label, then its value, then a newline. For example, name "a.pdf", link
     * "L" and password "1" give three lines, each label joined to its value, ending in a newline.
     * An empty view still adds its label line.
     */
    private fun makeShareText():String{
        val stringBuilder = StringBuilder()
        stringBuilder.append(getString(R.string.doc_share_file_name))
        stringBuilder.append(tvFileName.text.toString())
        stringBuilder.append("\n")
        stringBuilder.append(getString(R.string.doc_share_file_url))
        stringBuilder.append(tvShareLink.text.toString())
        stringBuilder.append("\n")
        stringBuilder.append(getString(R.string.doc_share_flie_password))
        stringBuilder.append(tvPassword.text.toString())
        stringBuilder.append("\n")
        return stringBuilder.toString()
    }
}
