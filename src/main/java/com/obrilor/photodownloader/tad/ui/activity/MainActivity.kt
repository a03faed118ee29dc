/*
 * Hosts a three-page pager with photo search, history and gallery, and keeps the tab highlights in
 * step with the pages. initViews checks camera and storage permissions. If they are held, it
 * builds the pager, starts the ad SDK, loads the banner and hands a shared image or URL to the
 * search fragment after a short delay. If not, EasyPermissions asks for them, and either answer
 * still builds the pager. onResume runs the "enter_app" ad logic once per launch, guarded by a
 * flag on PhotoApp that onDestroy clears. The ad callbacks and onResume use the app's isVipReady
 * and isEnterAppShown flags to decide between opening VipActivity and showing a loading dialog.
 */
package com.obrilor.photodownloader.tad.ui.activity

import app.ads.listener.AdEventListener
import app.ads.manager.AdManager
import app.ads.manager.PhotoRepository
import app.common.base.lib.ui.dialog.LoadingDialog
import app.ads.util.Logger
import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.obrilor.photodownloader.tad.R
import com.obrilor.photodownloader.tad.adapter.MainPagerAdapter
import com.obrilor.photodownloader.tad.base.BaseActivity
import com.obrilor.photodownloader.tad.base.BaseFragment
import com.obrilor.photodownloader.tad.base.PhotoApp
import com.obrilor.photodownloader.tad.constant.Constants
import com.obrilor.photodownloader.tad.ui.fragment.GalleryFragment
import com.obrilor.photodownloader.tad.ui.fragment.HistoryFragment
import com.obrilor.photodownloader.tad.ui.fragment.PhotoSearchFragment
import prefs.flags.FlagStore
import org.jdeferred.DoneCallback
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import lib.app.common.base.util.AsyncHelper

class MainActivity : BaseActivity(), ViewPager.OnPageChangeListener,
    EasyPermissions.PermissionCallbacks {

    /**
     * The pager adapter and the three fragments are null until setupPager creates them, and each
     * call to setupPager replaces them.
     */
    private var pagerAdapter: MainPagerAdapter? = null
    private var photoSearchFragment: PhotoSearchFragment? = null
    private var historyFragment: HistoryFragment? = null
    private var galleryFragment: GalleryFragment? = null
    private var dialog: LoadingDialog? = null
    /**
     * Read when the activity is constructed; the double-bang throws if PhotoApp has no instance
     * yet.
     */
    val app: PhotoApp = PhotoApp.getInstance()!!
    /**
     * These three are checked together, and if any one is missing all three are requested with
     * code 1.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Only a failed show or a close of the "enter_app" ad does anything, and both run the same
     * branch. If VIP is not ready, the app prepares it and opens VipActivity. Otherwise the
     * loading dialog is shown once, because isEnterAppShown is then set to true. All other events
     * are ignored.
     */
    private val adCallback = object : AdEventListener {
        override fun onAdLoaded(type: String) {}

        override fun onAdShowed(type: String) {}

        override fun onAdLoadFailed(type: String) {}

        override fun onAdShowFailed(type: String) {
            if (type == "enter_app") {
                if (!app.isVipReady) {
                    app.prepareVip()
                    startActivity(
                        Intent(
                            this@MainActivity,
                            VipActivity::class.java
                        )
                    )
                } else if (!app.isEnterAppShown) {
                    showLoadingDialog()
                    app.isEnterAppShown = true
                }
            }
        }

        override fun onAdClicked() {}

        override fun onAdClosed(type: String) {
            if (type == "enter_app") {
                if (!app.isVipReady) {
                    app.prepareVip()
                    startActivity(
                        Intent(
                            this@MainActivity,
                            VipActivity::class.java
                        )
                    )
                } else if (!app.isEnterAppShown) {
                    showLoadingDialog()
                    app.isEnterAppShown = true
                }
            }
        }
    }

    /**
     * Unlike the granted branch of initViews, this path does not call initSdk or loadBanner, and it
     * does not process a share intent.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        setupPager()
    }

    /**
     * Denial still builds the pager, so the tabs work without the permissions.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        setupPager()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
        val granted = EasyPermissions.hasPermissions(this, *permissions)
        if (granted) {
            setupPager()
            initSdk()
            loadBanner()
            intent?.let {
                val action = it.action
                if (action != null && action == Intent.ACTION_SEND) {
                    if (it.hasExtra(Intent.EXTRA_STREAM)) {
                        // The search waits for DelayTask's 500 ms sleep to finish through
                        // AsyncHelper's deferred manager. It then runs with the fragment that
                        // setupPager has just created.
                        AsyncHelper.getManager().`when`(DelayTask)
                            .done(DoneCallback<Void?> {
                                val fileUri =
                                    intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
                                // The file path is built from the URI's string form; the path, the
                                // URI itself and the value 1 are passed to searchByImage.
                                val sharePath = File(fileUri.toString())
                                Logger.instance.log(logTag, "path:" + sharePath.path)
                                photoSearchFragment!!.searchByImage(sharePath, fileUri, 1)
                            })
                    } else if (it.hasExtra(Intent.EXTRA_TEXT)) {
                        // On failure getSharedUrl has already shown a toast, and returning here
                        // ends initViews.
                        val sharedUrl = intent.getSharedUrl()
                        if (sharedUrl.isNullOrEmpty()) return
                        AsyncHelper.getManager().`when`(DelayTask).done { photoSearchFragment!!.searchByImageUrl(sharedUrl) }
                    }
                }
            }
        } else EasyPermissions.requestPermissions(
            this,
            "request permission",
            1,
            *permissions
        )
    }

    /**
     * Moves the pager and updates the tab highlights. Positions 0 and 1 fall through to clear the
     * gallery tab. Any other position highlights only the gallery and returns early. For example,
     * selectTab(2) leaves the photo and history tabs unselected and the gallery tab selected.
     */
    fun selectTab(position: Int) {
        findViewById<ViewPager>(R.id.viewPager).currentItem = position
        when (position) {
            0 -> {
                findViewById<TextView>(R.id.tabPhoto).isSelected = true
                findViewById<TextView>(R.id.tabHistory).isSelected = false
            }
            1 -> {
                findViewById<TextView>(R.id.tabPhoto).isSelected = false
                findViewById<TextView>(R.id.tabHistory).isSelected = true
            }
            else -> {
                findViewById<TextView>(R.id.tabPhoto).isSelected = false
                findViewById<TextView>(R.id.tabHistory).isSelected = false
                findViewById<TextView>(R.id.tabGallery).isSelected = true
                return
            }
        }
        findViewById<TextView>(R.id.tabGallery).isSelected = false
    }

    /**
     * Returns the EXTRA_TEXT string from the intent's extras. A toast tells apart a missing extras
     * bundle and a missing text, and both cases return null.
     */
    private fun Intent.getSharedUrl(): String? {
        val extras = extras
        val message: String
        if (extras == null) {
            message = "Failed to get shared URL, incorrect format."
        } else {
            val res = extras.getString(Intent.EXTRA_TEXT)
            if (res != null) return res
            message = "Failed to get URL from bundle, URL is empty or malformed"
        }
        Toast.makeText(this@MainActivity, message, Toast.LENGTH_SHORT).show()
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only image-pick and camera results are forwarded to the search fragment, and nothing is
        // forwarded while the pager is not built. Every result still reaches the superclass.
        if (requestCode == Constants.RequestCode.REQUEST_CODE_SELECT_IMG || requestCode == Constants.RequestCode.REQUEST_CODE_TAKE_CAMERA) {
            photoSearchFragment?.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Blocks the thread that runs it for 500 ms and serves as the delay before handling a share.
     */
    object DelayTask : Runnable {
        override fun run() {
            AsyncHelper.sleep(500L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 21 and above, content is drawn under a transparent status bar; older versions use
        // the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.attributes.flags = window.attributes.flags or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag lets the next onResume of a new MainActivity run the "enter_app" logic
        // again.
        findViewById<AdView>(R.id.banner).destroy()
        PhotoApp.setFirstLaunchHandled(false)
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        selectTab(position)
    }

    override fun onPause() {
        super.onPause()
        // The banner is paused or resumed only for non-VIP users and only once it is visible,
        // which loadBanner's listener sets after an ad loads.
        if (!app.isVip && findViewById<AdView>(R.id.banner).visibility == View.VISIBLE) {
            findViewById<AdView>(R.id.banner).pause()
        }
        // The loading dialog does not stay open across a pause.
        if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns these results into calls to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        if (!app.isVip && findViewById<AdView>(R.id.banner).visibility == View.VISIBLE) {
            findViewById<AdView>(R.id.banner).resume()
        } else if (app.isVip) {
            findViewById<AdView>(R.id.banner).visibility = View.GONE
        }
        // Runs once until onDestroy clears the flag. On the first open ever, the "first_open" mark
        // is saved, and the ad is shown if already loaded or loaded otherwise. On later opens with
        // no loaded ad, loading starts and the VIP or loading-dialog branch runs at once without
        // waiting. With a loaded ad, the ad is shown and adCallback decides what follows.
        if (!PhotoApp.isFirstLaunchHandled()) {
            if (!FlagStore.contains("first_open")) {
                FlagStore.mark("first_open")
                if (!AdManager.getInstance().hasLoadedAd("enter_app"))
                    AdManager.getInstance().loadAd("enter_app", adCallback)
                else
                    AdManager.getInstance().showAd("enter_app", adCallback)
            } else if (!AdManager.getInstance().hasLoadedAd("enter_app")) {
                AdManager.getInstance().loadAd("enter_app", adCallback)

                if (!app.isVipReady) {
                    app.prepareVip()
                    startActivity(
                        Intent(
                            this@MainActivity,
                            VipActivity::class.java
                        )
                    )
                } else if (!app.isEnterAppShown) {
                    showLoadingDialog()
                    app.isEnterAppShown = true
                }
            } else {
                AdManager.getInstance().showAd("enter_app", adCallback)
            }
            PhotoApp.setFirstLaunchHandled(true)
        }
    }

    /**
     * The photo tab also shows the "click_tab" ad if one is loaded, and otherwise loads one for
     * the next tap.
     */
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.tabPhoto -> {
                selectTab(0)
                if (AdManager.getInstance().hasLoadedAd("click_tab"))
                    AdManager.getInstance().showAd("click_tab", adCallback)
                else
                    AdManager.getInstance().loadAd("click_tab", adCallback)
            }
            R.id.tabHistory -> selectTab(1)
            R.id.tabGallery -> selectTab(2)
        }
    }

    /**
     * VIP users get no banner request. For others, the banner becomes visible only when an ad
     * finishes loading.
     */
    fun loadBanner() {
        if (app.isVip) return
        findViewById<AdView>(R.id.banner).adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                findViewById<AdView>(R.id.banner).visibility = View.VISIBLE
            }
        }
        findViewById<AdView>(R.id.banner).loadAd(AdRequest.Builder().build())
    }

    fun initSdk() {
        app.initAds()
    }

    /**
     * Reloads PhotoRepository and builds new fragments on each call. The behaviour flag resumes
     * only the fragment on screen, and selectTab(0) starts on photo search.
     */
    fun setupPager() {
        PhotoRepository.getInstance().reload()
        val fragments = ArrayList<BaseFragment>()
        photoSearchFragment = PhotoSearchFragment.newInstance()
        historyFragment = HistoryFragment.newInstance()
        galleryFragment = GalleryFragment.newInstance()
        fragments.add(photoSearchFragment!!)
        fragments.add(historyFragment!!)
        fragments.add(galleryFragment!!)
        pagerAdapter =
            MainPagerAdapter(this, fragments, supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(this)
        selectTab(0)
    }

    /**
     * The dialog is created once on first use and reused afterwards.
     */
    private fun showLoadingDialog() {
        if (dialog == null) dialog = LoadingDialog(this, R.style.FullScreenDialog)
        dialog?.show()
    }
}
