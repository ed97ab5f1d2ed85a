/*
 * Lets the user choose print options for one document and submit a print job. When the view is
 * created, the document is read from the fragment arguments. Its id seeds printRequest and the
 * shared docCommonReq is built. Each radio-button tap goes through onCheckedChange, which redraws
 * that option group's indicators and writes one field of printRequest. Tapping the title bar's
 * right text serializes printRequest into docCommonReq and sends it through the common repository.
 * The order in onViewCreated matters: data first, then views, then listeners, because the
 * listeners read the views and docCommonReq.
 */
package com.prirator.ui.print

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.DocPrintRequest
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.makeCommonRequest
import com.prirator.utli.toastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * 文件-打印
 */
class DocPrintFragment : DocsCenterBaseFragment() {
    override fun getLayoutResId(): Int = R.layout.fragment_doc_print
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvPrint: TextView
    /**
     * Built once in initData and reused on every print tap; only its params field is rewritten per
     * tap.
     */
    lateinit var docCommonReq: DocCommonReq//文档组件的公共的Bean文件
    /**
     * Groups the user never taps keep whatever defaults DocPrintRequest starts with, and those
     * defaults are what gets serialized.
     */
    var printRequest = DocPrintRequest()//打印参数
    private lateinit var doc: Doc

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any print tap can fire, because doPrintDoc writes into docCommonReq,
        // which is assigned here.
        initData()//接收传递过来的文件数据
        initView(view)
        // Runs after initView because the listeners use the lateinit ivBack and tvPrint, which
        // would throw if read before assignment.
        initListener()
    }


    //初始化数据
    private fun initData() {
        val bundle = arguments ?: return
        if (null != bundle["INTENT_DOC_PARAMS"]) {
            // The Doc is fetched by key from the bundle and cast directly, so the caller must
            // store a Doc under this exact key.
            doc = bundle["INTENT_DOC_PARAMS"] as Doc

        }

        // Copying the id here means every serialized print request names this document.
        printRequest.fileId = doc.id

        docCommonReq = makeCommonRequest(activity!!, doc)


    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack.setImageResource(R.mipmap.icon_back)
        tvTitle.text = getString(R.string.doc_more_item_attri)

        // The title bar's right-hand text is reused as the print action. It is hidden by default
        // in the layout's common bar, so it is made visible here.
        tvPrint = view.findViewById(R.id.title_bar_common_right_text)
        tvPrint.text = getString(R.string.doc_print)
        tvPrint.visibility = View.VISIBLE
    }


    private fun initListener() {

        ivBack.setOnClickListener {
            activity?.finish()
        }
        tvPrint.setOnClickListener {
            doPrintDoc() //请求网络
        }

        // Each button passes its group id and its own id, and the handler then sets the indicator
        // for every button in that group, not just the tapped one.
        requireView().findViewById<RadioButton>(R.id.rb_a3).setOnClickListener {
            onCheckedChange(R.id.rg_size, R.id.rb_a3)
        }
        requireView().findViewById<RadioButton>(R.id.rb_a4).setOnClickListener {
            onCheckedChange(R.id.rg_size, R.id.rb_a4)

        }
        requireView().findViewById<RadioButton>(R.id.rb_black).setOnClickListener {
            onCheckedChange(R.id.rg_color, R.id.rb_black)
        }
        requireView().findViewById<RadioButton>(R.id.rb_colorful).setOnClickListener {
            onCheckedChange(R.id.rg_color, R.id.rb_colorful)
        }
        requireView().findViewById<RadioButton>(R.id.rb_double_long).setOnClickListener {
            onCheckedChange(R.id.rg_setting, R.id.rb_double_long)
        }
        requireView().findViewById<RadioButton>(R.id.rb_double_short).setOnClickListener {
            onCheckedChange(R.id.rg_setting, R.id.rb_double_short)
        }
        requireView().findViewById<RadioButton>(R.id.rb_single).setOnClickListener {
            onCheckedChange(R.id.rg_setting, R.id.rb_colorful)
        }
        requireView().findViewById<RadioButton>(R.id.rb_vertical).setOnClickListener {
            onCheckedChange(R.id.rg_orientation, R.id.rb_vertical)
        }
        requireView().findViewById<RadioButton>(R.id.rb_horization).setOnClickListener {
            onCheckedChange(R.id.rg_orientation, R.id.rb_horization)
        }
    }


    /**
     * The group id selects which printRequest field changes. Within a group, only the first
     * options are matched by id and anything else falls into the last branch; for example, in
     * rg_size any id other than rb_a3 yields "A4". Selection is shown by the indicator drawable
     * rather than read back from the RadioButton state.
     */
    private fun onCheckedChange(rgIs: Int, checkedId: Int) {
        // 处理每个 RadioGroup 的切换逻辑
        when (rgIs) {
            R.id.rg_size -> {
                if (checkedId == R.id.rb_a3) {
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_a3), true)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_a4), false)
                    printRequest.paperSize = "A3"
                } else {
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_a3), false)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_a4), true)
                    printRequest.paperSize = "A4"
                }
            }
            R.id.rg_color -> {
                if (checkedId == R.id.rb_black) {
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_black), true)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_colorful), false)
                    printRequest.color = "Mono"
                } else {
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_black), false)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_colorful), true)
                    printRequest.color = "Color"
                }
            }
            // Mapping traced through the branches: rb_double_long gives "Vertical",
            // rb_double_short gives "Horizontal", and any other id gives "Simplex".
            R.id.rg_setting -> {
                // 双面(长边)、双面(短边)、单面
                if (checkedId == R.id.rb_double_long) {
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_double_long), true)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_double_short), false)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_single), false)
                    printRequest.duplex = "Vertical"
                } else if (checkedId == R.id.rb_double_short) {
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_double_long), false)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_double_short), true)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_single), false)
                    printRequest.duplex = "Horizontal"
                } else {
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_double_long), false)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_double_short), false)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_single), true)
                    printRequest.duplex = "Simplex"
                }
            }

            // rb_vertical maps to "Portrait"; every other id in this group maps to "Landscape".
            R.id.rg_orientation -> {
                if (checkedId == R.id.rb_vertical) {
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_vertical), true)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_horization), false)
                    printRequest.orientation = "Portrait"
                } else {
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_vertical), false)
                    changeRadioButtonStatus(requireView().findViewById(R.id.rb_horization), true)
                    printRequest.orientation = "Landscape"
                }
            }

        }
    }

    /**
     * The tick is drawn as the button's right compound drawable, and passing null in that slot
     * removes it. The bitmap is decoded from resources on every call, even when it is then
     * discarded for an unchecked button.
     */
    private fun changeRadioButtonStatus(view: RadioButton, isCheck: Boolean) {
        val bitmap =
            BitmapFactory.decodeResource(resources, R.mipmap.icon_role_selected_indicate);
        view.setCompoundDrawablesWithIntrinsicBounds(
            null, null,
            if (isCheck) BitmapDrawable(resources, bitmap)
            else null, null
        );

    }


    // 打印
    private fun doPrintDoc() {
        // Launched in the fragment's lifecycle scope, so the request coroutine is cancelled if the
        // fragment is destroyed mid-call.
        lifecycleScope.launch(Dispatchers.Main) {
            val repository = RepositoryManager.getInstance().getCommonRepository()
            //docCommonReq中的paramBean参数序列化后传递
            docCommonReq.params = Gson().toJson(printRequest)
            // The repository call runs on the IO dispatcher, and the coroutine resumes on Main
            // with its result so the toast can touch UI.
            val result = withContext(Dispatchers.IO) {
                repository.printDoc(docCommonReq)
            }
            // Only a result of 0 produces feedback; any other value leaves the screen unchanged
            // with no message.
            if (result == 0) {
                toastMessage(getString(R.string.doc_print_paper_printed))
            }
        }
    }


}
