/*
 * Shows one banner ad card, and can swap that card for a progress bar and text while content is
 * loading. The constructor hands the views and listeners to the base holder, and the init block
 * then sets up the close button. The close button setup reads views that bindViews fills in, so
 * bindViews must already have run. These lateinit fields have no initializers, so assigning them
 * before this class's init block does not get them overwritten.
 */
package ru.pelraro.ui.fragments.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.my.mail.R

import ru.pelraro.config.Configuration
import ru.pelraro.imageloader.RoundedImageView
import ru.pelraro.logic.content.BannerContent
import ru.pelraro.uikit.view.FontButton

class BannerViewHolder(
    itemView: ViewGroup,
    itemClickListener: ViewBinder<BannersAdapter.BannerHolder, BannerContent>,
    lifecycleController: BannerListener,
    private val designConfig: Configuration.AdConfig.AdDesignConfig
) : BannersAdapter.BannerHolder(itemView, itemClickListener, lifecycleController) {

    init {
        // This reads closeImage and closeImageBg, so it throws an uninitialized-property error if
        // bindViews has not assigned them yet.
        setupCloseButton()
    }

    private fun bindCloseClick() {
        // The lambda reads item when the click happens, so it reports whatever item is bound at
        // that moment, not the item bound when the listener was set.
        closeImage.setOnClickListener { listener.onCloseClick(item) }
    }

    private fun setupCloseButton() {
        // When this flag is false, visibility stays as the layout defines it and no click listener
        // is attached.
        if (designConfig.showCloseButton) {
            closeImageBg.visibility = View.VISIBLE
            closeImage.visibility = View.VISIBLE
            bindCloseClick()
        }
    }

    lateinit var rootView: ViewGroup
    lateinit var image: RoundedImageView
    private lateinit var closeImage: ImageView
    private lateinit var closeImageBg: ImageView
    lateinit var title: TextView
    lateinit var subTitle: TextView
    lateinit var moreButton: FontButton
    private lateinit var adCardView: CardView
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView

    override fun bindViews() {
        super.bindViews()
        rootView = itemView.findViewById(R.id.root_view)
        image = itemView.findViewById(R.id.banner_image)
        image.applyRoundCorners()
        closeImage = itemView.findViewById(R.id.close_image)
        closeImageBg = itemView.findViewById(R.id.close_image_bg)
        title = itemView.findViewById(R.id.banner_title)
        subTitle = itemView.findViewById(R.id.banner_subtitle)
        moreButton = itemView.findViewById(R.id.banner_button)
        adCardView = itemView.findViewById(R.id.ad_card_view)
        progressBar = itemView.findViewById(R.id.progress_bar)
        progressText = itemView.findViewById(R.id.progress_text)
    }

    /**
     * The card is made INVISIBLE rather than GONE, so it keeps its layout space and the row does
     * not change size between the loading and loaded states.
     */
    fun showProgress() {
        progressBar.visibility = View.VISIBLE
        progressText.visibility = View.VISIBLE
        adCardView.visibility = View.INVISIBLE
    }

    /**
     * This reverses showProgress exactly, so calling the two in any order leaves a consistent
     * state.
     */
    fun hideProgress() {
        progressBar.visibility = View.INVISIBLE
        progressText.visibility = View.INVISIBLE
        adCardView.visibility = View.VISIBLE
    }
}
