/*
 * Seeds the developer list of selectable BeeWorks API environments the first time it is needed.
 * checkInitDefaultApiSetting does nothing when BeeWorksTestApiData already holds any key.
 * Otherwise it stores the app's current BeeWorks JSON under a default label and adds each bundled
 * asset JSON whose text is non-empty under its own label. It then marks the default label as
 * current and clears ApiSettingInfo. Because the current key is set after all entries are written,
 * it points at an entry that already exists.
 */
package com.selnotro.atwork.modules.dev.manager

import android.text.TextUtils

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.ApiSettingInfo
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils

object ApiSettingManager {
    fun checkInitDefaultApiSetting(){
        val context = BaseApplicationLike.baseContext
        // The empty key list acts as a run-once guard: a later call finds the seeded entries and
        // returns without touching the stored data or ApiSettingInfo.
        if(ListUtil.isEmpty(BeeWorksTestApiData.getInstance().getTestApiKeyList(context))){
            BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, "默认环境", BeeWorks.getBeeWorksJson())

            // Each asset is optional, and an entry is skipped when its text is empty. For example,
            // if only BeeWorks_DEV.json and BeeWorks_CLOUD.json yield content, the store ends with
            // three entries: the default one plus those two.
            var beeworksJson = FileUtil.getFromAssets(context, "BeeWorks_DEV.json")
            if(!StringUtils.isEmpty(beeworksJson)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, "3.0 开发环境", beeworksJson)
            }

            beeworksJson = FileUtil.getFromAssets(context, "BeeWorks_TEST.json")
            if(!StringUtils.isEmpty(beeworksJson)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, "3.0 测试环境", beeworksJson)
            }

            beeworksJson = FileUtil.getFromAssets(context, "BeeWorks_DEV_V4.json")
            if(!StringUtils.isEmpty(beeworksJson)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, "4.0 开发环境", beeworksJson)
            }
            beeworksJson = FileUtil.getFromAssets(context, "BeeWorks_DEV_V4_Outer.json")
            if(!StringUtils.isEmpty(beeworksJson)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, "4.0 开发环境(外网)", beeworksJson)
            }
            beeworksJson = FileUtil.getFromAssets(context, "BeeWorks_TEST_V4.json")
            if(!StringUtils.isEmpty(beeworksJson)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, "4.0 测试环境", beeworksJson)
            }
            beeworksJson = FileUtil.getFromAssets(context, "BeeWorks_TEST_V4_Outer.json")
            if(!StringUtils.isEmpty(beeworksJson)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, "4.0 测试环境(外网)", beeworksJson)
            }
            beeworksJson = FileUtil.getFromAssets(context, "BeeWorks_PRO_V4.json")
            if(!TextUtils.isEmpty(beeworksJson)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, "4.0 正式环境", beeworksJson)
            }

            beeworksJson = FileUtil.getFromAssets(context, "BeeWorks_CLOUD.json")
            if(!StringUtils.isEmpty(beeworksJson)) {
                BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(context, "正式环境", beeworksJson)
            }

            // The default environment becomes the current one, and ApiSettingInfo is cleared; both
            // steps happen only on this first-run path.
            BeeWorksTestApiData.getInstance().setCurrentTestApiDataKey(context, "默认环境")
            ApiSettingInfo.getInstance().clear(BaseApplicationLike.baseContext)
        }
    }

}
