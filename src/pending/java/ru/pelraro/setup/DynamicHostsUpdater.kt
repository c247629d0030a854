/*
 * At startup, when DeviceFeatures reports dynamic hosts enabled, asks the CommonDataManager from
 * the Locator for a login awaiting a hosts update and starts that update if one exists. The work
 * runs directly inside initialize rather than being posted to a task runner.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.util.DeviceFeatures
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logTag = "DynamicHostsFromDns")
class DynamicHostsUpdater : AppInitializer {

    private val log = Log.getLog(DynamicHostsUpdater::class.java)

    private fun updateHosts(application: MailApplication) {
        val dataManager = Locator.from(application).locate(CommonDataManager::class.java)
        val loginToUpdate = dataManager.getHostsUpdateLogin()
        // A null login means there is nothing to update, and nothing is logged.
        if (null != loginToUpdate) {
            log.d("Hosts will update for $loginToUpdate")
            dataManager.updateHostsForLogin(loginToUpdate, null)
        }
    }

    override fun initialize(app: MailApplication) {
        if (DeviceFeatures.isDynamicHostsEnabled()) {
            updateHosts(app)
        }
    }
}
