/*
 * Shows a list card whose rows can come from remote content. Construction wires a vertical
 * RecyclerView to an adapter that shares itemList, then installs a click handler. refresh stores
 * the card, draws any content it already holds, and asks WorkbenchCardContentManager for fresh
 * content. The callback ignores results for a card that has since been replaced, shows a failure
 * on null, and otherwise stores the content and draws again. refreshView copies at most listCount
 * items into itemList and notifies the adapter.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchListTypeCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.modules.workbench.adapter.WorkbenchList0Adapter
import com.selnotro.atwork.modules.workbench.component.skeleton.WorkbenchList0CardSkeletonView
import com.selnotro.atwork.modules.workbench.manager.WorkbenchCardContentManager
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager

/**
 * 工作台列表卡片
 */
class WorkbenchListCard0View : WorkbenchBasicCardView<WorkbenchListTypeCard> {

    constructor(context: Context) : super(context) {
        initViews()
        registerListener()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // initViews must run before registerListener, because the listener is attached to the
        // adapter that initViews creates; in the other order the lateinit adapter would throw.
        initViews()
        registerListener()
    }

    private lateinit var adapter: WorkbenchList0Adapter

    override lateinit var workbenchCard: WorkbenchListTypeCard

    /**
     * The adapter holds this same instance, so refreshView clears and refills it in place instead
     * of replacing it.
     */
    private val itemList = ArrayList<WorkbenchListItem>()

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_workbench_list_card_0, this)
    }

    private fun initViews() {
        adapter = WorkbenchList0Adapter(itemList)

        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
    }

    private fun registerListener() {
        // The clicked position indexes itemList directly. An item with a null eventValue is not
        // routed, and workbenchCard must already have been set by refresh.
        adapter.setOnItemClickListener { _, _, position ->
            val item = itemList[position]

            val eventType = WorkbenchContentEventType.parse(item.eventType)
            val eventValue = item.eventValue

            eventValue?.let {
                WorkbenchManager.route(context, workbenchCard, eventType, it)
            }


        }
    }

    override fun refresh(workbenchCard: WorkbenchListTypeCard) {
        this.workbenchCard = workbenchCard

        refreshView(workbenchCard)
        // Cached content is drawn first, and the remote request may then replace it.
        refreshContentRemote(false)
    }


    override fun getViewType() = WorkbenchCardType.LIST_0.hashCode()

    override fun contentView(): View = findViewById<RecyclerView>(R.id.rvList)

    var skeletonView : WorkbenchList0CardSkeletonView? = null
    /**
     * Created on the first call and reused on every later call.
     */
    override fun skeletonView(): View {

        if (null == skeletonView) {
            skeletonView = WorkbenchList0CardSkeletonView(context)
        }

        return skeletonView!!
    }

    override fun refreshContentRemote(immediate: Boolean) {

        // Returns whether loading should be shown. The callback can arrive after another card was
        // bound, so the id check drops results for a card that is no longer shown.
        val needLoading = WorkbenchCardContentManager.requestListContent(workbenchCard) { cardId, cardContentResult ->
            // 判断返回结果对应的卡片是否仍是当前卡片
            if(cardId != workbenchCard.id) {
                return@requestListContent
            }

            if (null == cardContentResult) {
                showFail()
                return@requestListContent
            }

            workbenchCard.workbenchCardContent = cardContentResult
            refreshView(workbenchCard)
        }

        if (needLoading) {
            showLoading()
        }

    }

    override fun refreshView(workbenchCard: WorkbenchListTypeCard) {
        findViewById<WorkbenchCommonTitleView>(R.id.vWorkbenchCommonTitleView).refreshView(workbenchCard)

        // When the content is empty, itemList is not cleared here.
        if (workbenchCard.isContentDataEmpty()) {
            showEmpty()
            return
        }
        restoreHolderView()


        val workbenchListContent = workbenchCard.cardContent as WorkbenchListContent? ?: return

        val workbenchListItemList = workbenchListContent.itemList ?: return

        // Limits the rows shown to listCount. With listCount 5 and 3 items, endIndex becomes 3;
        // with 8 items it stays 5, so only the first five are shown.
        var endIndex = workbenchCard.listCount
        if (endIndex > workbenchListItemList.size) {
            endIndex = workbenchListItemList.size
        }

        itemList.clear()
        itemList.addAll(workbenchListItemList.subList(0, endIndex))

        adapter.notifyDataSetChanged()
    }
}
