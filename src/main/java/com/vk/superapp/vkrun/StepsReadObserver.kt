package com.vk.superapp.vkrun

import com.vk.superapp.api.dto.vkrun.GoogleAccountInfo
import com.vk.superapp.api.dto.vkrun.StepCounterInfo

interface StepsReadObserver {

    /**
     * Обновлены локальные шаги
     * @param stepsInfoList список шагов
     * @param googleAccountInfo информация об аккаунте
     */
    fun onLocalStepsUpdated(
        stepsInfoList: List<StepCounterInfo>,
        googleAccountInfo: GoogleAccountInfo
    ) {
    }

    /**
     * Обновлены серверные шаги
     * @param stepsInfoList список шагов
     */
    fun onServerStepsUpdated(stepsInfoList: List<StepCounterInfo>) {}
}
