/*
 * Base bottom-sheet dialog that, once its view exists, finds the dialog's sheet container and
 * makes it transparent. It then sets the peek height to the container's measured height, so the
 * collapsed state shows the whole sheet.
 */
package ru.pelraro.search.common.ui.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class PopupFragment : BottomSheetDialogFragment() {

    private lateinit var containerLayout: FrameLayout
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        setupBottomSheet()
    }

    private fun setupBottomSheet() {
        val dialog = requireDialog()
        // Uses the Material library's own sheet container id, so this depends on that library's
        // dialog layout.
        containerLayout = dialog.findViewById(R.id.design_bottom_sheet)

        bottomSheetBehavior = BottomSheetBehavior.from(containerLayout)
        containerLayout.setBackgroundColor(Color.TRANSPARENT)
        containerLayout.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        // Posted because the height is zero until layout has run; the posted block reads it after
        // measurement.
        containerLayout.post {
            bottomSheetBehavior.peekHeight = containerLayout.height
        }
    }
}
