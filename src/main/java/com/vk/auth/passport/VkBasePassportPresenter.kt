/*
 * Holds the passport block's state for a subclass: the model that loads data, the data a
 * successful sign-in supplied, and the action for the VK page link. The data shown prefers what
 * onSuccess stored and falls back to the model's last load. Setting a new model clears the stored
 * data.
 */
package com.vk.auth.passport


/**
 * The passport block's presenter: keeps its model, the data shown and the action of the VK page
 * link; what a manage click does is the subclass's.
 */
abstract class VkBasePassportPresenter(
    private val view: VkPassportContract.View,
    private val router: VkPassportContract.Router
) {

    private var model = VkPassportModel()
    private var shownData: VkPassportContract.PassportData? = null
    /**
     * Null means no action was set.
     */
    private var vkLkAction: (() -> Boolean)? = null

    /**
     * Open, so a subclass can supply a different view or router.
     */
    open fun getView(): VkPassportContract.View = view

    open fun getRouter(): VkPassportContract.Router = router

    fun setModel(model: VkPassportModel) {
        this.model = model
        // The stored data belonged to the old model, so it is dropped and getShownData falls back
        // to the new model's data.
        shownData = null
    }

    fun getModel(): VkPassportModel = model

    /** The data shown: the last signed in with, else the model's last load. */
    fun getShownData(): VkPassportContract.PassportData? = shownData ?: model.data

    fun getVkLkAction(): (() -> Boolean)? = vkLkAction

    fun setVkLkAction(action: (() -> Boolean)?) {
        vkLkAction = action
    }

    open fun onDetachView() {
    }

    abstract fun onManageClick()

    /** The data that signed the user in is the data shown from now on. */
    protected fun onSuccess(data: VkPassportContract.PassportData) {
        shownData = data
    }
}
