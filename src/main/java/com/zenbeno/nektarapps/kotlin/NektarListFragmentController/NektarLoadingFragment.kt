/*
 * Full-screen, frameless dialog fragment that shows a progress layout through view binding.
 */
package com.zenbeno.nektarapps.kotlin.NektarListFragmentController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.databinding.LayoutLoadingProgressBinding

class NektarLoadingFragment : AppCompatDialogFragment() {
    private var _binding: LayoutLoadingProgressBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView; reading it
     * outside that window throws.
     */
    val binding get() = _binding!!

    companion object {
        fun newInstance(): NektarLoadingFragment {
            return NektarLoadingFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_FRAME, com.zenbeno.nektarapps.R.style.AppTheme_FullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        _binding =  LayoutLoadingProgressBinding.inflate(inflater, container, false)

        val view = binding.root
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.progressBarLayout.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding stops the fragment, which can outlive its view, from holding the
        // destroyed views.
        _binding = null
    }
}
