/*
 * Runs a voice-assistant screen. It records speech with one of two recognizer engines, chosen by
 * AtworkConfig.VOICE_CONFIG.sdk, matches the recognized text against stored RobotData
 * instructions, and then either opens a screen or runs a user, discussion and app search shown in
 * a tabbed ViewPager. Instructions are fetched over the network in onViewCreated and read from the
 * local repository in onResume; both feed robotInfoDatas, which comparisonOrder scans. Each search
 * stamps mSearchKey with a fresh UUID, and every asynchronous callback in GlobalSearchRunnable
 * compares its own key with it, so results from an older search are dropped. tipShow and
 * talkingShow switch the screen between the prompt, the listening text and the result panel.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.Manifest
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.idst.util.NlsClient
import com.alibaba.idst.util.SpeechRecognizerWithRecorder
import com.velbevan.db.service.repository.RobotRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.voice.aliyun.AliyunTalkingRecognizerHelper
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.robot.RobotAsyncNetService
import com.selnotro.atwork.db.daoService.DiscussionDaoService
import com.selnotro.atwork.db.daoService.UserDaoService
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk
import com.selnotro.atwork.infrastructure.utils.ContactHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.spare.pinyin.HanziToPinyin
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.manager.OnlineManager
import com.selnotro.atwork.manager.RobotManger
import com.selnotro.atwork.manager.model.ExpandEmpTreeAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.app.dao.AppDaoService
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity
import com.selnotro.atwork.modules.robot.adapter.RobotSearchResultPagerAdapter
import com.selnotro.atwork.modules.robot.adapter.RobotTipsListAdapter
import com.selnotro.atwork.modules.robot.route.OpenEmailRouteAction
import com.selnotro.atwork.modules.robot.route.RobotRouteAction
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.xunfei.XfTalkingRecognizerHelper
import com.google.android.material.tabs.TabLayout
import com.iflytek.cloud.SpeechRecognizer
import java.util.UUID
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Holds all UI state and recognizer handles for one assistant session. Recognizers are created on
 * demand and released in onDestroyView.
 */
class RobotFragment : BackHandledFragment() {

    /**
     * Idle microphone icon. stopGif shows it again and hides the animated GIF view.
     */
    internal lateinit var ivRobotAudio: ImageView

    internal lateinit var gifRobotAudio: GifImageView

    private lateinit var rlRobotFooter: View

    private lateinit var tvRobotTip: TextView

    private lateinit var tvTalking: TextView

    /**
     * Tip list of known instructions. tipShow(…, true) and talkingShow hide it, and tapping the
     * GIF while the prompt is visible shows it again.
     */
    internal lateinit var lvRobotOrder: RecyclerView

    private lateinit var ivClose: ImageView

    /**
     * Stays null until initUI runs. getRobotInstruct's callback checks it so that it does not load
     * data into an adapter that does not exist yet.
     */
    private var tipsAdapter: RobotTipsListAdapter? = null

    /**
     * getSqlData replaces this list as a whole. It stays empty until the first non-empty
     * repository read, so until then comparisonOrder finds nothing and robotOrderAction shows the
     * "did not understand" prompt.
     */
    private var robotInfoDatas = ArrayList<RobotData>()

    /**
     * Taken from gifRobotAudio's drawable in findViews. The cast requires the layout to give that
     * view a GIF drawable.
     */
    internal lateinit var gifDrawable: GifDrawable

    private var mSearchAction = SearchAction.DEFAULT

    /**
     * Maps each content type to whether the current search found anything for it. search() clears
     * it, and only notifyAdapterDataSetChanged writes it, and only when its
     * shouldHandleUiAfterSearch flag is true.
     */
    private val mResultMap = HashMap<SearchContent, Boolean>()

    /** 搜索结果viewpager的tab切换 **/
    private lateinit var mVpResult: ViewPager
    private lateinit var mTabLayout: TabLayout

    private lateinit var mSearchResultPagerAdapter: RobotSearchResultPagerAdapter

    /** 暂存上一次选中的tab index **/
    private var mLastSelectedIndex = 0

    /** 监听输入，刷新搜索结果 **/
    private var mGlobalSearchRunnable: GlobalSearchRunnable? = null

    /**
     * Token of the current search, a new UUID per search() call. Runnables and DAO callbacks
     * carrying a different token do nothing.
     */
    internal var mSearchKey: String? = null

    private var mIsInput = false

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment. search() uses it for the 800 ms delayed run.
     */
    private val mHandler = Handler()

    /**
     * Content types the runnable searches, in tab order. searchAdapter rebuilds it, and the email
     * "search" preset narrows it to users only.
     */
    private val mSearchDataList = ArrayList<SearchContent>()

    /**
     * Last remote employee results for the literal text (hz) and for its pinyin form (py), written
     * by searchEmployeesRemote.
     */
    internal var hzDataList = ArrayList<ShowListItem>()
    internal var pyDataList = ArrayList<ShowListItem>()
    /**
     * Collects every batch passed to refreshResultData during one search. It is cleared at the
     * start of search(), so any non-empty batch switches the screen to the result panel.
     */
    internal var resultList = ArrayList<ShowListItem>()
    private val sendEmailUsersList = ArrayList<ShowListItem>()
    private lateinit var rlSearchResult: RelativeLayout
    private lateinit var rlRobotHeader: RelativeLayout

    /**
     * Created in init only for the ALIYUN engine. doStartTalkingRecognizeAliyun may replace it,
     * and onDestroyView nulls it.
     */
    var nlsClient :NlsClient? = null //阿里语音引擎

    var speechRecognizerAliyun: SpeechRecognizerWithRecorder? = null //阿里语音识别引擎

    var speechRecognizerXunfei: SpeechRecognizer? = null //讯飞语音识别引擎

    /**
     * Runs when the fragment is constructed, before any view exists, so the client and the token
     * check are ready before the first recording.
     */
    init{
        when(AtworkConfig.VOICE_CONFIG.sdk){
            VoiceTypeSdk.ALIYUN ->{
                nlsClient = AliyunTalkingRecognizerHelper.newAliyunNlsClient()
                AliyunTalkingRecognizerHelper.checkAccessToken()
            }
            else -> {}
        }
    }

    /**
     * Releases whichever engine is configured after the view is gone. The fields are nulled so
     * that a recreated view builds new recognizers instead of reusing destroyed ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        when (AtworkConfig.VOICE_CONFIG.sdk) {

            VoiceTypeSdk.ALIYUN -> {
                AliyunTalkingRecognizerHelper.destroyAliyunSpeechRecognizer(nlsClient, speechRecognizerAliyun)
                nlsClient = null
                speechRecognizerAliyun = null
            }
            VoiceTypeSdk.XUNFEI -> {
                // The engine recognizer exists only after a successful
                // doStartTalkingRecognizeXunfei, so there may be nothing to destroy.
                speechRecognizerXunfei?.let {
                    XfTalkingRecognizerHelper.destroyXfSpeechRecognizer(it)
                    speechRecognizerXunfei = null
                }
            }
            else -> {}
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_robot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getRobotInstruct starts first, but its callback loads data only when tipsAdapter is
        // non-null. A callback that arrives before initUI therefore skips the load, and onResume
        // loads the data anyway.
        getRobotInstruct()
        initUI()
        registerListener()
    }

    override fun onResume() {
        super.onResume()
        // Resets the prompt each time the screen resumes. The false flag hides any result panel
        // left from an earlier search.
        tipShow("请问有什么可以帮到你？", false)
        getSqlData()

    }

    override fun findViews(view: View) {
        ivRobotAudio = view.findViewById(R.id.ivRobotAudio)
        gifRobotAudio = view.findViewById(R.id.gifRobotAudio)
        tvRobotTip = view.findViewById(R.id.tvRobotTip)
        tvTalking = view.findViewById(R.id.tvTalking)
        ivClose = view.findViewById(R.id.ivClose)
        lvRobotOrder = view.findViewById(R.id.lvRobotOrder)
        mTabLayout = view.findViewById(R.id.tabLayout_search)
        mVpResult = view.findViewById(R.id.vp_search_result)
        this.rlSearchResult = view.findViewById(R.id.rl_search_result)
        this.rlRobotHeader = view.findViewById(R.id.rlRobotHeader)
        rlRobotFooter = view.findViewById(R.id.rlRobotFooter)
        // The GIF starts stopped. It is only meant to animate while recording, and stopGif stops
        // it again.
        gifDrawable = gifRobotAudio.drawable as GifDrawable
        gifDrawable.stop()

    }

    override fun onBackPressed(): Boolean {
        finish()
        return false
    }


    fun initUI() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        lvRobotOrder.layoutManager = linearLayoutManager
        lvRobotOrder.isFocusableInTouchMode = false
        // context!! throws if the fragment is not attached. The adapter shares robotInfoDatas
        // until getSqlData swaps in a new list.
        tipsAdapter = RobotTipsListAdapter(robotInfoDatas, context!!)
        lvRobotOrder.adapter = tipsAdapter
        searchAdapter()
        refreshTab()
    }

    private fun getRobotInstruct() {

        // When the domain turns the assistant off, the closed state is stored and no instructions
        // are fetched.
        if (!DomainSettingsManager.getInstance().voiceAssistantEnabledEnable()) {
            PersonalShareInfo.getInstance().setOpenRobot(context, false)
            return
        }
        // The callback reloads from the repository only when the list is still empty, so data
        // already loaded by onResume is not read twice.
        RobotManger.sInstance.queryInstruct(context!!, 0, 20, object : RobotAsyncNetService.OnSqlListener {
            override fun onCallback(isSuccess: Boolean) {
                if (isSuccess && tipsAdapter != null && robotInfoDatas.isEmpty()) {
                    getSqlData()
                }
            }
        })
    }


    /**
     * Users are always searched, while discussions and apps depend on config. The order added here
     * is the tab order and the order the runnable checks.
     */
    private fun searchAdapter() {
        mSearchDataList.clear()
        mSearchDataList.add(SearchContent.SEARCH_USER)

        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            mSearchDataList.add(SearchContent.SEARCH_DISCUSSION)
        }

        if (AtworkConfig.APP_CONFIG.isNeedAppInSearch) {
            mSearchDataList.add(SearchContent.SEARCH_APP)
        }

        mSearchResultPagerAdapter = RobotSearchResultPagerAdapter(activity, true)
        mSearchResultPagerAdapter.initResultData(mSearchDataList.toTypedArray())
        mSearchResultPagerAdapter.searchAction = mSearchAction
        mVpResult.adapter = mSearchResultPagerAdapter
        // setupWithViewPager rebuilds the tabs from the adapter. That is why refreshTab must run
        // afterwards to install the custom tab views.
        mTabLayout.setupWithViewPager(mVpResult)
        mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE

        val normal = ContextCompat.getColor(context!!, R.color.common_text_color_999)
        val selected = ContextCompat.getColor(context!!, R.color.white)
        mTabLayout.setTabTextColors(normal, selected)

    }

    /**
     * Installs the adapter's custom view on each tab and reselects the tab stored in
     * mLastSelectedIndex.
     */
    private fun refreshTab() {
        for (i in 0 until mTabLayout.tabCount) {
            val tab = mTabLayout.getTabAt(i)
            if (tab != null) {
                tab.customView = mSearchResultPagerAdapter.getTabView(activity!!, i)
                if (mLastSelectedIndex == i) {
                    tab.select()
                }
            }
        }
    }


    fun registerListener() {
        //开始录音识别，结果交给指令处理
        ivRobotAudio.setOnClickListener(RobotAudioClickListener(this))

        gifRobotAudio.setOnClickListener {
            // The prompt text is visible only when not in talking mode. In that case the tip list
            // that talkingShow hid is shown again.
            if (tvRobotTip.isShown) {
                lvRobotOrder.visibility = View.VISIBLE
            }

            // Cancelling the recording also swaps the animated GIF back to the idle icon.
            stopGif()
            when (AtworkConfig.VOICE_CONFIG.sdk) {
                VoiceTypeSdk.ALIYUN ->{
                    AliyunTalkingRecognizerHelper.cancelAliyunSpeechRecognizer(speechRecognizerAliyun)
                }
                VoiceTypeSdk.XUNFEI ->{
                    speechRecognizerXunfei?.let {XfTalkingRecognizerHelper.cancelXfSpeechRecognizer(it)}
                }
                else -> {}
            }
        }

        ivClose.setOnClickListener {
            onBackPressed()
        }

        mVpResult.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Stores the page so that refreshTab can restore the same tab later.
            override fun onPageSelected(position: Int) {
                mLastSelectedIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Colors each custom tab label: white when the tab is selected or reselected, grey when
        // unselected, matching the colors set in searchAdapter.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    // The cast requires each custom tab view to contain a TextView with id
                    // tv_custom.
                    val tv = tab.customView!!.findViewById<View>(R.id.tv_custom) as TextView
                    tv.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val tv = tab.customView!!.findViewById<View>(R.id.tv_custom) as TextView
                    tv.setTextColor(ContextCompat.getColor(context!!, R.color.common_text_color_999))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val tv = tab.customView!!.findViewById<View>(R.id.tv_custom) as TextView
                    tv.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                }
            }
        })
    }

    internal fun getMSearchResultPagerAdapter(): RobotSearchResultPagerAdapter = mSearchResultPagerAdapter

    /**
     * Starts a search for the text that matched robotData. The instruction's prefix and suffix are
     * removed before the runnable gets the value.
     */
    private fun search(robotData: RobotData, value: String, instant: Boolean) {
        resultList.clear()
        // A new key turns any runnable still pending from an earlier call into a no-op.
        mSearchKey = UUID.randomUUID().toString()
        mIsInput = true
        mResultMap.clear()


        // Empty text only jumps to the first tab. No runnable is created, and mResultMap and
        // resultList stay cleared.
        if (StringUtils.isEmpty(value)) {
            mVpResult.currentItem = 0
            return
        }
        val prefix = robotData.prefix
        val suffix = robotData.suffix

        var searchValue = value

        // Example: with prefix "call " and suffix " now", "call Ann now" splits to ["", "Ann
        // now"], and [1] gives "Ann now". Splitting that on the suffix gives ["Ann", ""], and [0]
        // gives "Ann".
        if (!TextUtils.isEmpty(prefix)) {
            searchValue = searchValue.split(prefix!!)[1]
        }

        if (!TextUtils.isEmpty(suffix)) {
            searchValue = searchValue.split(suffix!!)[0]
        }
        mGlobalSearchRunnable = GlobalSearchRunnable(mSearchKey!!, searchValue)

        // Voice instructions pass instant = true and run at once on this thread. Otherwise the
        // search runs 800 ms later through mHandler.
        if (instant) {
            mGlobalSearchRunnable!!.run()

        } else {
            mHandler.postDelayed(mGlobalSearchRunnable, 800)

        }
    }


    /**
     * Shows prompt text. With hasData it switches to the result backgrounds, shows the search
     * panel and hides the tip list. Without it, the panel is hidden and the tip list keeps its
     * current visibility.
     */
    internal fun tipShow(showStr: String, hasData: Boolean) {
        tvRobotTip.visibility = View.VISIBLE
        tvTalking.visibility = View.GONE
        tvRobotTip.text = showStr
        if (hasData) {
            rlRobotHeader.setBackgroundResource(R.mipmap.robot_search_header)
            rlRobotFooter.setBackgroundResource(R.mipmap.robot_search_footer)
            rlSearchResult.visibility = View.VISIBLE
            lvRobotOrder.visibility = View.GONE
        } else {
            rlRobotHeader.setBackgroundResource(R.color.black)
            rlRobotFooter.setBackgroundResource(R.color.black)
            rlSearchResult.visibility = View.GONE
        }
    }

    /**
     * Listening mode: only the live text is shown, and both the result panel and the tip list are
     * hidden.
     */
    internal fun talkingShow(showStr: String) {
        tvRobotTip.visibility = View.GONE
        tvTalking.visibility = View.VISIBLE
        tvTalking.text = showStr
        rlRobotHeader.setBackgroundResource(R.color.black)
        rlRobotFooter.setBackgroundResource(R.color.black)
        rlSearchResult.visibility = View.GONE
        lvRobotOrder.visibility = View.GONE
    }

    /**
     * Swaps the animated GIF back to the idle icon and stops the animation.
     */
    internal fun stopGif() {
        gifRobotAudio.visibility = View.GONE
        ivRobotAudio.visibility = View.VISIBLE
        gifDrawable.stop()

    }


    /**
     * Entry point for recognized text. The text is matched to an instruction, and the
     * instruction's URI host picks the action. Hosts that are not handled here go to
     * RobotRouteAction.
     */
    internal fun robotOrderAction(voidStr: String) {
        val robotData = comparisonOrder(voidStr)
        if (robotData != null && !TextUtils.isEmpty(robotData.instruction)) {

            // Instructions are URI strings. Only the host and, for email, the preset query
            // parameter are read here.
            val uri = Uri.parse(robotData.instruction)

            //action routes
            when (uri.host) {
                //我的收藏
                "favour" -> {
                    // Opens favorites only when the feature is on. Otherwise it explains why in
                    // the prompt and stops.
                    if (AtworkConfig.FAVORITE_CONFIG.isEnable) {
                        val intent = FavoriteActivity.getIntent(mActivity)
                        startActivity(intent)
                        return
                    } else {
                        tipShow("未开启“我的收藏", false)
                        return
                    }
                }
                //同事圈
                "colleaugeCircle" -> {
                    // Checks the colleague-circle feature for the current organization before
                    // building the web view.
                    if (OrganizationSettingsManager.getInstance().handleMyCircleFeature(PersonalShareInfo.getInstance().getCurrentOrg(context))) {
                        val colleagueCircleUrl = UrlConstantManager.getInstance().getColleagueCircleUrl(PersonalShareInfo.getInstance().getCurrentOrg(mActivity))

                        val webViewControlAction = WebViewControlAction
                            .newAction()
                            .setUrl(colleagueCircleUrl)
                            .setNeedClose(false)
                            .setNeedShare(false)
                            .setFrom(3)

                        if(AtworkConfig.USE_V2_COLLEAGUE_CIRCLE) {
                            webViewControlAction.setHideTitle(true)
                        }

                        // The route carries the circle protection tag, and
                        // BiometricAuthenticationRouter decides from it what to do before
                        // launching the web view intent.
                        val route = ActivityInfo(
                            null,
                            DropboxActivity::class.java.name,
                            ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.CIRCLE.transferToActivityTag())
                        )

                        val intent = WebViewActivity.getIntent(mActivity, webViewControlAction)
                        val action = BiometricAuthenticationRouteAction(route, intent)
                        BiometricAuthenticationRouter.route(mActivity, action)
                        return
                    } else {
                        tipShow("未开启\u201c同事圈\u201d", false)
                        return
                    }
                }
                //搜索联系人、会话
                "chat", "search" -> {
                   // Contact and chat instructions search immediately, using the spoken text with
                   // the prefix and suffix removed.
                   search(robotData = robotData, value = voidStr, instant = true)
                   return
                }

                "email" -> {

                    // With no preset parameter, the mail route is opened and nothing else happens.
                    val preset = uri.getQueryParameter("preset") ?: let {

                        OpenEmailRouteAction().action(mActivity)

                        return
                    }

                    // The "search" preset narrows the search to users only and puts the adapter in
                    // search type 1 before searching. Any other preset does nothing. The narrowed
                    // list remains until searchAdapter rebuilds it, which the shown code does only
                    // from initUI.
                    if (preset == "search") {
                        sendEmailUsersList.clear()
                        mSearchDataList.clear()
                        mSearchDataList.add(SearchContent.SEARCH_USER)
                        mSearchResultPagerAdapter.clearAll()
                        mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_USER)
                        mSearchResultPagerAdapter.searchType(1)

                        search(robotData = robotData, value = voidStr, instant = true)
                    }
                    return
                }
            }

            //其他指令交给路由处理
            RobotRouteAction(robotData, voidStr).action(mActivity)
        } else {
            // Shown when no instruction matches or the matched instruction is empty.
            tipShow("听不懂你在说什么，请再说一次", false)
        }
    }


    /**
     * Recording starts only after RECORD_AUDIO is granted. If it is denied, a settings alert is
     * shown and the callback is never called.
     */
    fun startTalkingRecognizeAliyun(callback: VoiceListener.VoiceCallBack){
        PermissionsManager.getInstance()
            .requestPermissionsIfNecessaryForResult(
                activity,
                arrayOf<String>(Manifest.permission.RECORD_AUDIO),
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        doStartTalkingRecognizeAliyun(callback)
                    }

                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(
                            activity,
                            permission
                        )
                    }
                })
    }

    /**
     * The helper returns the client and recognizer through a callback. Recording starts inside
     * that callback, once both exist.
     */
    private fun doStartTalkingRecognizeAliyun(callback: VoiceListener.VoiceCallBack) {
        //阿里云语音识别
        AliyunTalkingRecognizerHelper.newAliyunSpeechRecognizer(
            nlsClient,
            VoiceListener.VoiceAliyunRecognizerListener(callback),
            {
                // Both handles are stored so that the cancel button and onDestroyView can reach
                // them.
                nlsClient = it.client
                speechRecognizerAliyun = it.speechRecognizer
                val result = AliyunTalkingRecognizerHelper.startAliyunSpeechRecognizer(
                    it.speechRecognizer
                )
                // A non-zero start code is passed to the caller with that code. On zero, results
                // arrive through the listener.
                if (result != 0) {
                    callback.onFail("start failed", result)
                }
            }
        )
    }

    fun startTalkingRecognizeXunfei(callback: VoiceListener.VoiceCallBack){
        PermissionsManager.getInstance()
            .requestPermissionsIfNecessaryForResult(
                activity,
                arrayOf<String>(Manifest.permission.RECORD_AUDIO),
                object : PermissionsResultAction() {
                    override fun onGranted() {
                        doStartTalkingRecognizeXunfei(callback)
                    }

                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(
                            activity,
                            permission
                        )
                    }
                })
    }

    private fun doStartTalkingRecognizeXunfei(callback: VoiceListener.VoiceCallBack) {
       // Any recording still running is cancelled before a new one starts.
       speechRecognizerXunfei?.let {


           //取消语音识别
           XfTalkingRecognizerHelper.cancelXfSpeechRecognizer(it)
       }


        // The first use creates a recognizer, and later uses restart the existing one. Both paths
        // return an error code together with a recognizer.
        val result = if (speechRecognizerXunfei == null) {
            // If the fragment is detached, the failure is reported with code 0 and nothing is
            // started.
            context ?: let {
                callback.onFail("获取音频失败", 0)
                return
            }

            XfTalkingRecognizerHelper.newXfSpeechRecognizer(context!!, VoiceListener.VoicePluginRecognizerListener(callback))
        } else {
            context ?: let {
                callback.onFail("获取音频失败", 0)
                return
            }
            XfTalkingRecognizerHelper.startXfSpeechRecognizer(context!!, speechRecognizerXunfei!!, VoiceListener.VoicePluginRecognizerListener(callback))
        }

        // On a non-zero code the stored recognizer field is left unchanged.
        if (result.errorCode != 0) {
            callback.onFail("获取音频失败",result.errorCode)
            return
        }

        speechRecognizerXunfei = result.speechRecognizer
    }


    /**
     * Reads all instructions on the shared AsyncTask pool and updates the tip list on the main
     * thread.
     */
    private fun getSqlData() {


        object : AsyncTask<Void, Void, ArrayList<RobotData>>() {
            public override fun doInBackground(vararg params: Void?): ArrayList<RobotData> {

               return RobotRepository.sInstance.queryAllRobotData()
            }

            override fun onPostExecute(dataList: ArrayList<RobotData>?) {
                // A null or empty read keeps the current list, so an empty repository never clears
                // tips that are already shown.
                if (dataList != null && !dataList.isEmpty()) {
                    robotInfoDatas = dataList
                    tipsAdapter?.refreshResultData(robotInfoDatas)
                }

            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The first entry wins. An exact key match returns at once; otherwise the entry must have both
     * a prefix and a suffix, not both empty, that bracket the spoken text. An entry with a prefix
     * but a null suffix can only match by exact key. Every entry must have a non-null key.
     */
    private fun comparisonOrder(order: String): RobotData? {
        val dataList = ArrayList<RobotData>()
        for (i in 0 until robotInfoDatas.size) {
            val key = robotInfoDatas[i].key!!
            if (order == key) {
                return robotInfoDatas[i]
            } else {
                robotInfoDatas[i].prefix?.let {
                    // Example: prefix "call " with suffix " now" matches "call Ann now". Prefix
                    // "call " with an empty suffix matches "call Ann", because every string ends
                    // with "". An entry whose prefix and suffix are both empty never matches here.
                    if (order.startsWith(it) && robotInfoDatas[i].suffix != null && order.endsWith(robotInfoDatas[i].suffix!!)
                        && (it.isNotEmpty() || robotInfoDatas[i].suffix!!.isNotEmpty())) {
                        val uri = Uri.parse(robotInfoDatas[i].instruction)
                        if ("search" == uri.host || "chat" == uri.host) {
                            dataList.add(robotInfoDatas[i])
                        }
                        return robotInfoDatas[i]
                    }
                }

            }

        }
        return null
    }


    /**
     * Runs one search round tied to the key and value it captured. Every callback it starts
     * re-checks that key against mSearchKey.
     */
    inner class GlobalSearchRunnable(
        private val searchKey: String, private val searchValue: String
    ) : Runnable {

        internal val fragment: RobotFragment
            get() = this@RobotFragment

        /**
         * Linear check of mSearchDataList, so a content type removed by the email preset is
         * skipped.
         */
        fun searchContentContains(searchContent: SearchContent): Boolean {
            for (i in mSearchDataList.indices) {
                val tempSearchContent = mSearchDataList[i]
                if (tempSearchContent == searchContent) {
                    return true
                }
            }

            return false
        }

        override fun run() {
            // A delayed run whose key has been replaced does nothing.
            if (searchKey != mSearchKey) {
                return
            }

            // Old results are cleared before new callbacks arrive. The value is also given to the
            // adapter, which receives it through setKey.
            mSearchResultPagerAdapter.clearData()
            mSearchResultPagerAdapter.setKey(searchValue)

            if (searchContentContains(SearchContent.SEARCH_DISCUSSION) && !TextUtils.isEmpty(searchValue)) {
                // Discussions are searched by the pinyin form of the text, not by the text itself.
                val searchValuePY = HanziToPinyin.getPinyinRobot(searchValue)
                DiscussionDaoService.getInstance().searchDiscussion(searchKey, searchValuePY) { key, discussionList ->
                    if (key == mSearchKey) {
                        refreshResultData(SearchContent.SEARCH_DISCUSSION, discussionList, true)
                        notifyAdapterDataSetChanged(SearchContent.SEARCH_DISCUSSION, discussionList, true)
                    }
                }
            }

            if (searchContentContains(SearchContent.SEARCH_APP) && !TextUtils.isEmpty(searchValue)) {
                AppDaoService.getInstance().searchApps(searchKey, searchValue) { key, appList ->
                    if (key == mSearchKey) {
                        refreshResultData(SearchContent.SEARCH_APP, appList, true)
                        notifyAdapterDataSetChanged(SearchContent.SEARCH_APP, appList, true)
                    }
                }
            }

            if (searchContentContains(SearchContent.SEARCH_USER) && !TextUtils.isEmpty(searchValue)) {
                // Local-first searches the cached employee tree and falls back to remote search
                // only for small result sets. The other branch starts with friends, or goes
                // directly to remote search.
                if (AtworkConfig.SEARCH_CONFIG.isSearchUsersLocalFirst) {
                    val expandEmpTreeAction = ExpandEmpTreeAction.newExpandEmpTreeAction()
                        .setSelectMode(false).setViewAcl(AtworkConfig.SEARCH_CONFIG.isEmployeeViewAcl)
                    searchEmployeeLocal(expandEmpTreeAction)

                } else {
                    if (DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {
                        searchFriends(ArrayList())
                    } else {
                        // An empty list has size 0, which is at or below the threshold, so this
                        // always starts the remote search.
                        handleAfterLocalUserSearch(ArrayList())
                    }
                }
            }


        }

        /**
         * Updates the adapter for one type and adds the batch to resultList. Once anything has
         * been found this round, the result panel is shown.
         */
        fun refreshResultData(searchContent: SearchContent, dataList: List<ShowListItem>, handleResultView: Boolean) {
            mSearchResultPagerAdapter.refreshResultData(searchContent, dataList)
            resultList.addAll(dataList)
            if(resultList.isNotEmpty()){
                tipShow("为你找到",true)
            }
        }


        private fun <V> notifyAdapterDataSetChanged(
            type: SearchContent,
            sourceList: List<V>,
            shouldHandleUiAfterSearch: Boolean
        ) {
            if (shouldHandleUiAfterSearch) {
                mResultMap[type] = !ListUtil.isEmpty(sourceList)
            }

            // Captures the key when the post is made. Within the 300 ms delay, a newer search
            // makes the refresh a no-op.
            val refreshKey = mSearchKey

            mVpResult.postDelayed(
                {
                    if (refreshKey == mSearchKey) {
                        mSearchResultPagerAdapter.notifyDataSetChanged()
                    }
                },
                300
            )

        }

        /**
         * Searches users only when the friends feature is on. The third argument is passed through
         * as is.
         */
        fun searchFriends(needCheckEmpIdList: List<String>) {

            if (!DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {
                return
            }

            UserDaoService.getInstance().searchUsers(
                searchKey,
                searchValue,
                1
            ) { key, userList ->
                if (key == mSearchKey) {
                    // Order: merge new friends, fetch online status, notify the adapter, then
                    // continue to remote search. The friend list counts as the local results for
                    // the threshold check.
                    addUserSearchResultData(userList)
                    checkLocalContactOnlineStatus(needCheckEmpIdList, userList)
                    notifyAdapterDataSetChanged(SearchContent.SEARCH_USER, userList, true)
                    handleAfterLocalUserSearch(userList)
                }
            }
        }

        /**
         * Adds only items whose id is not already in the adapter's user results. Example: existing
         * ids {a, b} and incoming {b, c} add only c. If the adapter has no user map, nothing is
         * added or shown.
         */
        fun addUserSearchResultData(friendUserSearchItem: List<ShowListItem>) {
            val bucketList = ArrayList<ShowListItem>()
            val userResultMap = mSearchResultPagerAdapter.getResultMap(SearchContent.SEARCH_USER)
            if (userResultMap != null) {

                for (friendListItem in friendUserSearchItem) {
                    var isDuplicated = false

                    for (showListItem in userResultMap) {
                        if (friendListItem.id == showListItem.id) {
                            isDuplicated = true
                            break
                        }
                    }

                    if (!isDuplicated) {
                        bucketList.add(friendListItem)
                    }

                }

                // The new items go directly into the adapter's map. Only those new items are then
                // counted in resultList.
                userResultMap.addAll(bucketList)
                refreshResultData(SearchContent.SEARCH_USER, bucketList, true)

            }

        }

        //查询联系人的在线状态
        fun checkLocalContactOnlineStatus(
            needCheckEmpIdList: List<String>?,
            userList: List<User>
        ) {
            // An empty user list skips the online check, even when extra ids were passed.
            if (!ListUtil.isEmpty(userList)) {
                val requestIdList = ArrayList<String>()
                requestIdList.addAll(User.toUserIdList(userList))
                if (!ListUtil.isEmpty(needCheckEmpIdList)) {
                    requestIdList.addAll(needCheckEmpIdList!!)
                }

                OnlineManager.getInstance().checkOnlineList(
                    activity,
                    requestIdList
                ) { onlineList ->
                    notifyAdapterDataSetChanged(SearchContent.SEARCH_USER, onlineList, false)
                }
            }
        }

        /**
         * Remote employee search for the text, or for its pinyin when pySearch is true. It
         * receives the local results only to decide whether the pinyin retry is needed.
         */
        fun searchEmployeesRemote(localResultList: List<ShowListItem>, pySearch: Boolean) {
            val expandEmpTreeAction = ExpandEmpTreeAction.newExpandEmpTreeAction()
                .setSelectMode(false).setViewAcl(AtworkConfig.SEARCH_CONFIG.isEmployeeViewAcl)

            var searchValuePY = searchValue
            if (pySearch) {
                searchValuePY = HanziToPinyin.getPinyinRobot(searchValue)
            }

            EmployeeManager.getInstance().searchEmployeesRemote(
                BaseApplicationLike.baseContext,
                searchKey,
                searchValuePY,
                expandEmpTreeAction
            ) { key, employeeList ->
                if (key == mSearchKey) {
                    // Copies the results, removes duplicates with ContactHelper, and stores them
                    // as the literal or pinyin result set.
                    val contactList = ArrayList<ShowListItem>(employeeList)
                    filterResult(contactList)
                    if (pySearch) {
                        pyDataList = contactList
                    } else {
                        hzDataList = contactList
                    }
                    addUserSearchResultData(contactList)
                    notifyAdapterDataSetChanged(SearchContent.SEARCH_USER, contactList, true)

                    //汉字无结果时再按拼音搜索
                    if (!pySearch && contactList.isEmpty() && localResultList.isEmpty()) {
                        searchEmployeesRemote(localResultList, true)
                    }
                }
            }
        }



        internal fun filterResult(contactList: MutableList<ShowListItem>) {
            val contactListFiltered = ContactHelper.filterDuplicated(contactList)
            contactList.clear()
            contactList.addAll(contactListFiltered)
        }

        /**
         * Local results are shown first. handleAfterLocalUserSearch then decides whether to also
         * query the server.
         */
        private fun searchEmployeeLocal(expandEmpTreeAction: ExpandEmpTreeAction?) {
            EmployeeManager.getInstance().searchEmployeesLocal(
                BaseApplicationLike.baseContext, searchKey, searchValue, expandEmpTreeAction
            ) { key, employeeList ->
                if (key == mSearchKey) {
                    val localList = ArrayList<ShowListItem>(employeeList)
                    refreshResultData(SearchContent.SEARCH_USER, localList, true)
                    notifyAdapterDataSetChanged(SearchContent.SEARCH_USER, localList, true)
                    handleAfterLocalUserSearch(localList)
                }
            }
        }


        /**
         * 处理本地缓存搜索结束后的逻辑
         */
        internal fun handleAfterLocalUserSearch(sourceList: List<ShowListItem>) {
            // More than 20 local results are enough. For example, 21 results stop here, while 20
            // or fewer go on to the remote search.
            if (sourceList.size > SEARCH_NEED_MORE_EXACTLY_THRESHOLD) {
                return
            }

            searchEmployeesRemote(sourceList, false)
        }

    }


    /**
     * Local result count above which the remote employee search is skipped. It is read by the
     * inner runnable.
     */
    val SEARCH_NEED_MORE_EXACTLY_THRESHOLD = 20
}
