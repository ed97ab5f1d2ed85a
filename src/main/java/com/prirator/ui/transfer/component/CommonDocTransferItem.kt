/*
 * A custom RelativeLayout row that inflates its own layout and binds one DocTransfer into it.
 * setTransferData picks the type icon from the name's extension, then showInfoByStatus sets text,
 * icons and progress from the transfer state, and initListener attaches the click handlers. The
 * constructor's init block must fill the lateinit views before any bind. Each bind resets the
 * shared views, so the row can be rebound to another transfer.
 */
package com.prirator.ui.transfer.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.R
import com.prirator.model.DocTransfer
import com.prirator.ui.inter.ITransferItemClickListener
import com.prirator.utli.getDocCreateDateViewTime

import utils.FileMediaTypeUtil

/**
 * The listener is nullable, and with null both clicks do nothing.
 */
class CommonDocTransferItem(context: Context, private var listener: ITransferItemClickListener?) :
    RelativeLayout(context) {
    private lateinit var ivDocType: ImageView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocSize: TextView
    private lateinit var tvDocFinishTime: TextView
    private lateinit var pbTransferProgress: ProgressBar
    private lateinit var ivDelete: ImageView
    private lateinit var ivBreakpoint: ImageView

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a non-null root, inflate attaches the layout to this row and returns the row, so
        // the lookups below search this view.
        val itemDocView = inflater.inflate(R.layout.view_docs_transfer_item, this)
        initView(itemDocView)
    }

    fun setTransferData(transfer: DocTransfer) {
        val displayName = transfer.displayName
        // The suffix is the text after the last dot, so "a.final.pdf" gives "pdf". A name with no
        // dot, or one ending in a dot, gives an empty suffix.
        var suffix = ""
        if (displayName.contains(".")) {
            val nameSplit = displayName.split(".")
            suffix = nameSplit[nameSplit.size - 1]
        }
        ivDocType.setImageResource((FileMediaTypeUtil.getFileTypeByExtension(suffix)))

        tvDocName.text = displayName
        showInfoByStatus(transfer)
        initListener(transfer)
    }

    private fun showInfoByStatus(docTransfer: DocTransfer) {
        // Defaults are restored first because a reused row keeps the previous transfer's
        // visibility and icons. A state outside 0 to 6 keeps these defaults and the old size text.
        tvDocFinishTime.text = ""
        ivDelete.setImageResource(R.mipmap.icon_docs_transfering_del)
        ivBreakpoint.visibility = VISIBLE
        pbTransferProgress.visibility = VISIBLE
        // The ratio is taken in float, so 512 of 2048 gives 25 rather than integer division's 0.
        pbTransferProgress.progress =
            ((docTransfer.progress.toFloat() / docTransfer.fileSize) * 100).toInt()
        when (docTransfer.state) {
            // State 0 alone shows the formatted size and the finish time, and hides both the
            // progress bar and the pause button.
            0 -> {
                ivBreakpoint.visibility = GONE
                tvDocSize.text = FileUtil.formatFromSize(docTransfer.fileSize)
                tvDocFinishTime.text = getDocCreateDateViewTime(docTransfer.finishTime, "yyyy-MM-dd HH:mm")
                ivDelete.setImageResource(R.mipmap.icon_docs_transfer_don_del)
                pbTransferProgress.visibility = GONE
            }

            // States 1 to 3 use the upload strings and states 4 to 6 the download strings. Within
            // each group the button shows pause, then continue, then retry.
            1 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_uploading)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfering_pause)
            }

            2 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_pause)
                ivBreakpoint.setImageResource(R.mipmap.icon_docs_transfering_continue)
            }

            3 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_upload_fail)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfer_retry)
            }

            4 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_downloading)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfering_pause)
            }

            5 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_pause)
                ivBreakpoint.setImageResource(R.mipmap.icon_docs_transfering_continue)
            }

            6 -> {
                tvDocSize.text = context.getString(R.string.doc_transfer_download_fail)
                ivBreakpoint.setImageResource(R.mipmap.icon_doc_transfer_retry)
            }
        }
    }

    /**
     * This must run before the first bind, because the lateinit views throw if read uninitialised.
     */
    private fun initView(itemDocView: View) {
        ivDocType = itemDocView.findViewById(R.id.iv_docs_type)
        tvDocName = itemDocView.findViewById(R.id.tv_docs_name)
        tvDocSize = itemDocView.findViewById(R.id.tv_docs_size)
        tvDocFinishTime = itemDocView.findViewById(R.id.tv_transfer_finish_date)
        pbTransferProgress = itemDocView.findViewById(R.id.pb_doc_transfer)
        ivDelete = itemDocView.findViewById(R.id.iv_docs_transfer_delete)
        ivBreakpoint = itemDocView.findViewById(R.id.iv_docs_transfer_breakpoint)
    }

    /**
     * Each bind replaces both click handlers, so they capture the latest transfer. Delete passes
     * only its id, while the button passes the whole object.
     */
    private fun initListener(docTransfer: DocTransfer) {
        ivDelete.setOnClickListener {
            listener?.onDeleteClick(docTransfer.transferId)
        }
        ivBreakpoint.setOnClickListener {
            listener?.onPauseClick(docTransfer)
        }
    }
}
