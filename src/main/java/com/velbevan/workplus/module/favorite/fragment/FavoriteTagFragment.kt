/*
 * Lets the user edit the tags of one Favorite. Current tags appear as tappable label chips in an
 * edit flow layout with a text input after them, and every known tag appears in a selectable grid
 * below. When the loader delivers all known tags, onLoadFinished reads the Favorite from the
 * arguments and runs initData, initEditTag and initAllTagsLayout in that order, so the chips exist
 * before the grid marks their tags selected. Every handler shares labelList, which holds tag
 * texts, and the parallel lists labels and labelStatus, which hold the chip views and their
 * marked-for-delete flags. Saving sends the chip texts, plus any uncommitted input, to
 * FavoriteManager.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.velbevan.workplus.module.favorite.FavoriteTagAdapter
import com.velbevan.workplus.module.favorite.FavoriteTagLoader
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.R
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteTag
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

class FavoriteTagFragment : BackHandledFragment() {

    /**
     * Set in onAttach; initEditTag uses it as the context of the input field.
     */
    lateinit var attachedActivity: Activity
    var btnClose: ImageView? = null
    var titleTv: TextView? = null
    var saveTv: TextView? = null
    var editTagFlowLayout: FlowLayout? = null
    var allTagsFlowLayout: TagFlowLayout? = null
    var tagAdapter: FavoriteTagAdapter? = null
    /**
     * One instance is shared by the input and every chip; findViews gives it 10 px margins on the
     * left, top and right and none at the bottom.
     */
    var layoutParams: LinearLayout.LayoutParams? = null
    /**
     * Holds the live input after initEditTag; before that, initData points it at short-lived
     * EditTexts that only carry text into addLabel.
     */
    var editTag: EditText? = null

    var favorite: Favorite? = null

    /**
     * Tag texts on the favorite. After loading it is the same list object as favorite.tags,
     * because the cast does not copy.
     */
    var labelList = mutableListOf<String>()

    /**
     * Names of all known tags in loader order; a position here matches a grid position and the
     * indexes kept in selectedSet.
     */
    val allTagList = mutableListOf<String>()

    /**
     * Chip views in display order; index i always pairs with labelStatus[i], so both lists are
     * added to and removed from together.
     */
    val labels = mutableListOf<TextView>()

    /**
     * True while the chip at the same index shows the " x" delete mark.
     */
    val labelStatus = mutableListOf<Boolean>()

    val selectedSet = mutableSetOf<Int>()

    val favoriteTagLoader = FavoriteTagLoaderManager()

    companion object {
        // Bundle key for the Favorite supplied by the caller; onLoadFinished casts its value to a
        // non-null Favorite, so the argument must be present.
        val ARG_TAGS = "AGR_TAGS"
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_tags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners attach only to views that findViews has already assigned; the safe calls skip
        // any view that is still null.
        registerListener()
        // Loader id 0 with no arguments; forceLoad starts a load now, and the whole UI is built
        // when favoriteTagLoader.onLoadFinished receives the result.
        loaderManager.initLoader(0, null, favoriteTagLoader).forceLoad()
    }

    override fun findViews(view: View?) {
        val titleBar = view?.findViewById<View>(R.id.title_bar_favorite_tags)
        btnClose = titleBar?.findViewById(R.id.title_bar_common_back)
        btnClose?.setImageResource(R.mipmap.icon_remove_back)
        titleTv = titleBar?.findViewById(R.id.title_bar_common_title)
        titleTv?.text = getString(R.string.create_tag)
        saveTv = titleBar?.findViewById(R.id.title_bar_common_right_text)
        saveTv?.visibility = View.VISIBLE
        saveTv?.text = getString(R.string.done)
        editTagFlowLayout = view?.findViewById(R.id.edit_tag_layout)
        allTagsFlowLayout = view?.findViewById(R.id.all_tags_layout)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams?.setMargins(10, 10, 10, 0)
    }

    fun initData(favoriteTags: MutableList<FavoriteTag>) {
        for (favoriteTag in favoriteTags) {
            allTagList.add(favoriteTag.tagName)
        }
        // Runs before initEditTag and initAllTagsLayout, so tagAdapter is still null and addLabel
        // only builds chips here; these EditTexts are never added to a layout.
        for (labelText in labelList) {
            editTag = EditText(activity)
            editTag?.setText(labelText)
            addLabel(editTag)
        }
    }

    fun initEditTag() {
        editTag = EditText(attachedActivity)
        editTag?.hint = getString(R.string.please_add_tag)
        editTag?.setBackgroundResource(com.prirator.R.color.white)
        editTag?.textSize = 16F
        // Limits typed input to 18 characters.
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = InputFilter.LengthFilter(18)
        editTag?.filters = filters
        editTag?.setTextColor(resources.getColor(R.color.common_text_color))
        editTag?.isFocusable = true
        editTag?.isFocusableInTouchMode = true
        editTag?.layoutParams = layoutParams
        editTagFlowLayout?.addView(editTag)
        editTag?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any typing clears every pending delete mark, so a marked chip needs a fresh first
            // tap again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                tagNormal()
            }

        })
        // The Done action or an unspecified action commits the text; returning true consumes the
        // action.
        editTag?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->

            return@OnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                doEditTagActionDone()
                true
            } else{
                false
            }

        })

        // Handler() binds to the calling thread's looper, here the main thread; the keyboard is
        // requested 1000 ms after setup.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                AtworkUtil.showInput(activity, editTag)
            }
        }, 1000)
    }


    /**
     * Commits the typed text as a new tag. For example, "  work " becomes "work". Blank text is
     * ignored. Text already in labelList only clears the input. Otherwise the text is recorded in
     * labelList and turned into a chip by addLabel.
     */
    fun doEditTagActionDone() {
        var tagText = editTag?.text.toString()
        tagText = tagText.trimStart()
        tagText = tagText.trimEnd()
        if (TextUtils.isEmpty(tagText)) {
            return
        }
        if (labelList.contains(tagText)) {
            editTag?.setText("")
            return
        }
        labelList.add(tagText)
        addLabel(editTag)
    }

    fun initAllTagsLayout() {
        // activity!! throws if the fragment is no longer attached.
        tagAdapter = FavoriteTagAdapter(activity!!, layoutInflater, allTagList, allTagsFlowLayout)
        allTagsFlowLayout?.adapter = tagAdapter

        // Selects the grid entries for tags already on the favorite. For example, labelList ["a"]
        // with allTagList ["a","b"] selects position 0.
        for (label in labelList) {
            val iterator = allTagList.iterator()
            while (iterator.hasNext()) {
                val tag = iterator.next()
                if (label == tag) {
                    tagAdapter?.setTagSelected(label)
                }
            }
        }
        tagAdapter?.notifyDataChanged()
        allTagsFlowLayout?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // position indexes allTagList, the same list the adapter was built from.
                val selectedTagText = allTagList[position]
                // With no chips yet, the tapped tag is simply added as a chip.
                if (labels.size == 0) {
                    labelList.add(selectedTagText)
                    editTag?.setText(selectedTagText)
                    addLabel(editTag)
                    return false
                }

                // Collects the current chip texts. A chip marked for delete carries " x", so its
                // text does not equal the plain tag name.
                val list = mutableListOf<String>()
                val tagIterator = labels.iterator()

                while (tagIterator.hasNext()) {
                    val labelView = tagIterator.next()
                    list.add(labelView.text.toString())
                }

                if (list.contains(selectedTagText)) {
                    // an already added tag was tapped again: remove its label
                    var index = 0
                    var setBreak = false
                    for (s in list) {
                        for (s1 in list) {
                            if (list[index] != selectedTagText) {
                                index++
                                continue
                            }
                            editTagFlowLayout?.removeView(labels[index])
                            labels.removeAt(index)
                            labelStatus.removeAt(index)
                            labelList.remove(selectedTagText)
                            tagAdapter?.setTagSelected(selectedTagText)
                            tagAdapter?.notifyDataChanged()
                            setBreak = true
                            break
                        }
                        if (setBreak) {
                            return false
                        }
                    }
                } else {
                    // The tag is not yet a chip, so it is added through the input field like typed
                    // text.
                    labelList.add(selectedTagText)
                    editTag?.setText(selectedTagText)
                    addLabel(editTag)
                    return false
                }
                return false
            }
        })

        allTagsFlowLayout?.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            override fun onSelected(selected: Set<Int>) {
                // Replaces the stored positions with the grid's latest selection.
                selectedSet.clear()
                selectedSet.addAll(selected)
            }
        })
    }

    fun registerListener() {
        editTagFlowLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A tap on the edit area clears delete marks when the input is empty; otherwise it
                // commits the input.
                val editContent = editTag?.text.toString()
                if (TextUtils.isEmpty(editContent)) {
                    tagNormal()
                } else {
                    doEditTagActionDone()
                }
            }

        })
        btnClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The close button goes through the same confirm-to-discard dialog as the back
                // key.
                onBackPressed()
            }

        })

        saveTv?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                // Builds the saved tag list from the chip texts in display order, without the
                // delete mark. The not-yet-committed input text is appended if it is non-empty and
                // not already in labelList.
                var index = 0
                // Example: chips "a" and "b x" with labelStatus [false, true] give ["a","b"];
                // input "c", which is not in labelList, makes it ["a","b","c"]. list.add(index, …)
                // always appends, because index equals the list size.
                val list = mutableListOf<String>()
                val iterator = labels.iterator()
                while (iterator.hasNext()) {
                    val textView = iterator.next()
                    list.add(index, if (labelStatus[index]) textView.text.toString().removeSuffix(" x") else textView.text.toString())
                    index++
                }

                val editText = editTag?.text.toString()
                if(!TextUtils.isEmpty(editText) && !labelList.contains(editText)) {
                    list.add(index, editText)
                }

                // Replaces the favorite's tags and submits the change; the keyboard is hidden in
                // handleMessage, whatever message arrives.
                favorite?.tags = list
                FavoriteManager.getInstance().modifyFavoriteTags(activity, favorite, object : Handler() {
                    override fun handleMessage(msg: Message) {
                        AtworkUtil.hideInput(activity, editTag)
                    }
                })
            }
        })
    }

    /**
     * Returns every marked chip to its plain state: "work x" becomes "work", the normal background
     * and black text come back, and its flag goes back to false.
     */
    fun tagNormal(){
        var index = 0
        val iterator: Iterator<Boolean> = labelStatus.iterator()
        while(iterator.hasNext()) {
            if(iterator.next()) {
                val temTextView = labels[index]
                val text = temTextView.text
                temTextView.text = text.toString().removeSuffix(" x")
                temTextView.setBackgroundResource(R.mipmap.icon_favorite_tag_label)
                labelStatus[index] = false
                temTextView.setTextColor(resources.getColor(R.color.black))
            }
            index++
        }
    }

    /**
     * Builds a chip from the trimmed input text and keeps the input after the chips. Blank text
     * adds nothing.
     */
    fun addLabel(editTag: EditText?) {
        var editContent = editTag?.text.toString()
        editContent = editContent.trimStart()
        editContent = editContent.trimEnd()
        if (TextUtils.isEmpty(editContent)) {
            return
        }
        val iterator: Iterator<TextView> = labels.iterator()
        while (iterator.hasNext()) {
            val temStr = iterator.next().text
            // A chip with the same text already exists, so the input is cleared and keeps focus,
            // and no chip is added.
            if (temStr == editContent) {
                editTag?.setText("")
                editTag?.requestFocus()
                return
            }
        }
        // Selects the grid entry with the same name; a custom tag that matches no entry selects
        // nothing.
        val iterator1 = allTagList.iterator()
        while (iterator1.hasNext()) {
            val labelText = iterator1.next()
            if (labelText == editContent) {
                tagAdapter?.setTagSelected(labelText)
            }
        }
        tagAdapter?.notifyDataChanged()
        val tempTextView: TextView = getTag(editContent)
        // The chip and its false flag are appended together so their indexes stay aligned.
        labels.add(tempTextView)
        labelStatus.add(false)
        tempTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // first tap marks the label with " x", second tap removes it
                val index = labels.indexOf(tempTextView)
                if (labelStatus[index] == false) {
                    tempTextView.text = tempTextView.text.toString() + " x"
                    tempTextView.setBackgroundResource(R.mipmap.icon_favorite_tag_cancle_bg)
                    tempTextView.gravity = Gravity.CENTER
                    tempTextView.setTextColor(resources.getColor(R.color.black))
                    labelStatus[index] = true
                } else {
                    // The text passed here still ends with " x"; deleteText relies on that suffix.
                    deleteText(tempTextView.text.toString())
                    editTagFlowLayout?.removeView(tempTextView)
                    labels.removeAt(index)
                    labelStatus.removeAt(index)
                }
            }

        })
        // bringToFront moves the input to the end of the flow layout's children, so it stays after
        // the new chip.
        editTagFlowLayout?.addView(tempTextView)
        editTag?.bringToFront()
        editTag?.setText("")
        editTag?.requestFocus()
    }

    /**
     * Makes an unmarked chip view using the shared layoutParams.
     */
    fun getTag(label: String): TextView {
        val tagTextView = TextView(activity)
        tagTextView.textSize = 16F
        tagTextView.setBackgroundResource(R.mipmap.icon_favorite_tag_label)
        tagTextView.setTextColor(resources.getColor(R.color.black))
        tagTextView.text = label
        tagTextView.gravity = Gravity.CENTER
        tagTextView.layoutParams = layoutParams
        return tagTextView
    }

    /**
     * Removes a tag whose chip text carries the delete mark. For known tags it updates
     * selectedSet, the grid and labelList; for any tag it drops the unmarked text from labelList.
     */
    fun deleteText(deleteText: String) {
        var index = 0
        val iterator = allTagList.iterator()
        while (iterator.hasNext()) {
            val labelText = iterator.next()
            // The chip text arrives with the delete mark, e.g. "work x". index is the position in
            // allTagList, which is what selectedSet holds.
            val tempDeleteText = labelText + " x"
            if (tempDeleteText == deleteText) {
                selectedSet.remove(index)
                tagAdapter?.setTagSelected(labelText)
                labelList.remove(labelText)
            }
            index++
        }
        // Also removes custom tags that have no allTagList entry, and so never matched in the
        // loop.
        labelList.remove(deleteText.removeSuffix(" x"))
        tagAdapter?.notifyDataChanged()
    }

    /**
     * Returns true so the back press is consumed; leaving happens only through the dialog.
     */
    override fun onBackPressed(): Boolean {
        closeActivity()
        return true
    }

    /**
     * Hides the keyboard and asks whether to discard the edits.
     */
    private fun closeActivity() {
        AtworkUtil.hideInput(activity, editTag)
        val dialog = AtworkAlertDialog(activity)
        dialog.setTitle(R.string.giveup_edit)
        dialog.setContent(R.string.giveup_tip)
        dialog.setBrightBtnText(R.string.go_on_edit)
        dialog.setDeadBtnText(R.string.give_up)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
            override fun onClick(dia: AtworkAlertInterface?) {
                dialog.dismiss()
            }
        })
        // Giving up finishes the activity with RESULT_CANCELED, and nothing is saved.
        dialog.setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
            override fun onClick(it: AtworkAlertInterface?) {
                dialog.dismiss()
                AtworkUtil.hideInput(activity, editTag)
                activity?.setResult(Activity.RESULT_CANCELED)
                activity?.finish()
            }
        })
        dialog.show()
    }

    override fun onDestroy() {
        // Hides the keyboard in case the fragment is destroyed while the input has it open.
        AtworkUtil.hideInput(activity, editTag)
        super.onDestroy()
    }

    inner class FavoriteTagLoaderManager :LoaderManager.LoaderCallbacks<List<FavoriteTag>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<FavoriteTag>> {
            // context!! throws if the fragment is detached when the loader is created.
            return FavoriteTagLoader(context!!)
        }

        override fun onLoadFinished(loader: Loader<List<FavoriteTag>>, data: List<FavoriteTag>) {
            // Requires a Favorite under ARG_TAGS whose tags is a non-null MutableList; either cast
            // throws otherwise.
            favorite = arguments?.get(ARG_TAGS) as Favorite
            labelList = favorite?.tags as MutableList<String>
            // The order matters. Chips are built first, then the input is added after them, and
            // only then is the grid created and its matching tags selected.
            initData(data as MutableList<FavoriteTag>)
            initEditTag()
            initAllTagsLayout()
        }

        override fun onLoaderReset(loader: Loader<List<FavoriteTag>>) {

        }

    }

}
