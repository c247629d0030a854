/*
 * Base for adapters that show a plate: a subclass binds the plate's views, and bindImage makes the
 * image view visible and loads the model's image URL into it.
 */
package ru.pelraro.ui.fragments.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import ru.pelraro.imageloader.AvatarImageTarget
import ru.pelraro.imageloader.ImageLoaderProvider
import ru.pelraro.ui.presentation.PlatePresenter
import ru.pelraro.utils.Locator

/**
 * Binds a plate's views from the [PlatePresenter]'s plate model.
 */
abstract class BasePlateAdapter(protected val presenter: PlatePresenter) {

    /** Shows the plate's image, loaded by the app's image loader. */
    open fun bindImage(image: ImageView, plate: PlatePresenter.PlateViewModel, llButtons: LinearLayout) {
        image.visibility = View.VISIBLE
        // The image view's current height is the size asked of the loader, and no downloader is
        // given.
        Locator.from(image.context).locate(ImageLoaderProvider::class.java).sharedImageLoader
            .load(image.context, AvatarImageTarget(image), plate.imageUrl, image.height, null, null)
    }

    open class BasePlateHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
