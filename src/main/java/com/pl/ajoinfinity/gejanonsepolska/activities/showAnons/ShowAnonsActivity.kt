/*
 * Shows the details of one Anons taken from the intent extras, or, when it is absent or its author
 * is blocked, shows a snackbar and closes the screen. Most collaborators are lazy properties, so
 * the binding, ad view, presenter and block checker are built only when first touched. After both
 * checks pass, onCreate loads the banner and schedules the list sizing. It then hands the activity
 * to the binder and setup helpers, which read its public properties such as binding, anons and
 * typStrony.
 */
package com.pl.ajoinfinity.gejanonsepolska.activities.showAnons

import app.ads.ConsentManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ui.anons.AnonsButtons
import app.ui.anons.AnonsDetailsBinder
import blocking.AnonsPresenter
import blocking.BlockChecker
import com.google.android.gms.ads.AdView
import com.pl.ajoinfinity.gejanonsepolska.App
import com.pl.ajoinfinity.gejanonsepolska.R
import com.pl.ajoinfinity.gejanonsepolska.activities.BaseActivity
import com.pl.ajoinfinity.gejanonsepolska.user.Anons
import databinding.AnonsDetailsBinding
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.AdminButtonsKt.setupAdminButtons
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ImageViewsKt.setupImageViews
import com.pl.ajoinfinity.gejanonsepolska.activities.showAnons.ShowAnonsViewKt.setupByType
import app.ui.SnackbarMessenger
import app.ui.SnackbarExtensionsKt.showSnackbar

class ShowAnonsActivity : BaseActivity() {
    val tag : String = "ShowAnons"

    enum class PageType {
        SHOW_ANONS,
        USUN_ZMIEN_ANONS,
        ADMIN
    }
    private lateinit var app : App

    val binding: AnonsDetailsBinding by lazy { inflateBinding() }
    private val adsEnabled: Boolean = true
    private val bannerAdView: AdView by lazy { findAdView()  }
    private val consentManager: ConsentManager by lazy { createConsentManager()  }

    val anons: Anons? by lazy { readAnons()  }
    private val blockChecker: BlockChecker by lazy { createBlockChecker()  }
    val typStrony: PageType? by lazy { readPageType()  }

    val anonsPresenter: AnonsPresenter by lazy { createPresenter()  }

    /**
     * Overrides the BaseActivity hook with a value that is fixed at true.
     */
    override fun isAdsEnabled(): Boolean {
        return adsEnabled
    }

    override fun getAdView(): AdView {
        return bannerAdView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading binding here inflates the layout, so the content view exists before
        // BaseActivity's onCreate runs.
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        // Order matters: isUserBlocked asserts a non-null uid, so it only runs once isAnonsMissing
        // has returned false.
        if (isAnonsMissing() || isUserBlocked()) {
            // The screen closes after the snackbar has been seen; nothing is set up for it.
            return
        }
        Log.d(tag, "onCreate: typStronyFromIntent: $typStrony")
        // app is assigned only past the early return, so on a blocked or missing Anons it stays
        // uninitialized and reading it would throw UninitializedPropertyAccessException.
        app = application as App

        // getAdView resolves the lazily found AdView inside adContainer, which is then passed to
        // the consent manager.
        consentManager.loadBanner(getAdView())

        adjustListHeight()

        setupByType(this)

        AnonsDetailsBinder.bindAnonsDetails(this)
        AnonsButtons.setupRemoveAnonsButton(this)
        AnonsButtons.setupEmailButton(this)
        AnonsButtons.setupPhoneAndSMSButtons(this)
        setupImageViews(this)
        setupAdminButtons(this)
    }


    /**
     * Checked first in onCreate, which also forces the lazy readAnons lookup of the intent extra.
     */
    private fun isAnonsMissing(): Boolean {
        if (anons == null) {
            Log.d(tag, "onCreate: anons is null")
            showSnackbar(this, "Internal error", 5000)
            // The snackbar is asked to show for 5000 ms, but the finish posted here fires after
            // 2500 ms, so the screen closes first.
            finishDelayed()
            return true
        }
        return false
    }

    fun isUserBlocked(): Boolean {
        // Throws NullPointerException if anons or its uid is null, so callers must check
        // isAnonsMissing first.
        val blocked = blockChecker.isBlocked(anons?.uid!!)
        if (anons != null && blocked) {
            showSnackbar(this, "User is blocked", 5000)
            finishDelayed()
            return true
        }
        return false
    }

    /**
     * Posts to the main looper, so finish runs on the UI thread even if this is called from
     * elsewhere.
     */
    private fun finishDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({ finishActivity() }, 2500)
    }

    private fun finishActivity() {
        finish()
    }

    // ---------- helpery lokalnego zakresu ----------

    private fun findAdView(): AdView = binding.adContainer.findViewById(R.id.adview_500_w)

    private fun createConsentManager(): ConsentManager =
        ConsentManager(this, SnackbarMessenger.INSTANCE, getString(R.string.error_post), true, enabled = true)

    /**
     * A missing or absent "anons" extra yields null, which isAnonsMissing turns into a delayed
     * finish.
     */
    private fun readAnons(): Anons? = intent.getSerializableExtra("anons") as Anons?

    private fun readPageType(): PageType? = intent.getSerializableExtra("typStrony") as PageType?

    private fun inflateBinding(): AnonsDetailsBinding = AnonsDetailsBinding.inflate(layoutInflater)

    private fun createBlockChecker(): BlockChecker = BlockChecker(this, getViewModel())

    /**
     * The presenter receives anons as nullable, even though onCreate has already rejected the null
     * case.
     */
    private fun createPresenter(): AnonsPresenter = AnonsPresenter(this, anons, blockChecker, getViewModel())

    // ---------- sizing lista ----------

    // Caps the list height at half of the root view's height.
    private fun adjustListHeight() {
        // Posting defers the measurement until after the first layout pass; run directly in
        // onCreate, both heights would still read 0.
        binding.root.post { applyListHeight(binding) }
    }

    private fun applyListHeight(binding: AnonsDetailsBinding) {
        val listContentHeight = binding.listContent.height
        val topHalf = (binding.root.height * 0.5).toInt()
        // With a root of 1600 px, topHalf is 800, so list content of 1200 px is capped to 800 and
        // content of 500 px keeps 500.
        val maxHeight = if (listContentHeight > topHalf) topHalf else listContentHeight
        // The measured height of listContent is applied to its container, which then needs
        // requestLayout for the new height to take effect.
        binding.listContainer.layoutParams.height = maxHeight
        binding.listContainer.requestLayout()
    }

    companion object
}
